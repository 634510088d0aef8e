/*
 * Parses and writes InstaPostDetail with Moshi's streaming API. fromJson recognises only the
 * entry_data key and hands its value to the PostEntryData adapter, and toJson writes that single
 * key back.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class InstaPostDetailJsonAdapter(moshi: Moshi) : JsonAdapter<InstaPostDetail>() {
    /**
     * Index 0 of these options is the branch for entry_data in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("entry_data")
    private val nullablePostEntryDataAdapter: JsonAdapter<PostEntryData?> =
            moshi.adapter(PostEntryData::class.java, emptySet(), "entryData")

    override fun fromJson(reader: JsonReader): InstaPostDetail {
        // If the key is missing or its value is null, entryData stays null.
        var entryData: PostEntryData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the key appears twice, the last value wins.
                0 -> entryData = nullablePostEntryDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InstaPostDetail(
                entryData = entryData
        )
    }

    override fun toJson(writer: JsonWriter, value: InstaPostDetail?) {
        if (value == null) {
            // A null top-level value is rejected here, and callers must use nullSafe() to write
            // it.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("entry_data")
        nullablePostEntryDataAdapter.toJson(writer, value.entryData)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InstaPostDetail)"
    }
}
