/*
 * Shows an exit confirmation bottom sheet. When the device is online and a secondary native ad is
 * loaded, the sheet places that ad in its container. Pressing the exit button dismisses the sheet
 * and then runs exitAction, which the host sets before showing it.
 */
package com.quavarel.app.ui.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.selnevia.fast.downloader.NativeAdManager
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ads.NativeAdHelper
import com.selnevia.fast.downloader.ui.utils.NetworkUtils
import com.selnevia.fast.downloader.AppResources.ViewIds

class ExitAppSheet: BaseBottomSheetFragment() {

    /**
     * Defaults to a no-op, so if no action is set, the button only closes the sheet.
     */
    var exitAction : () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_exit_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the loaded native ad in the sheet when online
        if (NetworkUtils.isOnline(this) && NativeAdManager.getInstance().getSecondaryAds().value != null && activity != null) {
            // Inflated with no parent, so the card gets layout params only when it is added to the
            // container below.
            val adView = LayoutInflater.from(context)
                .inflate(R.layout.unified_native_advanced_ad, null) as CardView
            val unifiedNativeAdView = adView.findViewById<UnifiedNativeAdView>(R.id.unified_adview)
            NativeAdHelper.bindAd(NativeAdManager.getInstance().getSecondaryAds().value as UnifiedNativeAd, unifiedNativeAdView)
            // Clearing first leaves the bound ad as the container's only child.
            requireView().findViewById<FrameLayout>(ViewIds.native_ad_container).removeAllViews()
            requireView().findViewById<FrameLayout>(ViewIds.native_ad_container).addView(adView)
        }
        requireView().findViewById<Button>(ViewIds.btnExit).setOnClickListener {
            dismiss()
            exitAction.invoke()
        }
    }

}
