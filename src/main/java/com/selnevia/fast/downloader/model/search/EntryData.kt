/*
 * Holds the required list of TagPage found under the capitalized key "TagPage".
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntryData(
    @Json(name = "TagPage") val tagPages: List<TagPage>
)
