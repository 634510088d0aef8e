/*
 * Wraps a tag page's graphql object, which is required because it has no default.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagPage(
        @Json(name = "graphql")
        val graphql: Graphql
)
