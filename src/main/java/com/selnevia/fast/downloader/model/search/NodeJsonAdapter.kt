/*
 * Reads and writes Node as a flat JSON object with five known keys. One adapter each for Long and
 * Boolean, plus one String adapter, handle all the values. fromJson stores each recognised key in
 * a nullable local and skips unknown keys. Afterwards it builds the result by copying a default
 * Node, so absent keys take the constructor defaults while explicit nulls throw. toJson always
 * writes all five keys, defaults included.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NodeJsonAdapter(moshi: Moshi) : JsonAdapter<Node>() {
    /**
     * The index of each name is the number matched in the when block: id 0, shortcode 1,
     * display_url 2, thumbnail_src 3, is_video 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "shortcode",
        "display_url", "thumbnail_src", "is_video")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        kotlin.collections.emptySet(), "id")
    /**
     * This single String adapter serves shortcode, displayUrl and thumbnailSrc.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        kotlin.collections.emptySet(), "shortcode")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        kotlin.collections.emptySet(), "isVideo")

    override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("Node").append(')') }

    override fun fromJson(reader: JsonReader): Node {
        var id: Long? = null
        var shortcode: String? = null
        var displayUrl: String? = null
        var thumbnailSrc: String? = null
        var isVideo: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A key present with null throws rather than falling back to the default. Only a
                // fully absent key uses the default.
                0 -> id = this.longAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}")
                1 -> shortcode = this.stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'shortcode' was null at ${reader.path}")
                2 -> displayUrl = this.stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'displayUrl' was null at ${reader.path}")
                3 -> thumbnailSrc = this.stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'thumbnailSrc' was null at ${reader.path}")
                4 -> isVideo = this.booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isVideo' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent properties fall back to the constructor defaults.
        val node = Node()
        return node.copy(
                id = id ?: node.id,
                shortcode = shortcode ?: node.shortcode,
                displayUrl = displayUrl ?: node.displayUrl,
                thumbnailSrc = thumbnailSrc ?: node.thumbnailSrc,
                isVideo = isVideo ?: node.isVideo
        )
    }

    override fun toJson(writer: JsonWriter, node: Node?) {
        if (node == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable " +
                    "values.") }
        // Round-tripping a Node read with missing keys therefore writes those keys back out with
        // their default values.
        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, node.id)
        writer.name("shortcode")
        this.stringAdapter.toJson(writer, node.shortcode)
        writer.name("display_url")
        this.stringAdapter.toJson(writer, node.displayUrl)
        writer.name("thumbnail_src")
        this.stringAdapter.toJson(writer, node.thumbnailSrc)
        writer.name("is_video")
        this.booleanAdapter.toJson(writer, node.isVideo)
        writer.endObject()
    }
}
