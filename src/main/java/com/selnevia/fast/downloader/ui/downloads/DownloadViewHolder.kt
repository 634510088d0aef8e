/*
 * Shows one saved download as a list row and connects its buttons to sharing, reposting to
 * Instagram, gallery export and the two callbacks the adapter passes in. bind fills the title,
 * sets every click listener and loads the cover. Videos go through a shared Picasso instance that
 * accepts "video:" requests, and images go through the default Picasso from a file Uri. Share and
 * repost both turn the file path into a content Uri through the app's FileProvider authority.
 * Export asks the media scanner to index the file and shows a toast on the UI thread once the scan
 * completes.
 */
package com.selnevia.fast.downloader.ui.downloads

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.view.View
import android.widget.PopupMenu
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber
import com.crashlytics.android.core.CrashlyticsCore
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.model.search.InstagramItem
import com.selnevia.fast.downloader.ui.utils.ToastUtils
import com.selnevia.fast.downloader.video.VideoThumbnailHandler
import com.squareup.picasso.Picasso
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.video_item.*
import org.jetbrains.anko.runOnUiThread
import java.io.File

class DownloadViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

    override val containerView: View
        get() = itemView

    /**
     * Searches itemView again on every call.
     */
    fun findCachedViewById(id: Int): View? = itemView.findViewById(id)

    /**
     * Uses the same cover logic as bind. The catch only sees exceptions thrown while the request
     * is built or started, so a decode or file error that happens later, during Picasso's
     * asynchronous load, never reaches Crashlytics.
     */
    fun loadThumbnail(filePath: String, isVideo: Boolean) {
        try {
            // "video:" requests are served by VideoThumbnailHandler
            if (isVideo)
                videoPicasso(context)
                        .load("video:$filePath")
                        .fit()
                        .centerCrop()
                        .into(ivVideoCover)
            else
                Picasso.get()
                        .load(Uri.fromFile(File(filePath)))
                        .fit()
                        .centerCrop()
                        .into(ivVideoCover)
        } catch (e: Exception) {
            CrashlyticsCore.getInstance().logException(e)
        }
    }

    /**
     * Listeners are replaced on every bind, so a recycled holder acts only on the item it was last
     * bound to. A tap on the cover and a tap anywhere on the row both go to videoButtonClick.
     */
    fun bind(item: InstagramItem, deleteButtonClick: (InstagramItem) -> Unit, videoButtonClick: (InstagramItem) -> Unit) {
        tvTitle.text = item.title

        btnDelete.setOnClickListener {
            deleteButtonClick(item)
        }
        ivVideoCover.setOnClickListener {
            videoButtonClick(item)
        }
        itemView.setOnClickListener {
            videoButtonClick(item)
        }
        btnRepost.setOnClickListener {
            repostToInstagram(item)
        }
        btnShare.setOnClickListener {
            shareItem(item)
        }
        btnMore.setOnClickListener {
            showPopupMenu(it, item)
        }
        // ivAction is shown only for video rows and hidden with GONE for images.
        if (item.isVideo) {
            ivAction.visibility = View.VISIBLE
            videoPicasso(context)
                    .load("video:${item.filePath}")
                    .fit()
                    .centerCrop()
                    .into(ivVideoCover)
        } else {
            ivAction.visibility = View.GONE
            Picasso.get()
                    .load(Uri.fromFile(File(item.filePath)))
                    .fit()
                    .centerCrop()
                    .into(ivVideoCover)
        }
    }

    private fun showPopupMenu(view: View, item: InstagramItem) {
        val popup = PopupMenu(context, view)
        popup.menuInflater.inflate(R.menu.menu_insta_item, popup.menu)
        // The listener returns true for every item, including ids matched by neither branch, so
        // every click is reported as handled.
        popup.setOnMenuItemClickListener { menuItem ->
            when {
                menuItem.itemId == R.id.menu_share_action -> shareItem(item)
                // Export from the menu always passes showToast = true.
                menuItem.itemId == R.id.menu_export_to_gallery -> scanMediaFile(item.filePath, item.isVideo, true)
            }
            true
        }
        popup.show()
    }

    fun scanMediaFile(path: String, isVideo: Boolean, showToast: Boolean) {
        val mimeType = if (isVideo) "video/*" else "image/*"
        MediaScannerConnection.scanFile(context, arrayOf(path), arrayOf(mimeType), object : MediaScannerConnection.MediaScannerConnectionClient {
            override fun onMediaScannerConnected() {
                Timber.d("onMediaScannerConnected")
            }

            override fun onScanCompleted(path: String?, uri: Uri?) {
                Timber.d("onScanCompleted")
                // The anko runOnUiThread passes the context as the receiver, so this inside the
                // block is that context, which is used to show the toast.
                context.runOnUiThread {
                    if (showToast) {
                        ToastUtils.showToast(this, R.string.exported_to_gallery)
                    }
                }
            }

        })
    }

    /**
     * The context is cast to Activity here, so the holder must be built with an Activity or the
     * cast throws. getUriForFile throws if the file lies outside the paths the provider is
     * configured for. When no app resolves the intent, the tap does nothing.
     */
    private fun shareItem(item: InstagramItem) {
        val mimeType = if (item.isVideo) "video/*" else "image/*"
        val intent = ShareCompat.IntentBuilder.from(context as Activity)
                .setType(mimeType)
                .setStream(FileProvider.getUriForFile(context, "com.selnevia.fast.downloader.provider", File(item.filePath)))
                .intent
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    /**
     * The intent is limited to the Instagram package. If that package is missing, startActivity
     * throws ActivityNotFoundException, and the catch turns it into a toast.
     */
    private fun repostToInstagram(item: InstagramItem) {
        val share = Intent(Intent.ACTION_SEND)

        if (item.isVideo) {
            share.type = "video/*"
        } else {
            share.type = "image/*"
        }

        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.selnevia.fast.downloader.provider", File(item.filePath)))
        share.`package` = "com.instagram.android"
        try {
            context.startActivity(share)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast(context, R.string.instagram_has_not_been_installed)
        }

    }

    companion object {
        /** One loader with the "video:" handler for all rows, as each one built keeps its own threads and cache. */
        private var videoPicasso: Picasso? = null

        /**
         * Built on first use from whatever context comes first, and reused afterwards.
         * Picasso.Builder keeps that context's application context, so later contexts are ignored.
         */
        private fun videoPicasso(context: Context) = videoPicasso
                ?: Picasso.Builder(context).addRequestHandler(VideoThumbnailHandler()).build().also { videoPicasso = it }
    }
}
