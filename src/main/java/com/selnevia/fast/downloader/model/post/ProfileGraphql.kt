/*
 * Models a JSON object whose required "user" key maps to a User.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileGraphql(
    @Json(name = "user")
    val user: User
)
