/*
 * Root of a search response, whose only required property is the entry_data object.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstaSearchResponse(
        @Json(name = "entry_data")
        val entryData: EntryData
)
