/*
 * Plays a video from the VIDEO_PATH extra in an ExoMedia video view and offers a share action for
 * local files. onCreate gives the view an EventLogger analytics listener, stops the view from
 * handling audio focus, registers the activity as the prepared listener and then sets the media.
 * Playback starts in onPrepared once the player is ready. The stored path decides both whether the
 * share item is shown and which file is shared, and the system bars are hidden whenever the window
 * gains focus.
 */
package com.selnevia.fast.downloader.ui.videocontroller

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import androidx.media3.exoplayer.util.EventLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ui.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_video_controller.*
import timber.log.Timber
import java.io.File

class VideoControllerActivity : AppCompatActivity(), OnPreparedListener {
    private lateinit var videoPath: String
    private lateinit var firebaseAnalytics : FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_controller)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setCurrentScreen(this, "VideoControllerActivity", null)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        // The !! throws if the extra is missing; an empty string is caught by the check just
        // below.
        videoPath = intent.getStringExtra("VIDEO_PATH")!!

        // Returning right after finish keeps the player from being set up with an empty media URI.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showToast(this, R.string.video_path_is_empty)
            finish()
            return
        }

        videoView.setAnalyticsListener(EventLogger())
        videoView.handleAudioFocus = false
        // Registered before setMedia, so the prepared callback cannot be missed.
        videoView.setOnPreparedListener(this)

        videoView.setMedia(Uri.parse(videoPath))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoPath.contains("file://")) {
                return true
            }
        }
        menu.findItem(R.id.menu_share_action).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share_action) {
            shareVideo(videoPath)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun shareVideo(path: String) {
        val shareIntent = ShareCompat.IntentBuilder.from(this)
            .setType("video/*")
            .setStream(
                FileProvider.getUriForFile(
                    this,
                    "com.selnevia.fast.downloader.provider",
                    File(path.replace("file://", ""))
                )
            )
            .createChooserIntent()
        if (shareIntent.resolveActivity(packageManager) != null) {
            startActivity(shareIntent)
        }
    }

    /**
     * Starting here, rather than right after setMedia, waits until the player can actually play.
     */
    override fun onPrepared() {
        videoView.start()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Timber.d("onWindowFocusChanged -> $hasFocus")
        if (hasFocus) {
            hideSystemUi()
        }
    }

    /**
     * Uses the same flag set as the image viewer: sticky immersive bars with a stable full-screen
     * layout.
     */
    private fun hideSystemUi(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }
}
