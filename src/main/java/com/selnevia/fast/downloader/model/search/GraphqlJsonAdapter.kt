/*
 * Reads and writes a Graphql object by mapping its single JSON key "hashtag" to the hashTag
 * property. The value is parsed by Moshi's HashTag adapter. A null value or a missing key raises
 * JsonDataException, and unknown keys are skipped so that extra fields do not break parsing.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GraphqlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Graphql>() {
    /**
     * selectName returns 0 only for the lowercase "hashtag".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hashtag")
    /**
     * The JSON key is "hashtag", while the property name given for messages is "hashTag".
     */
    private val hashTagAdapter: JsonAdapter<HashTag> =
            moshi.adapter<HashTag>(HashTag::class.java, emptySet(), "hashTag")

    override fun fromJson(reader: JsonReader): Graphql {
        // Null until the key is read; a duplicate key overwrites it.
        var hashTag: HashTag? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws rather than building a Graphql.
                    hashTag = hashTagAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'hashTag' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped, or the reader would go out of
                    // step.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {} throws the "Required property" error.
        return Graphql(
                hashTag = hashTag ?: throw JsonDataException("Required property 'hashTag' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: Graphql?) {
        // Null input throws unless the adapter is wrapped in nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hashtag")
        hashTagAdapter.toJson(writer, value.hashTag)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Graphql)"
}
