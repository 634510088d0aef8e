/*
 * Reads and writes an EdgeHashtag, whose only key "edges" holds an array parsed element by element
 * with Moshi's Edge adapter. Unlike the other adapters alongside it, this one never throws for a
 * missing or null "edges"; the field is simply left null.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EdgeHashtagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EdgeHashtag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("edges")
    /**
     * The list type is built with Types.newParameterizedType, and a null result passes through
     * unchecked because the property is nullable.
     */
    private val nullableListOfEdgeAdapter: JsonAdapter<List<Edge>> =
            moshi.adapter<List<Edge>>(Types.newParameterizedType(List::class.java,
            Edge::class.java), emptySet(), "edges")

    override fun fromJson(reader: JsonReader): EdgeHashtag {
        // Stays null when the key is absent, so {} gives EdgeHashtag(edges = null).
        var edges: List<Edge>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    edges = nullableListOfEdgeAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values are skipped together.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EdgeHashtag(
                edges = edges
        )
    }

    override fun toJson(writer: JsonWriter, value: EdgeHashtag?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("edges")
        // A null list is handed on as is, and Moshi's list adapter writes it as JSON null.
        nullableListOfEdgeAdapter.toJson(writer, value.edges)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EdgeHashtag)"
}
