/*
 * Shows a full-screen dialog holding the app's primary native ad and closes it by itself after
 * three seconds, or sooner when the close button is tapped. onCreate fixes the style and opens the
 * shared preferences. onViewCreated then records the opening time, binds the ad, starts the
 * countdown that updates a seconds label, and wires the button. onDestroyView stops the timer, and
 * onDismiss passes the dismissal on to the listener if one is set.
 */
package com.selnevia.fast.downloader.ui

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import timber.log.Timber
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.selnevia.fast.downloader.AppResources
import com.selnevia.fast.downloader.InterstitialAdManager
import com.selnevia.fast.downloader.NativeAdManager
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ads.NativeAdHelper

/**
 * A simple [Fragment] subclass.
 */
class FullscreenAdDialog : DialogFragment() {

    /**
     * Created in onViewCreated and cancelled in onDestroyView, so it never outlives the view that
     * onTick reads.
     */
    private lateinit var countDownTimer: CountDownTimer

    private var prefs: SharedPreferences? = null

    private var adCallback: InterstitialAdManager.AdDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
        // Set before onViewCreated, which stores the opening time in it
        prefs = activity!!.getSharedPreferences("facebook-downloader", Context.MODE_PRIVATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        Timber.d("onCreateView")

        // The screen is logged to analytics only while the fragment is attached to an activity.
        return inflater.inflate(R.layout.activity_fullscreen_banner_ad, container, false).apply {
            if (activity != null) {
                FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!, "FullscreenAdDialog", null /* class override */)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog
        if (dialog != null) {
            // The dialog window is sized here rather than in onCreateView because the window's
            // layout is only applied once the dialog is starting; MATCH_PARENT in both directions
            // fills the screen.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("onViewCreated")

        // The timestamp is stored in milliseconds and written asynchronously.
        prefs?.edit {
            putLong("last_time_interstitial_opened", System.currentTimeMillis())
        }

        // Set up ads
        val unifiedNativeAd = NativeAdManager.getInstance().getPrimaryAds().value
        val adView = view.findViewById<UnifiedNativeAdView>(AppResources.ViewIds.unified_adview)

        NativeAdHelper.bindAd(unifiedNativeAd, adView)

        // Runs for 3000 ms and ticks about every 1000 ms.
        countDownTimer = object : CountDownTimer(3000, 1000){
            override fun onTick(millisUntilFinished: Long) {
                val autoCloseTextView = requireView().findViewById<TextView>(AppResources.ViewIds.tv_auto_close)
                // Adding 999 before the division rounds up, so 2999 ms left shows "3s", 2001 ms
                // shows "3s" and 2000 ms shows "2s".
                autoCloseTextView.text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {

                // dismiss() after the state has been saved would throw, so in that case the dialog
                // simply stays open.
                if (!isStateSaved) {
                    dismiss()
                }

            }
        }.apply {
            start()
        }

        val closeButton = view.findViewById<ImageButton>(AppResources.ViewIds.btnClose)
        closeButton.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        countDownTimer.cancel()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        adCallback?.onDismissed()
        super.onDismiss(dialog)
    }
}
