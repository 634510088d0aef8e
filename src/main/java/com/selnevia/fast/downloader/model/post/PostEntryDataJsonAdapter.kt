/*
 * Parses and writes PostEntryData with Moshi's streaming API. fromJson reads the PostPage and
 * ProfilePage lists through list adapters and tracks which keys actually appeared. It then builds
 * the result from the constructor defaults, overriding only the keys it saw. toJson writes both
 * keys in a fixed order.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class PostEntryDataJsonAdapter(moshi: Moshi) : JsonAdapter<PostEntryData>() {
    /**
     * The option order fixes the branch indexes in fromJson: 0 is PostPage and 1 is ProfilePage.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("PostPage", "ProfilePage")
    private val nullableListOfPostPageAdapter: JsonAdapter<List<PostPage>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    PostPage::class.java), emptySet(), "postPages")
    private val nullableListOfProfilePageAdapter: JsonAdapter<List<ProfilePage>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ProfilePage::class.java), emptySet(), "profilePages")

    override fun fromJson(reader: JsonReader): PostEntryData {
        var postPages: List<PostPage>? = null
        // These flags separate a key that is absent from one present with a null value, which
        // plain nullable variables cannot.
        var postPagesSet = false
        var profilePages: List<ProfilePage>? = null
        var profilePagesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    postPages = nullableListOfPostPageAdapter.fromJson(reader)
                    postPagesSet = true
                }
                1 -> {
                    profilePages = nullableListOfProfilePageAdapter.fromJson(reader)
                    profilePagesSet = true
                }
                -1 -> {
                    // Unknown keys such as other page types are skipped with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties missing from the JSON keep the constructor defaults.
        val result = PostEntryData()
        // For example, {"PostPage": []} gives postPages an empty list, while profilePages keeps
        // its default of null because its flag stayed false.
        return result.copy(
                postPages = if (postPagesSet) postPages else result.postPages,
                profilePages = if (profilePagesSet) profilePages else result.profilePages
        )
    }

    override fun toJson(writer: JsonWriter, value: PostEntryData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("PostPage")
        nullableListOfPostPageAdapter.toJson(writer, value.postPages)
        writer.name("ProfilePage")
        nullableListOfProfilePageAdapter.toJson(writer, value.profilePages)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PostEntryData)"
    }
}
