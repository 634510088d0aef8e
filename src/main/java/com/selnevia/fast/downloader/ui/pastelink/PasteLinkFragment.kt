/*
 * Takes a pasted Instagram post link, has the activity-shared HomeViewModel extract its media, and
 * offers the result for download. The get-link button, or a successful return from the login
 * screen, calls requestVideoLink. It checks the text field, swaps the button for a progress bar
 * and calls extractDownloadUrl. On success it stores selectedItem and opens a preview dialog whose
 * Download button runs startDownloadFile, which checks storage permissions before passing
 * selectedItem to viewModel.startDownload. A DownloadException instead offers a login web view
 * started with request code 3000, and a paste card slides in whenever the shared view model
 * reports a copied link.
 */
package com.selnevia.fast.downloader.ui.pastelink

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnevia.fast.downloader.AppResources.ViewIds
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ads.NativeAdHelper
import com.selnevia.fast.downloader.error.DownloadException
import com.selnevia.fast.downloader.model.search.InstagramItem
import com.selnevia.fast.downloader.ui.billing.BaseFragment
import com.selnevia.fast.downloader.ui.utils.NetworkUtils
import com.selnevia.fast.downloader.ui.utils.EditTextUtils
import com.selnevia.fast.downloader.ui.utils.KeyboardUtils
import com.selnevia.fast.downloader.ui.utils.ToastUtils
import com.selnevia.fast.downloader.ui.home.HomeViewModel
import com.selnevia.fast.downloader.ui.videocontroller.VideoControllerActivity
import com.selnevia.fast.downloader.ui.webview.WebviewActivity
import com.squareup.picasso.Picasso
import java.net.MalformedURLException
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Tab screen built on BaseFragment, whose scope is used below to run delayed work.
 */
class PasteLinkFragment : BaseFragment() {
    /**
     * Assigned in onCreate only when an activity is attached; requestVideoLink and both extraction
     * callbacks log through it, so reaching them before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * sharedViewModel scopes the view model to the host activity, so copiedLinkLiveData and
     * download state are the same instance other fragments of that activity see.
     */
    private val viewModel: HomeViewModel by sharedViewModel()

