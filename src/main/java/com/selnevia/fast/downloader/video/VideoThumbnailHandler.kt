/*
 * Lets Picasso load thumbnails for URIs with the "video" scheme. The handler takes only those
 * requests, then renders a small frame from the file at the URI's path.
 */
package com.selnevia.fast.downloader.video

import android.media.ThumbnailUtils
import android.provider.MediaStore

import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler

class VideoThumbnailHandler : RequestHandler() {
    override fun canHandleRequest(data: Request?): Boolean {
        // The match is exact and case-sensitive, and a null request or scheme throws.
        return "video".contentEquals(data!!.uri.scheme!!)
    }

    override fun load(request: Request?, networkPolicy: Int): RequestHandler.Result {
        val bitmap = ThumbnailUtils.createVideoThumbnail(request!!.uri.path, MediaStore.Images.Thumbnails.MINI_KIND)
        // Results are reported as loaded from disk.
        return RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK)
    }
}
