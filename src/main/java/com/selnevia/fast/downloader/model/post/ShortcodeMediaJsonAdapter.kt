/*
 * Parses and writes ShortcodeMedia, mapping seven JSON keys to its properties through one shared
 * String adapter, a Boolean adapter and an EdgeHashtag adapter. Reading keeps each field in a
 * nullable local, so an absent key falls back to the data class default. A key that is present
 * with JSON null throws for every field except "edge_sidecar_to_children". Writing emits all seven
 * keys in a fixed order.
 */
package com.selnevia.fast.downloader.model.post

import com.selnevia.fast.downloader.model.search.EdgeHashtag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ShortcodeMediaJsonAdapter(moshi: Moshi) : JsonAdapter<ShortcodeMedia>() {
  /**
   * Option indexes follow this order, from 0 for "__typename" to 6 for "edge_sidecar_to_children".
   * Reordering the list requires renumbering the branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__typename", "id", "shortcode",
      "display_url", "is_video", "video_url", "edge_sidecar_to_children")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "typeName")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isVideo")
  private val nullableEdgeHashtagAdapter: JsonAdapter<EdgeHashtag> =
      moshi.adapter(EdgeHashtag::class.java, emptySet(), "edgeSidecarToChildren")
  override fun fromJson(reader: JsonReader): ShortcodeMedia {
    var typeName: String? = null
    var id: String? = null
    var shortCode: String? = null
    var displayUrl: String? = null
    var isVideo: Boolean? = null
    var videoUrl: String? = null
    var edgeSidecarToChildren: EdgeHashtag? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> typeName = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'typeName' was null at ${reader.path}")
        1 -> id = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'id' was null at ${reader.path}")
        2 -> shortCode = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'shortCode' was null at ${reader.path}")
        3 -> displayUrl = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'displayUrl' was null at ${reader.path}")
        4 -> isVideo = booleanAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'isVideo' was null at ${reader.path}")
        5 -> videoUrl = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'videoUrl' was null at ${reader.path}")
        // Unlike the other keys, a null here is accepted and leaves the field null, which the
        // model allows.
        6 -> edgeSidecarToChildren = nullableEdgeHashtagAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys are consumed together with their values so the loop can continue
          // with the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The defaults are repeated here. For input {"id":"42","is_video":true}, the result has id
    // "42", isVideo true, empty strings for the other four text fields and null children.
    return ShortcodeMedia(
        typeName = typeName ?: "",
        id = id ?: "",
        shortCode = shortCode ?: "",
        displayUrl = displayUrl ?: "",
        isVideo = isVideo ?: false,
        videoUrl = videoUrl ?: "",
        edgeSidecarToChildren = edgeSidecarToChildren
        )
  }
  override fun toJson(writer: JsonWriter, value: ShortcodeMedia?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key order here matches the options list, though fromJson accepts keys in any order.
    writer.beginObject()
    writer.name("__typename")
    stringAdapter.toJson(writer, value.typeName)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("shortcode")
    stringAdapter.toJson(writer, value.shortCode)
    writer.name("display_url")
    stringAdapter.toJson(writer, value.displayUrl)
    writer.name("is_video")
    booleanAdapter.toJson(writer, value.isVideo)
    writer.name("video_url")
    stringAdapter.toJson(writer, value.videoUrl)
    writer.name("edge_sidecar_to_children")
    nullableEdgeHashtagAdapter.toJson(writer, value.edgeSidecarToChildren)
    writer.endObject()
  }
  override fun toString(): String = "GeneratedJsonAdapter(ShortcodeMedia)"
}
