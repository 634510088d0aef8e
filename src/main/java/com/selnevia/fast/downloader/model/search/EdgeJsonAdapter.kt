/*
 * Reads and writes an Edge, an object whose only meaningful key is "node". The value is delegated
 * to Moshi's Node adapter, and both a null value and an absent key throw JsonDataException; other
 * keys are skipped.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EdgeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edge>() {
    /**
     * Index 0 from selectName means "node"; -1 means any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("node")
    private val nodeAdapter: JsonAdapter<Node> =
            moshi.adapter<Node>(Node::class.java, emptySet(), "node")

    override fun fromJson(reader: JsonReader): Edge {
        // Null until "node" is read; a repeated key keeps the last value.
        var node: Node? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit {"node":null} fails here, with the reader's path in the message.
                    node = nodeAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'node' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value are consumed, so nested objects under unknown
                    // keys are skipped entirely.
                    reader.skipValue()
                }
            }
        }
        // The object must be closed before returning so the enclosing array or object can
        // continue.
        reader.endObject()
        // {} reaches this line with node still null and throws "Required property".
        return Edge(
                node = node ?: throw JsonDataException("Required property 'node' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: Edge?) {
        // Null values are refused; wrap the adapter with nullSafe() to allow them.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("node")
        nodeAdapter.toJson(writer, value.node)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Edge)"
}
