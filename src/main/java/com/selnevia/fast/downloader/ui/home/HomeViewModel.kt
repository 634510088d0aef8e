/*
 * Holds the home screen's state: a LiveData list of downloaded items, a downloading flag and the
 * last copied link. extractDownloadUrl and performSearchHashTag resolve links through InstaParser
 * on coroutines tied to viewModelJob and report back through callbacks. startDownload counts the
 * download, shows an interstitial, enqueues an OkDownload task that reports to downloadListener,
 * and puts the item at the front of the list. getAllInstagramItems rebuilds items from the
 * download directory's files. deleteItem removes an item from the list and from disk.
 */
package com.selnevia.fast.downloader.ui.home

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaScannerConnection
import android.net.Uri
import android.webkit.URLUtil
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.firebase.analytics.FirebaseAnalytics
import com.selnevia.fast.downloader.InterstitialAdManager
import com.liulishuo.okdownload.DownloadTask
import com.selnevia.fast.downloader.ads.DownloadStorage
import com.selnevia.fast.downloader.ads.InstaParser
import com.selnevia.fast.downloader.model.search.Edge
import com.selnevia.fast.downloader.model.search.InstagramItem
import timber.log.Timber
import java.io.File
import java.io.FilenameFilter
import java.net.MalformedURLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

class HomeViewModel(application: Application, val downloadListener: HomeDownloadListener) : AndroidViewModel(application) {

    val videoFilesLiveData = MutableLiveData<List<InstagramItem>>()
    val downloadingLiveData = MutableLiveData<Boolean>()
    val copiedLinkLiveData = MutableLiveData<String>()
    private val viewModelJob = Job()
    /**
     * Coroutines start on the main thread and resume there after each suspend call, so the
     * callbacks passed to extract and search run on the main thread.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    private val httpClient = OkHttpClient().newBuilder().followRedirects(true).followSslRedirects(true).build()
    private val preferences: SharedPreferences

    init {
        preferences = application.getSharedPreferences("facebook-downloader", Context.MODE_PRIVATE)
        // Starting from an empty string makes isNewLink treat any text as new until a link is
        // stored.
        copiedLinkLiveData.value = ""
    }

    override fun onCleared() {
        super.onCleared()
        downloadListener.clearViewHolders()
        // Ends the extract and search coroutines, whose callbacks hold the closed screen's fragments.
        viewModelJob.cancel()
        httpClient.dispatcher.cancelAll()
    }

    /**
     * Cancels queued and running calls on this client's dispatcher only. Coroutines started on
     * viewModelScope keep running.
     */
    fun cancelAllRequests() {
        httpClient.dispatcher.cancelAll()
    }

    /**
     * Returns true when no link is stored (null or empty). Otherwise it returns true only if the
     * text differs. For example, with "a" stored, "a" gives false and "b" gives true.
     */
    fun isNewLink(text: String): Boolean {
        return if (this.copiedLinkLiveData.value.isNullOrEmpty()) {
            true
        } else {
            this.copiedLinkLiveData.value != text
        }
    }

    fun startDownload(instagramItem: InstagramItem) {
        // Count download number
        FirebaseAnalytics.getInstance(getApplication()).logEvent("action_download_video_tab1", null)
        // This is a read-then-write of the counter, and apply() saves the new value
        // asynchronously.
        val count = preferences.getLong("downloads_count", 0)
        val editor = preferences.edit()
        editor.putLong("downloads_count", count + 1)
        editor.apply()


        InterstitialAdManager.getInstance().showInterstitial(false, null)

        downloadingLiveData.value = true
        Timber.d("Start downloading... -> title: ${instagramItem.title} -- mediaUrl: ${instagramItem.mediaUrl}")

        // The id plus the current time in milliseconds keeps repeated downloads of one item from
        // overwriting each other. The .mp4/.jpg extension is what MediaFileFilter and
        // getAllInstagramItems later use to find the file and pick its type.
        var fileName = "${instagramItem.id}_${System.currentTimeMillis()}.mp4"
        if (instagramItem.contentType == InstagramItem.ContentType.PHOTO) {
            fileName = "${instagramItem.id}_${System.currentTimeMillis()}.jpg"
        }

        val task = DownloadTask.Builder(instagramItem.mediaUrl, DownloadStorage.getDownloadDirectory())
            .setFilename(fileName)
            .setMinIntervalMillisCallbackProcess(500)
            .build()
        task.enqueue(downloadListener)

        val itemList = mutableListOf<InstagramItem>()
        // The passed item is changed in place. Its filePath points to where the file will be once
        // the download finishes. Prepending it keeps the list newest-first, the same order
        // getAllInstagramItems uses.
        instagramItem.filePath = DownloadStorage.getDownloadDirectory().toString() + "/" + fileName
        instagramItem.title = fileName
        itemList.add(instagramItem)
        itemList.addAll(videoFilesLiveData.value ?: listOf())
        videoFilesLiveData.value = itemList
    }

