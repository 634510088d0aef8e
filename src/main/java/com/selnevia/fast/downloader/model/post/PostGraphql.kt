/*
 * Moshi model for a graphql object whose shortcode_media value is required.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostGraphql(
        @Json(name = "shortcode_media")
        val shortcodeMedia: ShortcodeMedia
)
