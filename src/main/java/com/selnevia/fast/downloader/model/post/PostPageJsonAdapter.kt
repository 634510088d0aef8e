/*
 * Converts a PostPage to and from a JSON object whose only recognised key is "graphql", passing
 * that key's value to the PostGraphql adapter obtained from the Moshi instance. Reading requires
 * the key to be present and non-null, and ignores any other keys in the object.
 */
package com.selnevia.fast.downloader.model.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PostPageJsonAdapter(moshi: Moshi) : JsonAdapter<PostPage>() {
  /**
   * In selectName results, index 0 matches "graphql" and -1 stands for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("graphql")
  private val postGraphqlAdapter: JsonAdapter<PostGraphql> = moshi.adapter(PostGraphql::class.java,
      emptySet(), "graphql")
  override fun fromJson(reader: JsonReader): PostPage {
    var graphql: PostGraphql? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> graphql = postGraphqlAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'graphql' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "graphql" key leaves the local null, so construction fails here rather than
    // producing a page without it.
    return PostPage(
        graphql = graphql ?: throw JsonDataException("Required property 'graphql' missing at ${reader.path}")
        )
  }
  override fun toJson(writer: JsonWriter, value: PostPage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("graphql")
    postGraphqlAdapter.toJson(writer, value.graphql)
    writer.endObject()
  }
  override fun toString(): String = "GeneratedJsonAdapter(PostPage)"
}
