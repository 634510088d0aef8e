/*
 * Preloads native ads through one shared instance and hands them out as two LiveData streams.
 * preloadNativeAds builds a loader that asks for two ads; each delivered ad raises a counter, and
 * the counter's parity picks the stream that receives it. Observers of getPrimaryAds and
 * getSecondaryAds are handed each new ad as it is set.
 */
package com.selnevia.fast.downloader

import android.content.Context
import androidx.lifecycle.MutableLiveData
import timber.log.Timber
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd

class NativeAdManager {

    private val primaryAds = MutableLiveData<UnifiedNativeAd>()
    private val secondaryAds = MutableLiveData<UnifiedNativeAd>()
    private lateinit var adLoader: AdLoader
    /**
     * Counts delivered ads for the whole process; with two ads the first (count 1) goes to
     * primaryAds and the second (count 2) to secondaryAds.
     */
    private var adCounter = 0

    fun getPrimaryAds(): MutableLiveData<UnifiedNativeAd> = primaryAds
    fun getSecondaryAds(): MutableLiveData<UnifiedNativeAd> = secondaryAds

    companion object {
        private var instance: NativeAdManager? = null
        fun getInstance(): NativeAdManager {
            if (instance == null) {
                instance = NativeAdManager()
            }
            return instance!!
        }
    }

    fun preloadNativeAds(context: Context) {
        Timber.d("Native Ads is preloading...")
        val adId = context.getString(R.string.native_ad_id)
        val builder = AdLoader.Builder(context, adId)
        builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { nativeAd ->
            Timber.d("NativeAd received")
            adCounter++
            // Received ads alternate between the two streams
            when (adCounter % 2) {
                0 -> secondaryAds.setValue(nativeAd)
                1 -> primaryAds.setValue(nativeAd)
            }
        })
        builder.withAdListener(NativeAdListener())
        adLoader = builder.build()
        // Requests up to two ads in one call. A later call replaces adLoader but the counter keeps
        // going, so stream order follows the total count.
        adLoader.loadAds(AdRequest.Builder().addTestDevice("3CC2D11BDFC3A2CD389C78F275672BDA").build(), 2)
    }

    /**
     * Only logs load results; the ads themselves arrive through the listener given to
     * forUnifiedNativeAd.
     */
    class NativeAdListener : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            Timber.d("NativeAd onAdLoaded")
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
            Timber.d("NativeAd failed: $errorCode")
        }
    }
}
