/*
 * Lists the saved downloads vertically, using the activity-scoped HomeViewModel so the item list
 * and the download listener are shared. One second after the view is created, a coroutine builds
 * the adapter, observes videoFilesLiveData and seeds it with getAllInstagramItems. Each emission
 * clears the listener's attached holders, swaps in the new items and switches between the list and
 * the empty view. Row taps open the video player or the image viewer depending on isVideo, and
 * deletes go to the view model.
 */
package com.selnevia.fast.downloader.ui.downloads

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.model.search.InstagramItem
import com.selnevia.fast.downloader.ui.billing.BaseFragment
import com.selnevia.fast.downloader.ui.home.HomeViewModel
import com.selnevia.fast.downloader.ui.photoviewcontroller.ImageViewController
import com.selnevia.fast.downloader.ui.videocontroller.VideoControllerActivity
import kotlinx.android.synthetic.main.fragment_downloads.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DownloadsFragment : BaseFragment() {

    private lateinit var adapter: DownloadsAdapter

    private val viewModel: HomeViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_downloads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Tells RecyclerView that changes to the adapter's content don't change the RecyclerView's
        // own size.
        recyclerView.setHasFixedSize(true)
        scope.launch {
            // adapter is lateinit and assigned only after this delay, so touching it earlier
            // throws UninitializedPropertyAccessException. activity!! also throws if the fragment
            // has been detached by then.
            delay(1000)
            adapter = DownloadsAdapter(listOf(), activity!!, viewModel.downloadListener, { item ->
                viewModel.deleteItem(item)
            }, { item ->
                if (item.isVideo) {
                    openVideo(item)
                } else {
                    openImage(item)
                }
            })
            recyclerView.adapter = adapter
            // The fragment itself, not its view lifecycle, is the owner here, and onDestroy
            // removes the observers.
            viewModel.videoFilesLiveData.observe(this@DownloadsFragment, Observer<List<InstagramItem>> {
                // Holders attached for the previous list are dropped first. The rebind that
                // follows reattaches, through bindItem, only the holders whose downloads are still
                // running.
                viewModel.downloadListener.clearViewHolders()
                adapter.items = it
                adapter.notifyDataSetChanged()
                if (adapter.items.isNotEmpty()) {
                    empty_view.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                } else {
                    empty_view.visibility = View.VISIBLE
                    // INVISIBLE hides the list but keeps its layout space, while the empty view is
                    // brought back with VISIBLE.
                    recyclerView.visibility = View.INVISIBLE
                }
            })
            // LiveData.setValue must be called on the main thread, so this coroutine has to run
            // there. The observer registered above then receives the first list.
            viewModel.videoFilesLiveData.value = viewModel.getAllInstagramItems()
        }
    }

    private fun openImage(item: InstagramItem) {
        val popup = Intent(activity, ImageViewController::class.java)
        popup.putExtra("PHOTO_PATH", item.filePath)
        startActivity(popup)
    }

    private fun openVideo(item: InstagramItem) {
        val intent = Intent(activity, VideoControllerActivity::class.java).apply {
            putExtra("VIDEO_PATH", "file://${item.filePath}")
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every observer registered with this fragment as owner, including the one added
        // in onViewCreated.
        viewModel.videoFilesLiveData.removeObservers(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
