/*
 * Parses and writes PostGraphql with Moshi's streaming API, delegating shortcode_media to the
 * ShortcodeMedia adapter. fromJson enforces the non-null property in two places: once for an
 * explicit null value and once for a missing key. Either case throws JsonDataException with the
 * reader path.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class PostGraphqlJsonAdapter(moshi: Moshi) : JsonAdapter<PostGraphql>() {
    private val options: JsonReader.Options = JsonReader.Options.of("shortcode_media")
    private val shortcodeMediaAdapter: JsonAdapter<ShortcodeMedia> =
            moshi.adapter(ShortcodeMedia::class.java, emptySet(), "shortcodeMedia")

    override fun fromJson(reader: JsonReader): PostGraphql {
        var shortcodeMedia: ShortcodeMedia? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails at once, and the path points at the shortcode_media
                    // value.
                    shortcodeMedia = shortcodeMediaAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'shortcodeMedia' was null at ${reader.path}")
                }
                -1 -> {
                    reader.skipName()
                    // Other keys are skipped, so only shortcode_media must be present.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PostGraphql(
                shortcodeMedia = shortcodeMedia ?: throw JsonDataException("Required property 'shortcodeMedia' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: PostGraphql?) {
        if (value == null) {
            // A null top-level value is rejected here, and callers must use nullSafe() to write
            // it.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shortcode_media")
        shortcodeMediaAdapter.toJson(writer, value.shortcodeMedia)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PostGraphql)"
    }
}
