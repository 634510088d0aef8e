/*
 * Shows a three-column grid of posts found for a typed hashtag and lets the user open any of them
 * in a download dialog. A search action turns the keyword into a tag-page URL, passes it to the
 * shared HomeViewModel, and fills EdgeAdapter from the success callback or shows a toast on
 * failure. Tapping a grid item opens a dialog that asks the view model to extract the post's
 * media; the download button is enabled only after extraction succeeds, and the result is stored
 * in selectedItem. The download button checks storage permissions through EasyPermissions before
 * handing selectedItem to the view model, and dismissing the dialog cancels the view model's
 * pending requests.
 */
package com.selnevia.fast.downloader.ui.hashtag

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ads.NativeAdHelper
import com.selnevia.fast.downloader.model.search.Edge
import com.selnevia.fast.downloader.model.search.InstagramItem
import com.selnevia.fast.downloader.ui.billing.BaseFragment
import com.selnevia.fast.downloader.ui.home.HomeViewModel
import com.selnevia.fast.downloader.ui.utils.KeyboardUtils
import com.selnevia.fast.downloader.ui.utils.NetworkUtils
import com.selnevia.fast.downloader.ui.utils.ToastUtils
import com.selnevia.fast.downloader.ui.utils.addTextWatcher
import com.selnevia.fast.downloader.ui.utils.onLayoutReady
import com.selnevia.fast.downloader.ui.utils.setOnDrawableEndClickListener
import com.selnevia.fast.downloader.ui.videocontroller.VideoControllerActivity
import com.squareup.picasso.Picasso
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.fragment_search_hashtag.*
import kotlinx.android.synthetic.main.layout_download_dialog.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class HashtagFragment : BaseFragment() {

    /**
     * Holds the item from the latest successful extraction and is the only input startDownloadFile
     * uses. It stays null until the first extraction succeeds, and in that case no download is
     * started.
     */
    private var selectedItem: InstagramItem? = null

    /**
     * Koin's sharedViewModel takes the instance from the host activity, so this fragment works on
     * the same HomeViewModel as any other fragment of that activity.
     */
    private val viewModel by sharedViewModel<HomeViewModel>()

    private lateinit var searchAdapter: EdgeAdapter

    /**
     * Set in onCreate only when an activity is attached. The dialog callbacks log to it later and
     * rely on it having been set by then.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result on lets EasyPermissions call the method marked
        // @AfterPermissionGranted(1001) once the user grants every permission asked for with that
        // code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            firebaseAnalytics = FirebaseAnalytics.getInstance(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_search_hashtag, container, false)
    }

    private fun setClearIcon(text: EditText) {
        activity?.let { activity ->
            val drawable = ContextCompat.getDrawable(activity, R.drawable.ic_round_clear)
                ?.apply {
                    // Bounds are required because setCompoundDrawables draws with the drawable's
                    // existing bounds. Without this line the clear icon would have zero size and
                    // would not appear.
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }
            text.setCompoundDrawables(null, null, drawable, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->

            searchAdapter =
                EdgeAdapter(mutableListOf(), activity) { edge ->
                    showDownloadDialog(edge)
                }
            with(recyclerView) {
                // Three columns, scrolling vertically and not reversed.
                layoutManager = GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)
                adapter = searchAdapter
            }
            recyclerView.onLayoutReady {}

            tfSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Old results are removed at once so they are not shown while the new search
                    // runs. The success callback clears the list again before adding the new
                    // items.
                    searchAdapter.edges.clear()
                    searchAdapter.notifyDataSetChanged()

                    searchProgressBar.visibility = View.VISIBLE
                    KeyboardUtils.hideKeyboard(this)

                    val keyword = tfSearch.text.toString()
                    // Every whitespace character is stripped before the keyword is appended. For
                    // example, "summer vibes" becomes the URL ending in /explore/tags/summervibes.
                    val finalSearchKeyword = "https://www.instagram.com/explore/tags/${"\\s".toRegex()
                        .replace(keyword, "")}"

                    viewModel.performSearchHashTag(
                        finalSearchKeyword,
                        { instagramItems ->
                            searchAdapter.edges.clear()
                            searchAdapter.edges.addAll(instagramItems)
                            searchAdapter.notifyDataSetChanged()

                            searchProgressBar.visibility = View.GONE
                        },
                        { e ->
                            when (e) {
                                is UnknownHostException -> {
                                    // Errors are mapped to messages by type: an unknown host shows
                                    // no network, a socket timeout shows timed out, and any other
                                    // error shows the generic message.
                                    ToastUtils.showToast(
                                        this,
                                        R.string.no_network_connection
                                    )
                                }
                                is SocketTimeoutException -> {
                                    ToastUtils.showToast(
                                        this,
                                        R.string.network_connection_timed_out
                                    )
                                }
                                else -> {
                                    ToastUtils.showToast(this, R.string.something_went_wrong)
                                }
                            }
                            // The safe call skips the update when the synthetic view lookup
                            // returns null, such as when the view is gone by the time the error
                            // arrives.
                            searchProgressBar?.visibility = View.GONE
                        }
                    )
                }
                // Returns true for every action id, so the editor action is reported as handled
                // even when it was not a search.
                return@setOnEditorActionListener true
            }
        }

        setClearIcon(tfSearch)
        tfSearch.addTextWatcher(afterTextChanged = {}, onTextChanged = {})
        // Tapping the end drawable set by setClearIcon empties the field.
        tfSearch.setOnDrawableEndClickListener {
            it.text.clear()
        }
    }

    private fun showDownloadDialog(edge: Edge) {
        activity?.let { context ->
            val dialog = MaterialDialog(context).title(R.string.loading)
                .customView(
                    viewRes = R.layout.layout_download_dialog,
                    scrollable = true
                ).positiveButton(R.string.download)
                .negativeButton(android.R.string.cancel)
                .positiveButton {
                    // The download does not run directly from here. startDownloadFile first checks
                    // storage permissions and may ask for them.
                    startDownloadFile()
                }


            val dialogView = dialog.getCustomView()!!
            val ivVideoCover = dialogView.ivVideoCover
            val adView = dialogView.adView_banner
            val ivPlayVideo = dialogView.ivPlayVideo
            val dialogProgressBar = dialogView.dialogProgressBar

            dialogProgressBar.visibility = View.VISIBLE
            ivPlayVideo.visibility = View.GONE
            // The download button stays disabled until extraction succeeds, so selectedItem is in
            // place before startDownloadFile can run from this dialog.
            dialog.getActionButton(WhichButton.POSITIVE).isEnabled = false

            // The banner is made visible only after an ad has actually loaded.
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adView.visibility = View.VISIBLE
                }
            }

            // Ads are requested only while online. The remote config flag "show_native_ads"
            // chooses between a native ad placed in native_ad_container and the banner adView.
            if (NetworkUtils.isOnline(this)) {
                val showNativeAds =
                    FirebaseRemoteConfig.getInstance().getBoolean("show_native_ads")

                if (showNativeAds) {
                    NativeAdHelper.loadAd(
                        activity!!, dialogView.native_ad_container
                    )
                } else {
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }
            }

            dialog.show()

            viewModel.extractDownloadUrl(
                instagramUrl = "https://instagram.com/p/" + edge.node.shortcode, onExtractSuccess = { item ->

                    firebaseAnalytics.logEvent("extract_video_successfully", null)
                    selectedItem = item

                    dialog.title(
                        if (item.isVideo) {
                            R.string.video_found
                        } else {
                            R.string.photo_found
                        }
                    )

                    dialogProgressBar.visibility = View.GONE
                    if (activity != null) {
                        ivVideoCover.setOnClickListener {
                            // TextUtils.isEmpty is true for both null and "", so the player opens
                            // only for a video that has a media URL.
                            if (item.isVideo && !TextUtils.isEmpty(item.mediaUrl)) {
                                val intent =
                                    Intent(activity, VideoControllerActivity::class.java)
                                intent.putExtra("VIDEO_PATH", item.mediaUrl)
                                startActivity(intent)
                            }
                        }
                        Picasso.get().load(item.thumbnail)
                            .into(ivVideoCover)

                        // The play icon is shown only when the content type equals
                        // InstagramItem.ContentType.VIDEO. Otherwise it is hidden.
                        if (item.contentType.contentEquals(InstagramItem.ContentType.VIDEO)) {
                            ivPlayVideo.visibility = View.VISIBLE
                        } else {
                            ivPlayVideo.visibility = View.GONE
                        }
                    }

                    dialog.getActionButton(WhichButton.POSITIVE).isEnabled = true
                }, onExtractFailed = { e ->
                    e.printStackTrace()
                    if (dialog.isShowing) {
                        // The dialog is dismissed before the toast is shown, and dismissing it
                        // also fires onDismiss, which cancels all view-model requests.
                        dialog.dismiss()
                    }
                    if (e is MalformedURLException) {
                        ToastUtils.showToast(this, "URL is invalid! Please try again!")
                    } else {
                        // These views are reset only for failures other than a malformed URL. In
                        // the malformed-URL case the dialog has already been dismissed above.
                        dialogProgressBar.visibility = View.GONE
                        ivPlayVideo.visibility = View.GONE
                        // Logging runs on the UI thread, and it is skipped entirely when activity
                        // is already null.
                        activity?.runOnUiThread {
                            // The post URL is added to the event only while the fragment is
                            // attached.
                            if (isAdded) {
                                firebaseAnalytics.logEvent(
                                    "extract_video_failed",
                                    bundleOf(
                                        "reason" to e.message,
                                        "url" to "https://instagram.com/p/" + edge.node.shortcode
                                    )
                                )
                            } else {
                                firebaseAnalytics.logEvent(
                                    "extract_video_failed",
                                    bundleOf("reason" to e.message)
                                )
                            }
                        }
                    }
                })
            dialog.onDismiss {
                // Dismissing the dialog in any way, whether by cancel, download, back or the
                // failure path, cancels the view model's outstanding requests.
                viewModel.cancelAllRequests()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.menu_facebook, menu)
    }

    /**
     * The request code 1001 matches the one used in requestPermissions below. Once both storage
     * permissions are granted, EasyPermissions calls this method again, so the download continues
     * without a second tap.
     */
    @AfterPermissionGranted(1001)
    fun startDownloadFile() {
        activity?.let { activity ->
            if (EasyPermissions.hasPermissions(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                // run is skipped when selectedItem is null. In that case only the toast below is
                // shown.
                selectedItem?.run {
                    viewModel.startDownload(this)
                }
                ToastUtils.showToast(activity, R.string.start_downloading)
            } else {
                // The rationale text passed here is empty, and the request asks for write and read
                // storage together under code 1001.
                EasyPermissions.requestPermissions(
                    this, "", 1001,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
        }
    }
}
