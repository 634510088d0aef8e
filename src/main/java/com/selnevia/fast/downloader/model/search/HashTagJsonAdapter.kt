/*
 * Converts a HashTag to and from a JSON object with the keys edge_hashtag_to_media and
 * edge_hashtag_to_top_posts. Both values go through one EdgeHashtag adapter obtained from the
 * Moshi instance. fromJson keeps each value in a local and skips any other key. Once the object
 * closes, it requires both values to be present. toJson writes the two keys in a fixed order.
 */
package com.selnevia.fast.downloader.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HashTagJsonAdapter(moshi: Moshi) : JsonAdapter<HashTag>() {
    /**
     * The position of a name here is the index that selectName returns: media is 0 and top posts
     * is 1. Reordering this list would swap the two when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("edge_hashtag_to_media",
        "edge_hashtag_to_top_posts")
    private val edgeHashtagAdapter: JsonAdapter<EdgeHashtag> = moshi.adapter(EdgeHashtag::class.java,
        kotlin.collections.emptySet(), "edgeHashtagToMedia")

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("HashTag").append(')') }

    override fun fromJson(reader: JsonReader): HashTag {
        var edgeHashtagToMedia: EdgeHashtag? = null
        var edgeHashtagToTopPosts: EdgeHashtag? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null fails here at once rather than leaving the local unset.
                0 -> edgeHashtagToMedia = this.edgeHashtagAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'edgeHashtagToMedia' was null at ${reader.path}")
                1 -> edgeHashtagToTopPosts = this.edgeHashtagAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'edgeHashtagToTopPosts' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws. For example, an object holding only edge_hashtag_to_media fails on
        // edgeHashtagToTopPosts.
        return HashTag(
                edgeHashtagToMedia ?: throw JsonDataException(
                        "Required property 'edgeHashtagToMedia' missing at ${reader.path}"),
                edgeHashtagToTopPosts ?: throw JsonDataException(
                        "Required property 'edgeHashtagToTopPosts' missing at ${reader.path}")
                )
    }

    override fun toJson(writer: JsonWriter, hashTag: HashTag?) {
        // A null HashTag is rejected, so callers that allow null must wrap this adapter with
        // nullSafe().
        if (hashTag == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("edge_hashtag_to_media")
        this.edgeHashtagAdapter.toJson(writer, hashTag.edgeHashtagToMedia)
        writer.name("edge_hashtag_to_top_posts")
        this.edgeHashtagAdapter.toJson(writer, hashTag.edgeHashtagToTopPosts)
        writer.endObject()
    }
}
