/*
 * Keeps one interstitial ad per process and decides when to show it. initialize must run first: it
 * opens the preferences, creates the ad, wires its listener and starts the first load.
 * showInterstitial shows the ad only when prefs.isFreeUser() is true, the ad is loaded and the
 * remote-config interval has passed; otherwise the callback is called at once. The listener
 * records the open time the interval is measured from, reloads after each close, and allows one
 * retry after a failed load, tracked by loadFailed.
 */
package com.selnevia.fast.downloader

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import timber.log.Timber
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnevia.fast.downloader.ui.utils.isFreeUser

class InterstitialAdManager {

    private var interstitialAd: InterstitialAd? = null
    private var prefs: SharedPreferences? = null
    /**
     * Callback for the ad being shown; onAdClosed calls it and clears it, so it fires once per
     * show.
     */
    private var pendingCallback: AdDismissListener? = null
    /**
     * True once a failed load has been retried; blocks further automatic reloads until a load
     * succeeds or an ad opens.
     */
    private var loadFailed = false

    companion object {
        private var instance: InterstitialAdManager? = null

        fun getInstance(): InterstitialAdManager {
            if (instance == null) {
                instance = InterstitialAdManager()
            }
            return instance!!
        }
    }

    fun initialize(context: Context) {
        prefs = context.getSharedPreferences("facebook-downloader", Context.MODE_PRIVATE)
        interstitialAd = InterstitialAd(context)
        interstitialAd!!.adUnitId = context.getString(R.string.fullscreen_ad_id)
        interstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                // The caller resumes here, then the next ad is requested so one is ready for the
                // following show.
                pendingCallback?.onDismissed()
                pendingCallback = null
                loadInterstitial()
            }

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                Timber.d("onAdFailedToLoad:$i")
                if (!loadFailed) {
                    loadInterstitial()
                    loadFailed = true
                }
            }

            override fun onAdOpened() {
                super.onAdOpened()
                loadFailed = false
                // Stored in milliseconds; showInterstitial measures its interval from this time.
                prefs!!.edit {  putLong("last_time_interstitial_opened", System.currentTimeMillis()) }
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                Timber.d("onAdLoaded")
                loadFailed = false
            }
        }

        loadInterstitial()
    }

    private fun loadInterstitial() {
        if (interstitialAd != null) {
            Timber.d("loadInterstitial")
            val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
            interstitialAd?.loadAd(adRequest)
        }
    }

    fun isAdLoaded(): Boolean {
        // False before initialize, while interstitialAd is still null.
        return interstitialAd?.isLoaded ?: false
    }

    fun showInterstitial(ignoreInterval: Boolean, callback: AdDismissListener?) {
        // These checks return without calling the callback when initialize hasn't run, the user
        // isn't free or no ad exists.
        if (prefs == null) return
        if (!prefs!!.isFreeUser() || interstitialAd == null) return
        if (isAdLoaded()) {
            val lastTime = prefs!!.getLong("last_time_interstitial_opened", 0)
            // Seconds since the last opening. With no stored time lastTime is 0, so the first ad
            // passes. Example: opened 90 000 ms ago gives 90, which passes an interval of 60 but
            // not 120.
            val adInterval = (System.currentTimeMillis() - lastTime) / 1000
            if (ignoreInterval || adInterval >= FirebaseRemoteConfig.getInstance().getLong("full_screen_ad_interval")) {
                // The callback waits for onAdClosed instead of being called here.
                pendingCallback = callback
                interstitialAd!!.show()
            } else {
                callback?.onDismissed()
            }
        } else {
            // No ad ready: request one unless a retry has already failed, and let the caller go on
            // without an ad.
            if (!loadFailed) {
                loadInterstitial()
            }
            callback?.onDismissed()
        }
    }

    interface AdDismissListener {
        fun onDismissed()
    }
}
