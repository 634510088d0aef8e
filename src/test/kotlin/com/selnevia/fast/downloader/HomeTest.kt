/*
 * Checks HomeActivity's dialogs and its ad and purchase paths: the rate-us prompt driven by the
 * open count in prefs, the points-style rating dialog chosen through remote-config defaults, the
 * exit sheet on back, the remove-ads purchase and the full-screen native ad. interstitialCallsBack
 * runs both before and after a purchase, showing whether the interstitial path calls its listener
 * during the call itself.
 */
package com.selnevia.fast.downloader

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quavarel.app.ui.sheets.ExitAppSheet
import com.selnevia.fast.downloader.AppResources.ViewIds
import com.selnevia.fast.downloader.ui.FullscreenAdDialog
import com.selnevia.fast.downloader.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {

    /**
     * performIdentifierAction returns true only when the item exists and is handled, so a missing
     * menu item fails the test.
     */
    private fun HomeActivity.clickToolbarItem(id: Int) =
        assertTrue(findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0))

    /**
     * calledBack is read straight after showInterstitial, without running the looper, so only a
     * callback made during the call counts.
     */
    private fun interstitialCallsBack(): Boolean {
        var calledBack = false
        InterstitialAdManager.getInstance().initialize(app)
        InterstitialAdManager.getInstance().showInterstitial(false, object : InterstitialAdManager.AdDismissListener {
            override fun onDismissed() { calledBack = true }
        })
        return calledBack
    }

    @Test
    fun rateUsShowsOnTheConfiguredMultipleUntilRated() {
        // Each case seeds the count and the rated flag before launch; a fresh start adds one, so 4
        // becomes 5 and prompts, 5 becomes 6 and does not, and a rated user is never prompted.
        for ((opensBefore, rated, shows) in listOf(Triple(4L, false, true), Triple(5L, false, false), Triple(4L, true, false))) {
            // Clears the previous round's dialog, so latestTitle is null when this launch shows
            // none.
            ShadowDialog.reset()
            prefs.edit().putLong("open_times", opensBefore).putBoolean("rated", rated).apply()
            launchHome()
            assertEquals(opensBefore + 1, prefs.getLong("open_times", 0))
            assertEquals("$opensBefore opens, rated $rated", if (shows) app.getString(R.string.do_you_love_using_this_app) else null, latestTitle())
        }
    }

    @Test
    fun pointsDialogStoresThePickedScore() {
        // Style 3 with an open threshold of 1 makes the points dialog appear on this first open,
        // when the count goes from 0 to 1.
        FirebaseRemoteConfig.getInstance().setDefaults(mapOf<String, Any>("rating_dialog_style" to 3, "rating_dialog_after_open_times" to 1))
        launchHome()
        val dialog = latestDialog()
        val eight = dialog.findViewById<View>(R.id.btn_point_8)
        eight.performClick()
        assertTrue(eight.isSelected)
        // Picking 8 selects only that button.
        assertFalse(dialog.findViewById<View>(R.id.btn_point_7).isSelected)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
        assertTrue(prefs.getBoolean("rated", false))
        // The analytics event is checked through the log lines written under the FirebaseAnalytics
        // tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("rate_point") && it.msg.contains("point=8") })
        assertEquals(app.getString(R.string.thank_you), latestDialog().titleText())
    }

    @Test
    fun backShowsTheExitSheetWhoseExitFinishes() {
        val activity = launchHome()
        // Back does not finish by itself; it only shows the sheet, whose exit button finishes.
        activity.onBackPressed()
        settle()
        assertFalse(activity.isFinishing)
        val sheet = activity.supportFragmentManager.findFragmentByTag("exit_app") as ExitAppSheet
        sheet.requireView().findViewById<View>(ViewIds.btnExit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun purchaseRemovesAdsOnlyOncePurchased() {
        val activity = launchHome()
        // Starting the purchase flow leaves the user free; only onProductPurchased with the
        // remove-ads product changes that.
        activity.clickToolbarItem(R.id.menu_remove_ad)
        assertTrue(activity.isFreeUser())

        activity.onProductPurchased("com.selnevia.remove_ad", null)
        assertEquals(app.getString(R.string.purchase_successfully_notification), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFreeUser())
        // After the purchase, showInterstitial no longer calls the listener during the call.
        assertFalse(interstitialCallsBack())
    }

    @Test
    fun adsGoOnAtOnceWithoutAnAdAndTheFullscreenAdClosesItself() {
        // With no interstitial loaded, the listener is called at once, so callers go on without
        // waiting.
        assertTrue(interstitialCallsBack())

        val activity = launchHome()
        // Fixed ad fields: a null icon, 4.0 stars and a null advertiser, each of which the dialog
        // must show in its own way.
        val ad = object : UnifiedNativeAd() {
            override fun getHeadline() = "Headline"
            override fun getBody() = "Body"
            override fun getCallToAction() = "Install"
            override fun getIcon(): Image? = null
            override fun getStarRating(): Double? = 4.0
            override fun getAdvertiser(): String? = null
        }
        try {
            // HomeActivity opens the full-screen ad when a non-null native ad arrives for a free
            // user.
            NativeAdManager.getInstance().getPrimaryAds().value = ad
            // Runs the observer delivery and the fragment transaction that shows the dialog.
            ShadowLooper.idleMainLooper()
            val dialog = activity.supportFragmentManager.findFragmentByTag("fullscreen_ad") as FullscreenAdDialog
            val view = dialog.requireView()
            assertTrue(prefs.contains("last_time_interstitial_opened"))
            assertEquals("Headline", view.findViewById<TextView>(R.id.ad_headline).text.toString())
            // A null icon hides its view (GONE), while a null advertiser keeps its space
            // (INVISIBLE).
            assertEquals(View.GONE, view.findViewById<View>(R.id.ad_app_icon).visibility)
            assertEquals(4.0f, view.findViewById<RatingBar>(R.id.ad_stars).rating)
            assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.ad_advertiser).visibility)
            // Reads the countdown text and then advances one second, three times; after the third
            // second the dialog must be gone.
            val countdown = (1..3).map {
                view.findViewById<TextView>(ViewIds.tv_auto_close).text.toString().also { settle(1) }
            }
            assertEquals(listOf("3s", "2s", "1s"), countdown)
            assertNull(activity.supportFragmentManager.findFragmentByTag("fullscreen_ad"))
        } finally {
            // NativeAdManager is a singleton that outlives the test, so its ad is cleared;
            // otherwise a later test's HomeActivity would open the full-screen ad at launch.
            NativeAdManager.getInstance().getPrimaryAds().value = null
        }
    }

}