    /**
     * Last item returned by a successful extraction; startDownloadFile reads it, and while it is
     * still null no download is started.
     */
    private var selectedItem: InstagramItem? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions call the method annotated with the same request code,
        // 1001, once the user grants it, so startDownloadFile runs again without another tap.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            firebaseAnalytics = FirebaseAnalytics.getInstance(it)
        }
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called and the how-to menu never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_paste_link, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.menu_paste_link, menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed login screen returns another code and is ignored, leaving the link
        // field as it was.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // Returning from the Instagram login screen
                3000 -> {
                    val btnOpen = requireView().findViewById<Button>(ViewIds.btnGetVideoLink)
                    requestVideoLink(btnOpen)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            R.id.menu_how_to_use -> {
                val dialog = MaterialDialog(activity!!)
                    .title(R.string.how_to_use)
                    .customView(R.layout.layout_how_to_use_paste_link, scrollable = true)
                    .positiveButton(text = "OK")
                val customView = dialog.getCustomView()
                // The native ad is loaded only when online and the remote flag show_native_ads is
                // true; otherwise the dialog's ad container stays empty.
                if (NetworkUtils.isOnline(this) && FirebaseRemoteConfig.getInstance().getBoolean("show_native_ads")) {
                    val nativeAdContainer = customView?.findViewById<FrameLayout>(R.id.nativeAdContainer)
                    NativeAdHelper.loadAd(activity!!, nativeAdContainer)
                }

                dialog.show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH only affects paragraph spacing; the bold label
        // comes from the b tag.
        requireView().findViewById<TextView>(ViewIds.tvExample).text = HtmlCompat.fromHtml("<b><font>Example:</font></b> https://www.instagram.com/p/.....", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)

        setClearIcon(requireView().findViewById(ViewIds.tfLink))

        // The button follows the field: any non-empty text enables it and clearing the text
        // disables it, so an empty field cannot be submitted from this button.
        EditTextUtils.observeEditText(
            requireView().findViewById(ViewIds.tfLink), afterTextChanged = {
                requireView().findViewById<Button>(ViewIds.btnGetVideoLink).isEnabled = true
            },
            emptyTextChanged = {
                requireView().findViewById<Button>(ViewIds.btnGetVideoLink).isEnabled = false
            })

        // Emptying the field through the clear icon also fires emptyTextChanged above, which
        // disables the get-link button.
        EditTextUtils.onDrawableRightClicked(edittext = requireView().findViewById(ViewIds.tfLink)) {
            it.text?.clear()
        }

        requireView().findViewById<Button>(ViewIds.btnGetVideoLink).setOnClickListener { button ->
            requestVideoLink(button)
        }

        // Observation starts only after a 1000 ms delay, with the fragment as lifecycle owner; the
        // observer reads the current value from the LiveData rather than its argument, and null or
        // empty links never show the card.
        scope.launch {
            delay(1000)
            viewModel.copiedLinkLiveData.observe(this@PasteLinkFragment, Observer {
                if (!viewModel.copiedLinkLiveData.value.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(ViewIds.tvLinkCopied).text = viewModel.copiedLinkLiveData.value
                    animateCardIn()
                }
            })
        }

        requireView().findViewById<ImageButton>(ViewIds.btnClose).setOnClickListener {
            animateCardOut()
        }

        // Pasting only fills the field, which enables the button through the text observer;
        // extraction still waits for a tap on get link.
        requireView().findViewById<MaterialButton>(ViewIds.btnPaste).setOnClickListener {
            requireView().findViewById<TextInputEditText>(ViewIds.tfLink).setText(viewModel.copiedLinkLiveData.value)
            animateCardOut()

            KeyboardUtils.hideKeyboard(this)
        }

        requireView().findViewById<FloatingActionButton>(ViewIds.btnOpenFacebook).setOnClickListener {
            openInstagramApp()
        }

        // Here the native ad depends only on being online, without the show_native_ads remote flag
        // checked by the menu and preview dialog.
        if (NetworkUtils.isOnline(this)) {
            NativeAdHelper.loadAd(
                activity!!,
                requireView().findViewById(ViewIds.nativeAdContainer)
            )
        }
    }

    private fun requestVideoLink(btnOpen: View) {
        // Logged on every attempt, including ones rejected by the checks below.
        firebaseAnalytics.logEvent("action_get_video_link_from_tab2", null)
        if (!requireView().findViewById<TextInputEditText>(ViewIds.tfLink)
                .text.isNullOrEmpty() && URLUtil.isValidUrl(requireView().findViewById<TextInputEditText>(ViewIds.tfLink).text.toString())
            && requireView().findViewById<TextInputEditText>(ViewIds.tfLink).text.toString().contains("instagram.com")
        ) {

            // INVISIBLE rather than GONE keeps the button's space in the layout while the progress
            // bar shows.
            btnOpen.visibility = View.INVISIBLE

            val progressBar = requireView().findViewById<ProgressBar>(ViewIds.getLinkProgressBar)

            progressBar.visibility = View.VISIBLE

            KeyboardUtils.hideKeyboard(this)

            // Any open paste card is dismissed so it cannot be used while extraction runs.
            animateCardOut()

            // The URL is read from the field at call time; UI changes in the success callback and
            // most of the failure callback are wrapped in runOnUiThread.
            viewModel.extractDownloadUrl(
                instagramUrl = requireView().findViewById<TextInputEditText>(ViewIds.tfLink).text.toString(), onExtractSuccess = { selectedItem ->
                    this@PasteLinkFragment.firebaseAnalytics.logEvent("extract_video_successfully", null)
                    this@PasteLinkFragment.selectedItem = selectedItem

                    activity?.let { hostActivity ->
                        hostActivity.runOnUiThread {
                            // Restores the button and removes the progress bar before the preview
                            // dialog opens.
                            btnOpen.visibility = View.VISIBLE
                            requireView().findViewById<ProgressBar>(ViewIds.getLinkProgressBar).visibility = View.GONE

                            // Only the VIDEO content type gets video_found; every other type is
                            // titled as a photo.
                            val title = if (selectedItem.contentType.contentEquals(InstagramItem.ContentType.VIDEO)) {
                                R.string.video_found
                            } else {
                                R.string.photo_found
                            }

                            // The first positiveButton call sets the button text and the second
                            // attaches the click action, which starts the permission-checked
                            // download.
                            val dialog = MaterialDialog(hostActivity)
                                .title(title)
                                .customView(R.layout.layout_download_dialog, scrollable = true)
                                .positiveButton(R.string.download)
                                .negativeButton(android.R.string.cancel)
                                .positiveButton {
                                    this@PasteLinkFragment.startDownloadFile()
                                }

                            // The custom view was set two calls earlier, so this non-null
                            // assertion relies on customView having run.
                            val view = dialog.getCustomView()!!

                            val ivVideoCover: ImageView = view.findViewById(R.id.ivVideoCover)
                            val adViewBanner: AdView = view.findViewById(R.id.adView_banner)
                            val ivPlayVideo: ImageView = view.findViewById(R.id.ivPlayVideo)

                            // The listener reveals the banner only after an ad has loaded.
                            adViewBanner.adListener = object : AdListener() {
                                override fun onAdLoaded() {
                                    super.onAdLoaded()
                                    adViewBanner.visibility = View.VISIBLE
                                }
                            }

                            // Only videos with a non-empty mediaUrl open in
                            // VideoControllerActivity through the VIDEO_PATH extra; tapping a
                            // photo cover does nothing.
                            ivVideoCover.setOnClickListener {
                                if (selectedItem.contentType.contentEquals(InstagramItem.ContentType.VIDEO) && !TextUtils.isEmpty(
                                        selectedItem.mediaUrl
                                    )
                                ) {
                                    val intent = Intent(activity, VideoControllerActivity::class.java)
                                    intent.putExtra("VIDEO_PATH", selectedItem.mediaUrl)
                                    startActivity(intent)
                                }
                            }

                            // Online, the dialog gets either a native ad or a banner depending on
                            // show_native_ads, never both; offline it gets neither.
                            if (NetworkUtils.isOnline(this@PasteLinkFragment)) {
                                if (FirebaseRemoteConfig.getInstance().getBoolean("show_native_ads")) {
                                    NativeAdHelper.loadAd(
                                        activity!!,
                                        view.findViewById(ViewIds.native_ad_container)
                                    )
                                } else {
                                    val adRequest = AdRequest.Builder().build()
                                    adViewBanner.loadAd(adRequest)
                                }
                            }

                            // Picasso loads the thumbnail asynchronously into the cover, so the
                            // dialog may open before the image appears.
                            Picasso.get().load(selectedItem.thumbnail).into(ivVideoCover)

                            // The play overlay marks videos only, matching the tap rule on the
                            // cover above.
                            if (selectedItem.contentType.contentEquals(InstagramItem.ContentType.VIDEO)) {
                                ivPlayVideo.visibility = View.VISIBLE
                            } else {
                                ivPlayVideo.visibility = View.GONE
                            }

                            dialog.show()
                        }
                    }
                }, onExtractFailed = { error ->
                    error.printStackTrace()

                    if (error is MalformedURLException) {
                        // This case shows a toast, brings the button back and returns at once, so
                        // none of the analytics steps below run for it.
                        ToastUtils.showToast(this@PasteLinkFragment, "URL is invalid! Please try again!")
                        btnOpen.visibility = View.VISIBLE
                        view?.findViewById<ProgressBar>(ViewIds.getLinkProgressBar)?.visibility = View.GONE
                        return@extractDownloadUrl
                    }

                    activity?.runOnUiThread {
                        // The logged URL is read from the field only while the fragment is
                        // visible; otherwise the event carries just the error message.
                        if (isVisible) {
                            firebaseAnalytics.logEvent("extract_video_failed", bundleOf("reason" to error.message, "url" to requireView().findViewById<TextInputEditText>(ViewIds.tfLink).text.toString()))
                        } else {
                            firebaseAnalytics.logEvent("extract_video_failed", bundleOf("reason" to error.message))
                        }
                        btnOpen.visibility = View.VISIBLE
                        requireView().findViewById<ProgressBar>(ViewIds.getLinkProgressBar).visibility = View.GONE

                        // A DownloadException leads to the login dialog, which can end in a retry
                        // through onActivityResult; UnknownHostException gets a network toast; any
                        // other error gets video_not_found.
                        when (error) {
                            is DownloadException -> {
                                showLoginDialog(requireView().findViewById<TextInputEditText>(ViewIds.tfLink).text.toString())
                            }
                            is UnknownHostException -> {
                                ToastUtils.showToast(this@PasteLinkFragment, "No Network Connection")
                            }
                            else -> {
                                ToastUtils.showToast(this@PasteLinkFragment, R.string.video_not_found)
                            }
                        }
                    }
                })
        } else {
            // Reached when any of the three input checks fails; no extraction is requested.
            activity?.let { ToastUtils.showToast(it, R.string.video_url_is_not_valid) }
        }
    }

    /**
     * The login page always opens at the Instagram home page; its result comes back through
     * onActivityResult under request code 3000.
     */
    private fun showLoginDialog(url: String) {
        context?.let { ctx ->
            MaterialDialog(ctx).show {
                title(R.string.login_required_title)
                message(R.string.login_require_desc)
                positiveButton(R.string.login)
                negativeButton(R.string.cancel)
                // As in the preview dialog, the first positiveButton sets the label and this one
                // sets the action.
                positiveButton {
                    val intent = Intent(ctx, WebviewActivity::class.java)
                    intent.putExtra("instagram_url", "https://www.instagram.com/")
                    startActivityForResult(intent, 3000)
                }
            }
        }
    }

    /**
     * EasyPermissions calls this again after request 1001 is granted, which is why it is public
     * and annotated.
     */
    @AfterPermissionGranted(1001)
    fun startDownloadFile() {
        if (activity != null) {
            // Both storage permissions must be held; if either is missing, both are requested
            // under code 1001.
            if (EasyPermissions.hasPermissions(
                    activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                // Already have permission, do the thing
                selectedItem?.let {
                    viewModel.startDownload(it)
                }
                activity?.let {
                    ToastUtils.showToast(it, R.string.start_downloading)
                }
            } else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(
                    this, "",
                    1001, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic size
     * first or the icon would draw at zero size; it goes in the right slot, which
     * onDrawableRightClicked watches.
     */
    private fun setClearIcon(editText: EditText) {
        activity?.let {
            val imgClear = ContextCompat.getDrawable(it, R.drawable.ic_round_clear)
            imgClear?.setBounds(0, 0, imgClear.intrinsicWidth, imgClear.intrinsicHeight)
            editText.setCompoundDrawables(null, null, imgClear, null)
        }
    }

    /**
     * Each entry resets the card to fully transparent and 100 pixels below its place, then after a
     * 300 ms delay slides it up over 500 ms; the OvershootInterpolator carries it slightly past
     * its place before settling.
     */
    private fun animateCardIn() {
        requireView().findViewById<CardView>(ViewIds.cardPasteLink).visibility = View.VISIBLE
        requireView().findViewById<CardView>(ViewIds.cardPasteLink).alpha = 0f
        requireView().findViewById<CardView>(ViewIds.cardPasteLink).translationY = 100f
        requireView().findViewById<CardView>(ViewIds.cardPasteLink).animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(500)
            .setStartDelay(300)
            .setInterpolator(OvershootInterpolator())
            .start()


    }

    /**
     * Reverses the entry motion over 500 ms and sets the card to GONE only when the animation
     * ends, so it keeps its layout space while fading.
     */
    private fun animateCardOut() {
        requireView().findViewById<CardView>(ViewIds.cardPasteLink).animate()
            .translationY(100f)
            .alpha(0f)
            .setDuration(500)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(p0: Animator?) {
                    // The slide may end after the view is gone, e.g. when the screen is rotated
                    view?.findViewById<CardView>(ViewIds.cardPasteLink)?.visibility =
                        View.GONE
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationRepeat(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }
            })
            .start()
    }

    /**
     * Nothing happens when no activity is attached, because the package manager is then null.
     */
    private fun openInstagramApp() {
        val pm = activity?.packageManager
        if (pm != null) {
            // A launch intent exists only when the Instagram app is installed; otherwise a market
            // URI opens its store listing instead.
            val instagramIntent = pm.getLaunchIntentForPackage("com.instagram.android")
            if (instagramIntent != null) {
                instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(instagramIntent)
            } else {
                val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("market://details?id=com.instagram.android"))
                startActivity(intent)
            }
        }
    }

    /**
     * Called by the paging container when the tab's visibility changes; the native ad is reloaded
     * only on becoming visible and when the remote flag refresh_native_fragment is true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("refresh_native_fragment")) {
                scope.launch {
                    // The 1000 ms delay runs before the reload, and view may already be null by
                    // then, which is why the container lookup uses a safe call.
                    delay(1000)
                    NativeAdHelper.loadAd(
                        activity!!,
                        view?.findViewById<FrameLayout>(ViewIds.nativeAdContainer)
                    )
                }
            }
        }
    }
}
