/*
 * Holds one displayable media item, with every field mutable and defaulting to an empty string.
 */
package com.selnevia.fast.downloader.model.search

data class InstagramItem(
    var title: String = "",
    var filePath: String = "",
    var thumbnail: String = "",
    var mediaUrl: String = "",
    var instaUrl: String = "",
    var contentType: String = "",
    var id: String = "") {
    /**
     * This is an exact, case-sensitive match against "video", so "VIDEO", "sidecar" or an empty
     * string give false.
     */
    val isVideo: Boolean get() = contentType.contentEquals(ContentType.VIDEO)

    object ContentType {
        const val PHOTO = "photo"
        const val VIDEO = "video"
        const val SIDECAR = "sidecar"
    }

}
