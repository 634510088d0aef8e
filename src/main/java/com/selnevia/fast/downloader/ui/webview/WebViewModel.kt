/*
 * Holds the LiveData item that WebviewActivity observes to enable or disable its download button,
 * next to a coroutine scope bound to one Job on the main dispatcher.
 */
package com.selnevia.fast.downloader.ui.webview

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnevia.fast.downloader.model.search.InstagramItem
import com.selnevia.fast.downloader.ui.home.HomeDownloadListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class WebViewModel(application: Application, private val downloadListener: HomeDownloadListener):
    AndroidViewModel(application) {
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    val instagramItem = MutableLiveData<InstagramItem>()

    init {
        // Seeding null makes the first delivery to an observer take the disabled branch.
        instagramItem.value = null
    }
}
