/*
 * Reads and writes InstaSearchResponse as a JSON object whose single known key, entry_data, is
 * delegated to the EntryData adapter from the Moshi instance. Any other key is skipped, so extra
 * fields in the response are ignored. The entry_data key must appear with a non-null value, or
 * reading fails with JsonDataException.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InstaSearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InstaSearchResponse>() {
    /**
     * Index 0 of these options is the only branch that stores a value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("entry_data")
    private val entryDataAdapter: JsonAdapter<EntryData> = moshi.adapter(EntryData::class.java,
        kotlin.collections.emptySet(), "entryData")

    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("InstaSearchResponse").append(')') }

    override fun fromJson(reader: JsonReader): InstaSearchResponse {
        var entryData: EntryData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // If entry_data appears more than once, the last occurrence wins, because each
                // match overwrites the local.
                0 -> entryData = this.entryDataAdapter.fromJson(reader) ?: throw
                                JsonDataException("Non-null value 'entryData' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The presence check runs after endObject, so the whole object is consumed before a
        // missing entry_data is reported.
        return InstaSearchResponse(entryData ?: throw JsonDataException(
                "Required property 'entryData' missing at ${reader.path}")
                )
    }

    override fun toJson(writer: JsonWriter, instaSearchResponse: InstaSearchResponse?) {
        // Writing null is refused instead of emitting a JSON null.
        if (instaSearchResponse == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("entry_data")
        this.entryDataAdapter.toJson(writer, instaSearchResponse.entryData)
        writer.endObject()
    }
}
