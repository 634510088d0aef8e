/*
 * Shows one local image full screen and lets the user share it. onCreate reads the file path from
 * the PHOTO_PATH extra, has Picasso load that file into the image view, and keeps the path in a
 * field that the share action reads later. The system bars are hidden again each time the window
 * regains focus, so full screen returns after the share chooser or any other window has covered
 * it.
 */
package com.selnevia.fast.downloader.ui.photoviewcontroller

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.selnevia.fast.downloader.R
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_photo_view.*
import timber.log.Timber
import java.io.File

class ImageViewController : AppCompatActivity() {

    /**
     * Set in onCreate from the launching intent and read again when the share item is tapped.
     */
    private lateinit var photoPath: String
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_view)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        // The !! throws if the caller left out PHOTO_PATH, and the value is used as a plain
        // file-system path rather than a URI.
        photoPath = intent.getStringExtra("PHOTO_PATH")!!
        Picasso.get().load(Uri.fromFile(File(photoPath))).into(ivFullscren)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setCurrentScreen(this, "VideoControllerActivity", null)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share_action) {
            shareImage(photoPath)
        }
        // The share case still falls through to the superclass, so the return value is whatever
        // the default handling gives.
        return super.onOptionsItemSelected(item)
    }

    /**
     * FileProvider turns the file into a content URI under the app's provider authority, so the
     * path must lie in a directory that provider shares, or getUriForFile throws
     * IllegalArgumentException.
     */
    private fun shareImage(path: String) {
        val shareIntent = ShareCompat.IntentBuilder.from(this)
            .setType("image/*")
            .setStream(
                FileProvider.getUriForFile(
                    this,
                    "com.selnevia.fast.downloader.provider",
                    File(path)
                )
            )
            .createChooserIntent()
        // The chooser starts only if some activity can handle it; otherwise the tap does nothing.
        if (shareIntent.resolveActivity(packageManager) != null) {
            startActivity(shareIntent)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Timber.d("onWindowFocusChanged -> $hasFocus")
        if (hasFocus) {
            hideSystemUi()
        }
    }

    private fun hideSystemUi(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky hides both bars, and a swipe shows them only for a moment; the
            // LAYOUT flags lay content out as if the bars were absent, so the image does not jump
            // when they appear.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }
}
