/*
 * Holds one Node read from the required JSON key "node".
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edge(
    @Json(name = "node") val node: Node
)
