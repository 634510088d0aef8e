/*
 * Moshi model holding optional PostPage and ProfilePage lists, each defaulting to null.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostEntryData(
        @Json(name = "PostPage")
        val postPages: List<PostPage>? = null,
        @Json(name = "ProfilePage")
        val profilePages: List<ProfilePage>? = null
)
