/*
 * Moshi model for one PostPage entry, which requires a graphql object.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostPage(
        @Json(name = "graphql")
        val graphql: PostGraphql
)
