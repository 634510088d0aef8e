/*
 * Moshi model for a JSON object whose optional entry_data key holds PostEntryData.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstaPostDetail(
        @Json(name = "entry_data")
        val entryData: PostEntryData?
)
