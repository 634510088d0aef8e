/*
 * Holds the required HashTag read from the JSON key "hashtag".
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Graphql(
    @Json(name = "hashtag") val hashTag: HashTag
)
