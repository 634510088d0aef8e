/*
 * Holds two EdgeHashtag values, one for media and one for top posts; both keys are required and
 * cannot be null.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HashTag(
    @Json(name = "edge_hashtag_to_media") val edgeHashtagToMedia: EdgeHashtag,
    @Json(name = "edge_hashtag_to_top_posts") val edgeHashtagToTopPosts: EdgeHashtag
)
