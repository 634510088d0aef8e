/*
 * Turns a list of InstagramItem into video_item rows. On each bind it reconnects the row to any
 * matching download that OkDownload is still running, so the shared HomeDownloadListener can keep
 * updating it. The fragment replaces items as a whole and then calls notifyDataSetChanged.
 */
package com.selnevia.fast.downloader.ui.downloads

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ads.DownloadStorage
import com.selnevia.fast.downloader.model.search.InstagramItem
import com.selnevia.fast.downloader.ui.home.HomeDownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload

class DownloadsAdapter(var items: List<InstagramItem>,
                       private val context: Context,
                       private val downloadListener: HomeDownloadListener,
                       private val deleteButtonClick: (InstagramItem) -> Unit,
                       private val videoButtonClick: (InstagramItem) -> Unit) : RecyclerView.Adapter<DownloadViewHolder>() {

    init {
        // Stable ids let RecyclerView match rows by getItemId instead of by position when
        // notifyDataSetChanged rebinds them.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder = inflateViewHolder(parent, viewType)
    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) = bindItem(holder, position)
    /**
     * The id is the title's hash, so two items with the same title share an id.
     */
    override fun getItemId(i: Int) = items[i].title.hashCode().toLong()
    override fun getItemCount() = items.size

    private fun inflateViewHolder(viewGroup: ViewGroup, viewType: Int): DownloadViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.video_item, viewGroup, false)
        return DownloadViewHolder(context, rootView)
    }

    private fun bindItem(holder: DownloadViewHolder, i: Int) {
        val item = items[i]
        // This task is never enqueued and serves only as the key for findSameTask. It matches only
        // a task built from the same mediaUrl, download directory and title.
        val task = DownloadTask.Builder(
                item.mediaUrl,
                DownloadStorage.getDownloadDirectory().absolutePath,
                item.title
        ).build()

        // Reattach the holder to a download of the same file that is still running
        val listenerTask = OkDownload.with().downloadDispatcher().findSameTask(task)
        // When no running task matches, nothing is attached and the row is bound without progress
        // updates.
        listenerTask?.let { downloadListener.attachViewHolder(it, holder) }
        holder.bind(item, deleteButtonClick, videoButtonClick)
    }
}
