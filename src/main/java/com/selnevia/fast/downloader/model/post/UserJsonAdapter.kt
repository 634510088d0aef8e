/*
 * Converts between a JSON object and a User that carries one boolean read from or written to the
 * key "is_private". fromJson matches each key against the options table, passes the value to the
 * boolean adapter, and requires the key to be present; toJson always writes that key back.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<User>() {
    /**
     * selectName returns 0 for "is_private" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_private")
    /**
     * The adapter is looked up for the primitive boolean type, and "isPrivate" is the property
     * name Moshi uses when reporting problems.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!,
            emptySet(), "isPrivate")

    override fun fromJson(reader: JsonReader): User {
        // Null means the key has not been seen yet, so a missing key can be told apart after the
        // loop; if the key appears twice, the later value wins.
        var isPrivate: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isPrivate = booleanAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'isPrivate' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Each unknown pair is dropped whole, so {"is_private":true,"id":5} keeps only
                    // true.
                    reader.skipValue()
                }
            }
        }
        // The closing brace must be consumed so the caller's reader continues after this object.
        reader.endObject()
        // An absent "is_private" throws instead of defaulting to false.
        return User(
                isPrivate = isPrivate ?: throw JsonDataException("Required property 'isPrivate' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        // A null User is rejected here; a nullSafe() wrapper writes JSON null instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_private")
        booleanAdapter.toJson(writer, value.isPrivate)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(User)"
}
