/*
 * Converts ProfilePage to and from a JSON object keyed by "graphql", passing that value to the
 * ProfileGraphql adapter, which in turn reads the nested "user". It forms the outer layer of the
 * profile parse: unknown top-level keys are skipped, and a missing or null "graphql" throws
 * JsonDataException.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ProfilePageJsonAdapter(moshi: Moshi) : JsonAdapter<ProfilePage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("graphql")
  private val profileGraphqlAdapter: JsonAdapter<ProfileGraphql> =
      moshi.adapter(ProfileGraphql::class.java, emptySet(), "graphql")
  override fun fromJson(reader: JsonReader): ProfilePage {
    var graphql: ProfileGraphql? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> graphql = profileGraphqlAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'graphql' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProfilePage(
        graphql = graphql ?: throw JsonDataException("Required property 'graphql' missing at ${reader.path}")
        )
  }
  override fun toJson(writer: JsonWriter, value: ProfilePage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("graphql")
    profileGraphqlAdapter.toJson(writer, value.graphql)
    writer.endObject()
  }
  override fun toString(): String = "GeneratedJsonAdapter(ProfilePage)"
}