    fun extractDownloadUrl(instagramUrl: String, onExtractSuccess: (InstagramItem) -> Unit, onExtractFailed: (Exception) -> Unit) {
        // An invalid URL fails at once, on the caller's thread, without starting a coroutine.
        if (!URLUtil.isValidUrl(instagramUrl)) {
            onExtractFailed(MalformedURLException())
            return
        }
        Timber.d("url: $instagramUrl")
        viewModelScope.launch {
            try {
                val instaSessionId = preferences.getString("sessionid", "")!!
                val instagramItem = InstaParser.getItemDetailFromUrl(instagramUrl, instaSessionId)
                if (instagramItem != null) {
                    onExtractSuccess(instagramItem)
                    return@launch
                }
                // A null result from the parser is reported as a failure, not as success.
                onExtractFailed(Exception("Instagram item is NULL"))
            }
            catch (e: Exception) {
                Timber.d("Exception: ${e.message}")
                onExtractFailed(e)
            }
        }
    }

    suspend fun getAllInstagramItems(): List<InstagramItem> = withContext(Dispatchers.IO) {
        // listFiles returns null when the directory cannot be read, and that case is treated as an
        // empty directory.
        val files = DownloadStorage.getDownloadDirectory().listFiles(MediaFileFilter) ?: arrayOf<File>()
        if (files.size > 1) {
            // Newest files first
            files.sortWith(Comparator { file1, file2 ->
                compareValues(file2.readLastModified(), file1.readLastModified())
            })
        }
        val items = ArrayList<InstagramItem>(files.size)
        for (file in files) {
            // Any path containing ".mp4" counts as a video. Every other matched file, which means
            // the .jpg files, counts as a photo.
            val type = if (file.absolutePath.contains(".mp4")) InstagramItem.ContentType.VIDEO else InstagramItem.ContentType.PHOTO
            items.add(InstagramItem(file.name, file.absolutePath, file.absolutePath, "", contentType = type))
        }
        items.toList()
    }

    fun deleteItem(instagramItem: InstagramItem) {
        val file = File(instagramItem.filePath)

        // Every entry with the same filePath is removed, duplicates included. The list is
        // published before the delete, so the item disappears from the screen even if the delete
        // fails.
        val newList = videoFilesLiveData.value ?: listOf()
        val mList = newList.toMutableList()
        val iterator = mList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.filePath == instagramItem.filePath) {
                iterator.remove()
            }
        }
        val mimeType = if (instagramItem.isVideo) "video/*" else "image/*"

        videoFilesLiveData.value = mList
        // The scan runs only after a successful delete, so the media store drops the removed path.
        // The MIME type comes from isVideo.
        if (file.exists() && file.delete()) {
            MediaScannerConnection.scanFile(getApplication(), arrayOf(instagramItem.filePath), arrayOf(mimeType), MediaScanClient())
        }
    }

    private fun File.readLastModified(): Long {
        return lastModified()
    }

    /**
     * Fetches the page with the stored session id and passes the parsed tag edges to onResult. A
     * null page or any exception goes to onError.
     */
    fun performSearchHashTag(url: String, onResult: (edges: List<Edge>) -> Unit, onError: (Exception) -> Unit) {
        viewModelScope.launch {
            try {
                val sessionId = preferences.getString("sessionid", "")!!
                val document = InstaParser.getDocumentFromUrl(url, sessionId)
                if (document == null) {
                    onError(IllegalStateException("Empty documentation!"))
                    return@launch
                }

                val edges = InstaParser.getTagNodesFromDocument(document)
                onResult(edges)
            }
            catch (e: Exception) {
                onError(e)
            }
        }
    }

    /**
     * Only logs the connection and completion events.
     */
    private class MediaScanClient : MediaScannerConnection.MediaScannerConnectionClient {
        override fun onMediaScannerConnected() {
            Timber.d("onMediaScannerConnected")
        }
        override fun onScanCompleted(path: String?, uri: Uri?) {
            Timber.d("onScanCompleted")
        }
    }

    private object MediaFileFilter : FilenameFilter {
        override fun accept(dir: File?, name: String): Boolean {
            // This matches the extension anywhere in the name, so "x.jpg.tmp" also passes.
            return name.contains(".mp4") || name.contains(".jpg")
        }
    }
}
