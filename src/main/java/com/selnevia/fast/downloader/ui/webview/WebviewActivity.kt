/*
 * Runs an in-app web login and captures the session cookie it produces. onCreate opens a private
 * preferences file, watches the view model's item to toggle the download button, configures the
 * WebView and loads the URL from the instagram_url extra. After each page load the client looks
 * for a sessionid cookie. On the first match it stores the value under "sessionid", sets RESULT_OK
 * and closes, so the caller learns that the login succeeded. A Chrome client mirrors load progress
 * in the progress bar.
 */
package com.selnevia.fast.downloader.ui.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.model.search.InstagramItem
import com.selnevia.fast.downloader.ui.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_webview.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.util.regex.Matcher
import java.util.regex.Pattern

class WebviewActivity : AppCompatActivity() {

    /**
     * Opened in onCreate before configureWebView, because the page-finished callback writes into
     * it.
     */
    private lateinit var sharedPref: SharedPreferences

    /**
     * Koin's viewModel delegate creates it on first access and keeps it across configuration
     * changes.
     */
    private val viewModel : WebViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        setSupportActionBar(toolbar)
        toolbar.title = getString(R.string.login)
        sharedPref = getSharedPreferences("facebook-downloader", Context.MODE_PRIVATE)

        // Navigation steps back through the web history first and closes the screen only when
        // there is nowhere left to go back.
        toolbar.setNavigationOnClickListener {
            if (webview.canGoBack()) webview.goBack() else finish()
        }

        val url = intent.getStringExtra("instagram_url")

        // A non-null item enables the button with the accent tint; null disables it and greys it
        // out.
        viewModel.instagramItem.observe(this, Observer<InstagramItem> {
            if (it != null) {
                btnDownload.isEnabled = true
                btnDownload.supportBackgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent))
            } else {
                btnDownload.isEnabled = false
                btnDownload.supportBackgroundTintList = ColorStateList.valueOf(Color.DKGRAY)
            }
        })

        configureWebView()
        webview.loadUrl(url)
        // The button starts disabled and grey, because LiveData delivers to the observer only once
        // the activity has started.
        btnDownload.isEnabled = false
        btnDownload.show()
        btnDownload.supportBackgroundTintList = ColorStateList.valueOf(Color.DKGRAY)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun configureWebView() {
        // On older API levels CookieSyncManager has to exist before CookieManager is used.
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // From Lollipop, flush writes cookies to storage; earlier versions sync through
        // CookieSyncManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        } else {
            CookieSyncManager.getInstance().startSync()
        }

        webview.settings.javaScriptEnabled = true
        // Exposes this activity's @JavascriptInterface methods, such as getHtml, to page scripts
        // as "SelneVia". Below API 17 scripts could reach every public method by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(this, "SelneVia")
            // Lets page media start without a tap.
            webview.settings.mediaPlaybackRequiresUserGesture = false
        }

        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // All cookies for the loaded URL come back as one "name=value; name=value" string,
                // or null when there are none.
                val cookieString: String? = CookieManager.getInstance().getCookie(url)
                if(cookieString != null && cookieString.contains("sessionid=")) {
                    // Matches word characters and percent signs and stops at the ';' separator.
                    // For "a=1; sessionid=abc%3A12; b=2" the match is "sessionid=abc%3A12", and
                    // the replace leaves "abc%3A12".
                    val sessionIdPattern: String = "sessionid=[\\w\\d%]+"
                    val p: Pattern = Pattern.compile(sessionIdPattern)
                    val m: Matcher = p.matcher(cookieString)
                    if (m.find()) {
                        val sessionId: String = m.group().replace("sessionid=", "")
                        // apply writes asynchronously, so finish is not held up by disk I/O.
                        with (sharedPref.edit()) {
                            putString("sessionid", sessionId)
                            apply()
                        }
                        ToastUtils.showToast(this@WebviewActivity, R.string.logged_in)
                        setResult(Activity.RESULT_OK)
                        finish()
                        return
                    }
                }
            }
        }

        webview.webChromeClient = object : WebChromeClient() {
            // The bar is shown on every update, even after an earlier load hid it, and hidden
            // again when progress reaches 100.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar?.let {
                    it.visibility = View.VISIBLE
                }
                progressBar?.let {
                    it.progress = newProgress
                }
                if (newProgress == 100) {
                    progressBar?.let {
                        it.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Page scripts call this through the SelneVia interface on a WebView background thread rather
     * than the main thread; the HTML it receives is only logged.
     */
    @JavascriptInterface
    fun getHtml(html: String) {
        Timber.d("Received html of post detail")
    }
}
