/*
 * Loads one native ad into a caller-supplied FrameLayout, but only when the remote config flag
 * allows it. loadAd builds an AdLoader with muted video and a logging listener. When an ad
 * arrives, NativeAdLoadedListener inflates a card layout and bindAd fills its views from the ad.
 * The card then replaces whatever the FrameLayout held. Nothing is kept between calls, since each
 * loadAd creates a fresh loader and listener.
 */
package com.selnevia.fast.downloader.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Button
import androidx.cardview.widget.CardView
import timber.log.Timber
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnevia.fast.downloader.R

class NativeAdHelper {
    companion object {

        /**
         * Holds the target layout and context for a single load, so the inflated card goes into
         * the FrameLayout passed to that loadAd call.
         */
        internal class NativeAdLoadedListener(
            private val layout: FrameLayout?,
            private val context: Context
        ): UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
                // A null layout drops the loaded ad, and nothing is inflated or bound.
                if (layout == null) return
                val inflater = LayoutInflater.from(context)
                // The card is inflated without a parent, so it is attached only after binding; the
                // cast fails if the layout's root is not a CardView.
                val view: CardView = inflater.inflate(R.layout.unified_native_advanced_ad, null) as CardView
                val adView: UnifiedNativeAdView = view.findViewById(R.id.unified_adview)
                bindAd(nativeAd, adView)
                // Clearing first makes a repeated load into the same FrameLayout replace the
                // earlier ad instead of stacking a second card.
                layout.removeAllViews()
                layout.addView(view)
            }
        }
        fun loadAd(context: Context, layout: FrameLayout?) {
            // If the flag is false, the method returns before any request and the layout keeps its
            // current contents.
            if (!FirebaseRemoteConfig.getInstance().getBoolean("show_native_ads")) return
            // The ad unit id comes from string resources, and video ads start muted.
            val adLoader = AdLoader.Builder(context
                , context.getString(R.string.native_ad_id))
                .forUnifiedNativeAd(NativeAdLoadedListener(layout, context))
                .withNativeAdOptions(NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build())
                .withAdListener(AdEventLogger()).build()
            // Each call sends exactly one request, and its result reaches the listener built
            // above.
            adLoader.loadAd(AdRequest.Builder()
                .addTestDevice("3CC2D11BDFC3A2CD389C78F275672BDA")
                .build())
        }

        /**
         * Logs load, failure and impression events with Timber and never touches the view.
         */
        private class AdEventLogger: AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                Timber.d("onAdLoaded")
            }

            /**
             * The error code is logged as a raw integer and nothing else happens, so a failed load
             * leaves the layout unchanged.
             */
            override fun onAdFailedToLoad(errorCode: Int) {
                Timber.d("onAdFailedToLoad Native Advanced: $errorCode")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                Timber.d("onAdImpression")
            }
        }

        /**
         * Registers each asset view on adView, then copies the ad's fields into them; a null ad
         * returns before any view is touched, and the casts assume the layout's view types.
         */
        fun bindAd(nativeAd: UnifiedNativeAd?, adView: UnifiedNativeAdView) {
            if (nativeAd == null) return
            adView.mediaView = adView.findViewById<MediaView>(R.id.ad_media)
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
            (adView.headlineView as TextView).text = nativeAd.headline
            (adView.bodyView as TextView).text = nativeAd.body
            (adView.callToActionView as Button).text = nativeAd.callToAction

            // Set the icon (app icon) from the ad, handling cases where the ad may
            // not have an icon.
            val icon = nativeAd.icon
            if (icon == null) {
                // GONE frees the icon's space in the layout, while a missing rating or advertiser
                // uses INVISIBLE below and keeps its space.
                adView.iconView.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(icon.drawable)
                adView.iconView.visibility = View.VISIBLE
            }

            // Set the star rating from the ad, handling cases where the ad may
            // not have a star rating.
            val starRating = nativeAd.starRating
            if (starRating == null) {
                // INVISIBLE keeps the rating bar's space, so the surrounding layout does not shift
                // when an ad has no rating.
                adView.starRatingView.visibility = View.INVISIBLE
            } else {
                (adView.starRatingView as RatingBar).rating = starRating.toFloat()
                adView.starRatingView.visibility = View.VISIBLE
            }

            // Set the advertiser from the ad, handling cases where the ad may
            // not have an advertiser.
            val advertiser = nativeAd.advertiser
            if (advertiser == null) {
                adView.advertiserView.visibility = View.INVISIBLE
            } else {
                (adView.advertiserView as TextView).text = advertiser
                adView.advertiserView.visibility = View.VISIBLE
            }

            // setNativeAd tells the Google Mobile Ads SDK that the ad is already rendered.
            adView.visibility = View.VISIBLE
            adView.setNativeAd(nativeAd)
        }
    }
}
