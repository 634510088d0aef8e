package com.selnevia.fast.downloader.ui.home

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.selnevia.fast.downloader.AppResources
import com.selnevia.fast.downloader.NotificationHelper
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ui.downloads.DownloadViewHolder
import com.liulishuo.okdownload.c_2
import com.liulishuo.okdownload.e

/**
 * Maps each task's c() value to the holder showing it; a holder appears under at most one key,
 * which attachViewHolder keeps true.
 */
internal class HomeDownloadListener(private val context: Context) : com.liulishuo.okdownload.core.h.a_2() {
    private val viewHolders = mutableMapOf<Int, DownloadViewHolder>()

    override fun a(task: c_2, model: com.liulishuo.okdownload.core.h.a.a_2.b_2) {}

    override fun a(task: c_2, cause: com.liulishuo.okdownload.core.b.b_2) {

    }

    override fun a(task: c_2, blockIndex: Int, currentOffset: Long, totalLength: Long) {

    }

    /**
     * With no holder attached, every safe call skips and only the status is logged.
     */
    override fun a(task: c_2, currentOffset: Long, totalLength: Long) {
        val holder = viewHolders[task.c()]
        (holder?.findCachedViewById(AppResources.ViewIds.ivAction) as ImageView?)?.setImageResource(R.drawable.ic_file_download_white_24dp)

        val statusTool = e.a(task)
        // Float division, e.g. 512 of 2048 gives 25.0. A totalLength of 0 yields NaN or Infinity
        // instead of throwing.
        val progress = currentOffset.toFloat() / totalLength * 100

        c.a.a_2.a("Status download: $statusTool")

        when (statusTool) {
            e.a_2.PENDING -> {
                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.text = "Pending..."
                (holder?.findCachedViewById(AppResources.ViewIds.btnRepost) as Button?)?.visibility = View.GONE
                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.visibility = View.VISIBLE

            }
            e.a_2.RUNNING -> {
                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.text = "Downloading..." + "${progress.toInt()}" + "%"
                (holder?.findCachedViewById(AppResources.ViewIds.btnRepost) as Button?)?.visibility = View.GONE

                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.visibility = View.VISIBLE
            }
            e.a_2.COMPLETED -> {
                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.visibility = View.GONE
                (holder?.findCachedViewById(AppResources.ViewIds.btnRepost) as Button?)?.visibility = View.VISIBLE
            }
            else -> {
                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.visibility = View.GONE
                (holder?.findCachedViewById(AppResources.ViewIds.btnRepost) as Button?)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Non-null casts here throw if the holder's layout lacks these views.
     */
    override fun a(task: c_2, cause: com.liulishuo.okdownload.core.b.a_2, realCause: Exception?, model: com.liulishuo.okdownload.core.h.a.a_2.b_2) {
        val holder = viewHolders[task.c()]
        if (holder != null) {
            (holder.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView).visibility = View.GONE
            (holder.findCachedViewById(AppResources.ViewIds.btnRepost) as Button).visibility = View.VISIBLE
            val path = task.l()?.absolutePath
            path?.let {
                // The same "mp4" test goes to both calls so the thumbnail and the media scan treat
                // the file alike.
                holder.loadThumbnail(path, task.d()!!.contains("mp4"))
                holder.scanMediaFile(path, task.d()!!.contains("mp4"), false)
            }
            (holder.findCachedViewById(AppResources.ViewIds.ivAction) as ImageView)
                .setImageResource(R.drawable.ic_play_arrow_white_24dp)
        }

        // Posted whether or not a holder is attached, so it also appears while the list is off
        // screen.
        NotificationHelper.showNotification(
            context,
            task.c(),
            task.d()!!,
            "Download completed!",
            task.l()!!.absolutePath
        )
    }

    /**
     * 指定された download に ViewHolder を紐づける
     *
     * またViewHolder から、すでに設定されている古い download
     * への紐づけも削除される
     */
    fun attachViewHolder(task: c_2, viewHolder: DownloadViewHolder) {
        // Detaching a recycled holder from its old task stops that task's callbacks from
        // overwriting the holder's new content.
        if (viewHolders.containsValue(viewHolder)) {
            val it = viewHolders.iterator()
            while (it.hasNext()) {
                val (_, value) = it.next()
                if (value == viewHolder) {
                    it.remove()
                    // Stopping at the first match is enough because a holder is stored under only
                    // one key.
                    break
                }
            }
        }
        viewHolders[task.c()] = viewHolder
    }

    /**
     * Until holders are attached again, callbacks change no views and only post notifications.
     */
    fun clearViewHolders() {
        viewHolders.clear()
    }
}
