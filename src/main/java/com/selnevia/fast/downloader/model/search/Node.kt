/*
 * Holds one media node; every property has a default, so its adapter fills absent keys with 0, an
 * empty string or false.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Node(
        @Json(name = "id")
        val id: Long = 0,
        @Json(name = "shortcode")
        val shortcode: String = "",
        @Json(name = "display_url")
        val displayUrl: String = "",
        @Json(name = "thumbnail_src")
        val thumbnailSrc: String = "",
        @Json(name = "is_video")
        val isVideo: Boolean = false
)
