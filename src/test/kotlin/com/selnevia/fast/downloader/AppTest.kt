package com.selnevia.fast.downloader

import android.Manifest
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Environment
import android.widget.TextView
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.selnevia.fast.downloader.ui.home.HomeActivity
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs

/**
 * The app as a device runs it, against the photo site's stand-in: each test gets a new App (which
 * starts Koin), so Koin is stopped after it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = app.getSharedPreferences("facebook-downloader", 0)

    @Before
    fun startHost() {
        site.SiteServer.start()
        // Each test has its own storage folder, which FileProvider would otherwise keep from the first
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // The device's storage, which okdownload checks for free space
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 16, 1 shl 16, 1 shl 16)
        // A device creates the manifest's content providers as the app starts; Robolectric leaves it to the test.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    @After
    fun stopApp() = stopKoin()

    fun launchHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { settle() }

    fun grantStorage() = shadowOf(app).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Lets background work (network, downloads) and the main looper's clock go on until [done]. */
    fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Lets the main looper's clock run on, e.g. past the pages' one-second delays. */
    fun settle(seconds: Long = 2) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)

    fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    fun MaterialDialog.titleText() = findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title).text.toString()

    /** The title of the dialog shown last, or null while none is shown. */
    fun latestTitle() = runCatching { latestDialog().titleText() }.getOrNull()

    fun siteBytes(url: String) = URL(url).readBytes()
}
