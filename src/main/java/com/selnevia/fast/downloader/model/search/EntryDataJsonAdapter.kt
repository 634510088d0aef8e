/*
 * Reads and writes an EntryData, mapping the capitalized JSON key "TagPage" to the tagPages list.
 * Each element is parsed by Moshi's TagPage adapter through a List<TagPage> adapter. A null value
 * or a missing key throws, but an empty array is accepted and yields an empty list.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EntryDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EntryData>() {
    /**
     * The match is exact and case-sensitive, so "tagPage" is treated as unknown and skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TagPage")
    /**
     * "tagPages" is the Kotlin property name used in messages, while the JSON name stays
     * "TagPage".
     */
    private val listOfTagPageAdapter: JsonAdapter<List<TagPage>> =
            moshi.adapter<List<TagPage>>(Types.newParameterizedType(List::class.java,
            TagPage::class.java), emptySet(), "tagPages")

    override fun fromJson(reader: JsonReader): EntryData {
        // Null marks the key as unseen; it is checked once the loop ends.
        var tagPages: List<TagPage>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // {"TagPage":null} fails here, while {"TagPage":[]} is accepted.
                    tagPages = listOfTagPageAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'tagPages' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Anything other than "TagPage" is discarded, name and value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EntryData(
                tagPages = tagPages ?: throw JsonDataException("Required property 'tagPages' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: EntryData?) {
        // Null input throws; nullSafe() is the way to accept it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("TagPage")
        // The list is always written, even when empty, as "TagPage":[].
        listOfTagPageAdapter.toJson(writer, value.tagPages)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EntryData)"
}
