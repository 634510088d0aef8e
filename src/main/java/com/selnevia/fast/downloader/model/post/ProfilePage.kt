/*
 * Models the outer profile JSON object, whose required "graphql" key holds a ProfileGraphql.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfilePage(
    @Json(name = "graphql")
    val graphql: ProfileGraphql
)
