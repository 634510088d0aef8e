/*
 * Describes one media item: identifiers, display URL, video flag and URL, and an optional
 * EdgeHashtag of sidecar children. Every field except the children defaults to empty or false when
 * absent.
 */
package com.selnevia.fast.downloader.model.post

import com.selnevia.fast.downloader.model.search.EdgeHashtag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShortcodeMedia(
    @Json(name = "__typename")
    val typeName: String = "",
    @Json(name = "id")
    val id: String = "",
    @Json(name = "shortcode")
    val shortCode: String = "",
    @Json(name = "display_url")
    val displayUrl: String = "",
    @Json(name = "is_video")
    val isVideo: Boolean = false,
    @Json(name = "video_url")
    val videoUrl: String = "",
    @Json(name = "edge_sidecar_to_children")
    val edgeSidecarToChildren: EdgeHashtag?
)
