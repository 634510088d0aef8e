/*
 * Holds an optional list of Edge values read from the key "edges".
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EdgeHashtag(
    @Json(name = "edges") val edges: List<Edge>?
)
