/*
 * Keeps download rows in a list in step with OkDownload callbacks for their tasks, and posts a
 * notification when each task ends. A row registers through attachViewHolder under its task's id,
 * and the progress and end callbacks look up that id in the shared map to change the row's status
 * text, repost button and action icon. A callback whose task has no attached row changes no views,
 * but taskEnd still posts its notification. Entries stay in the map until attachViewHolder
 * replaces them or clearViewHolders empties it.
 */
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
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import timber.log.Timber

/**
 * Maps each task's id to the holder showing it; a holder appears under at most one key,
 * which attachViewHolder keeps true.
 */
class HomeDownloadListener(private val context: Context) : DownloadListener1() {
    /**
     * taskEnd never removes an entry, so a finished task's holder stays mapped until it is
     * attached to another task or the map is cleared.
     */
    private val viewHolders = mutableMapOf<Int, DownloadViewHolder>()

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {}

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

    }

    override fun connected(task: DownloadTask, blockIndex: Int, currentOffset: Long, totalLength: Long) {

    }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        // When no row is attached the holder is null, so every view update below is skipped and
        // only the status is logged.
        val holder = viewHolders[task.id]
        (holder?.findCachedViewById(AppResources.ViewIds.ivAction) as ImageView?)?.setImageResource(R.drawable.ic_file_download_white_24dp)

        val statusTool = StatusUtil.getStatus(task)
        // Percentage from the byte counts, e.g. 25 of 200 bytes gives 12.5, shown as 12 after
        // toInt truncates; a totalLength of 0 makes the float division give NaN or infinity rather
        // than throwing.
        val progress = currentOffset.toFloat() / totalLength * 100

        Timber.d("Status download: $statusTool")

        // The row state follows StatusUtil's status for the task, not the offsets, so a progress
        // callback can still show the pending or completed layout.
        when (statusTool) {
            StatusUtil.Status.PENDING -> {
                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.text = "Pending..."
                (holder?.findCachedViewById(AppResources.ViewIds.btnRepost) as Button?)?.visibility = View.GONE
                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.visibility = View.VISIBLE

            }
            StatusUtil.Status.RUNNING -> {
                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.text = "Downloading...${progress.toInt()}%"
                (holder?.findCachedViewById(AppResources.ViewIds.btnRepost) as Button?)?.visibility = View.GONE

                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.visibility = View.VISIBLE
            }
            // Every status other than pending or running gets this same layout, with the status
            // text hidden and the repost button shown.
            StatusUtil.Status.COMPLETED -> {
                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.visibility = View.GONE
                (holder?.findCachedViewById(AppResources.ViewIds.btnRepost) as Button?)?.visibility = View.VISIBLE
            }
            else -> {
                (holder?.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView?)?.visibility = View.GONE
                (holder?.findCachedViewById(AppResources.ViewIds.btnRepost) as Button?)?.visibility = View.VISIBLE
            }
        }
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
        val holder = viewHolders[task.id]
        // Only a completed download gets the finished row and notification; an error or a cancel
        // is shown as failed.
        val completed = cause == EndCause.COMPLETED
        // Error, cancel and every other cause other than COMPLETED land in this branch, which only
        // changes the status text.
        if (holder != null && !completed) {
            (holder.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView).text = "Download failed!"
            (holder.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView).visibility = View.VISIBLE
        } else if (holder != null) {
            (holder.findCachedViewById(AppResources.ViewIds.tvStatus) as TextView).visibility = View.GONE
            (holder.findCachedViewById(AppResources.ViewIds.btnRepost) as Button).visibility = View.VISIBLE
            // With a null file both the thumbnail load and the media scan are skipped, while the
            // button and icon still change.
            val path = task.file?.absolutePath
            path?.let {
                // Any filename containing "mp4" anywhere counts, e.g. "clip.mp4" is true and
                // "clip.jpg" false.
                holder.loadThumbnail(path, task.filename!!.contains("mp4"))
                holder.scanMediaFile(path, task.filename!!.contains("mp4"), false)
            }
            (holder.findCachedViewById(AppResources.ViewIds.ivAction) as ImageView)
                .setImageResource(R.drawable.ic_play_arrow_white_24dp)
        }

        // Posted for every end cause, whether or not a row is attached, with the text chosen by
        // the same completed flag as the row.
        NotificationHelper.showNotification(
            context,
            task.id,
            task.filename!!,
            if (completed) "Download completed!" else "Download failed!",
            task.file!!.absolutePath
        )
    }

    /**
     * 指定された download に ViewHolder を紐づける
     *
     * またViewHolder から、すでに設定されている古い download
     * への紐づけも削除される
     */
    fun attachViewHolder(task: DownloadTask, viewHolder: DownloadViewHolder) {
        // A recycled holder may still be mapped to its old task; removing that key stops old-task
        // callbacks from drawing on it. Example: holder H under id 3, then attached to id 7,
        // leaves only 7 mapped to H.
        if (viewHolders.containsValue(viewHolder)) {
            val it = viewHolders.iterator()
            while (it.hasNext()) {
                val (_, value) = it.next()
                if (value == viewHolder) {
                    it.remove()
                    // Stopping after the first match is enough because a holder is under at most
                    // one key.
                    break
                }
            }
        }
        // This replaces any other holder already mapped to the same task id.
        viewHolders[task.id] = viewHolder
    }

    fun clearViewHolders() {
        // Afterwards callbacks update no rows until holders are attached again, though end
        // notifications still post.
        viewHolders.clear()
    }
}
