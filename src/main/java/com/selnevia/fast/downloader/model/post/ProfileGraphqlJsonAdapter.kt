/*
 * Reads and writes ProfileGraphql as a JSON object with one "user" key, handing the nested value
 * to the User adapter from Moshi. Parsing skips unknown keys and throws JsonDataException when
 * "user" is absent or explicitly null.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ProfileGraphqlJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileGraphql>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user")
  private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")
  override fun fromJson(reader: JsonReader): ProfileGraphql {
    var user: User? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for "user" fails at once, before the rest of the object is read.
        0 -> user = userAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'user' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If several "user" keys appear, the last one read wins, because each match overwrites the
    // local.
    return ProfileGraphql(
        user = user ?: throw JsonDataException("Required property 'user' missing at ${reader.path}")
        )
  }
  override fun toJson(writer: JsonWriter, value: ProfileGraphql?) {
    // Writing a null value throws, so a nullSafe wrapper is needed to emit JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    userAdapter.toJson(writer, value.user)
    writer.endObject()
  }
  override fun toString(): String = "GeneratedJsonAdapter(ProfileGraphql)"
}
