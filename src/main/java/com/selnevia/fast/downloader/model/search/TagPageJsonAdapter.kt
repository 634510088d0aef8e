/*
 * Converts a TagPage object to and from a JSON object whose only recognised key is "graphql",
 * handing that value to the Graphql adapter that Moshi supplies. On reading, any other key is
 * skipped, and an explicit null or a missing "graphql" key raises JsonDataException. On writing,
 * the object is always emitted with that single key.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * {@code JsonAdapter} for {@link TagPage TagPage}.
 */
class TagPageJsonAdapter(moshi: Moshi) : JsonAdapter<TagPage>() {

    /**
     * Matching names through Options lets selectName return the index 0 for "graphql" and -1 for
     * any other key, which the when in fromJson branches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("graphql")

    private val graphqlAdapter: JsonAdapter<Graphql> = moshi.adapter(Graphql::class.java, emptySet(), "graphql")

    override fun toString(): String {
        return "GeneratedJsonAdapter(TagPage)"
    }

    override fun fromJson(reader: JsonReader): TagPage {
        // Stays null until the key is seen; if "graphql" appears twice, the last value read wins.
        var graphql: Graphql? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys need both the name and the value skipped so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> graphql = graphqlAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'graphql' was null at ${reader.path}")
            }
        }
        reader.endObject()

        // The missing-key check runs only after endObject, so the error path reported is that of
        // the enclosing object.
        return TagPage(
                graphql = graphql ?: throw JsonDataException("Required property 'graphql' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: TagPage?) {
        // This adapter does not write a JSON null itself; callers that need one must wrap it with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("graphql")
        graphqlAdapter.toJson(writer, value.graphql)
        writer.endObject()
    }
}
