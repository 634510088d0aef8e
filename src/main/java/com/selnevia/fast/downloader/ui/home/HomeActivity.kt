package com.selnevia.fast.downloader.ui.home

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.edit
import androidx.lifecycle.Observer
import com.quavarel.app.ui.sheets.ExitAppSheet
import com.selnevia.fast.downloader.NativeAdManager
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ui.FullscreenAdDialog
import com.selnevia.fast.downloader.ui.billing.BillingBaseActivity
import com.selnevia.fast.downloader.ui.rating.RateUsDialog
import kotlinx.android.synthetic.main.activity_home.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The start screen: the Search, Paste link and Download pages, which share this activity's
 * HomeViewModel.
 */
class HomeActivity : BillingBaseActivity() {

    private val viewModel: HomeViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(toolbar)

        viewPager.adapter = HomePagerAdapter(this, supportFragmentManager)
        tabs.setupWithViewPager(viewPager)

        // A started download is followed on the Download page.
        viewModel.downloadingLiveData.observe(this, Observer { downloading ->
            if (downloading == true) viewPager.currentItem = 2
        })

        // Free users see the full-screen ad once a native ad has arrived for it.
        NativeAdManager.getInstance().getPrimaryAds().observe(this, Observer { nativeAd ->
            if (nativeAd != null && isFreeUser()) FullscreenAdDialog().show(supportFragmentManager, "fullscreen_ad")
        })

        // RateUsDialog counts this start among the opens (a re-created screen is no new start).
        if (savedInstanceState == null) {
            val prefs = getSharedPreferences("facebook-downloader", Context.MODE_PRIVATE)
            prefs.edit { putLong("open_times", prefs.getLong("open_times", 0) + 1) }
            RateUsDialog.shouldShowRatingDialog(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // A link copied in another app is offered on the Paste link page.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = clipboard.primaryClip?.getItemAt(0)?.coerceToText(this)?.toString()
        if (!text.isNullOrEmpty() && viewModel.isNewLink(text)) {
            viewModel.copiedLinkLiveData.value = text
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_remove_ad) {
            launchPurchaseFlow()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        ExitAppSheet().apply { exitAction = { finish() } }.show(supportFragmentManager, "exit_app")
    }
}
