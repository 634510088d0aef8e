/*
 * Models the "user" JSON object, keeping only its required "is_private" flag.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User(
    @Json(name = "is_private")
    val isPrivate: Boolean
)
