/*
 * Drives the paste-link page of HomeActivity under Robolectric, on top of the launch and wait
 * helpers from AppTest. Each test opens the page, types a link and taps the get-link button. It
 * then waits for the dialog, toast, view state or analytics log line that the lookup leads to. The
 * private-post test follows a flow across activities. A login dialog starts WebviewActivity for a
 * result, the session cookie ends up in prefs, and the result is handed back so that the same link
 * is looked up again.
 */
package com.selnevia.fast.downloader

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.selnevia.fast.downloader.AppResources.ViewIds
import com.selnevia.fast.downloader.ui.home.HomeActivity
import com.selnevia.fast.downloader.ui.webview.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class PasteLinkTest : AppTest() {

    /**
     * Pager index 1 is the paste-link page, the second of the tabs Search, Paste link and
     * Download. settle lets the page switch finish before any view on it is looked up.
     */
    private fun openPasteLinkPage(): HomeActivity = launchHome().also {
        it.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle()
    }

    /**
     * Sets the text and clicks the real button instead of calling a handler, so the page's own
     * checks and progress handling run.
     */
    private fun HomeActivity.getLink(link: String) {
        findViewById<EditText>(ViewIds.tfLink).setText(link)
        findViewById<Button>(ViewIds.btnGetVideoLink).performClick()
    }

    @Test
    fun postLinkOpensTheDownloadDialog() {
        val activity = openPasteLinkPage()
        activity.getLink("https://www.instagram.com/p/catphoto1/")
        // The progress bar going GONE marks the end of the lookup. Only after that is the latest
        // dialog the one the result opened.
        waitUntil { activity.findViewById<View>(ViewIds.getLinkProgressBar).visibility == View.GONE }
        val dialog = latestDialog()
        assertEquals("Photo found", dialog.titleText())
        assertTrue(dialog.getActionButton(WhichButton.POSITIVE).isEnabled)
    }

    @Test
    fun emptyOrForeignLinkIsNotValid() {
        val activity = openPasteLinkPage()
        for (link in listOf("", "https://example.com/p/catphoto1/")) {
            // Without the reset, a toast from the previous link could satisfy the check.
            ShadowToast.reset()
            activity.getLink(link)
            // The link doubles as the assertion message, so a failure names which of the two cases
            // broke.
            assertEquals(link, app.getString(R.string.video_url_is_not_valid), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun failedLinkCanBeRetriedAndIsLogged() {
        val activity = openPasteLinkPage()
        // A file link passes the page's check but is no web page; the other post does not exist
        for ((link, toast) in listOf("file://instagram.com/p/catphoto1/" to "URL is invalid! Please try again!",
                "https://www.instagram.com/p/nosuchpost/" to app.getString(R.string.video_not_found))) {
            // waitUntil polls the latest toast text, so an earlier toast must be cleared first.
            ShadowToast.reset()
            activity.getLink(link)
            waitUntil { ShadowToast.getTextOfLatestToast() == toast }
            // After either failure the button is shown again and the progress bar hidden, which is
            // what lets the user retry.
            assertEquals(link, View.VISIBLE, activity.findViewById<View>(ViewIds.btnGetVideoLink).visibility)
            assertEquals(link, View.GONE, activity.findViewById<View>(ViewIds.getLinkProgressBar).visibility)
        }
        // Analytics events are read back from the log tag. Only the not-found link is required to
        // appear, with its url.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any {
            it.msg.contains("extract_video_failed") && it.msg.contains("url=https://www.instagram.com/p/nosuchpost/") })
    }

    @Test
    fun rotatingRightAfterTheTapKeepsTheApp() {
        // Keeps the ActivityController, unlike launchHome, so that the activity can be recreated
        // while the tap's work is still pending.
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        screen.get().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle()
        screen.get().getLink("https://www.instagram.com/p/catphoto1/")
        // The card's slide out ends after the old page's view is gone
        screen.recreate()
        // The test has no assertion; it passes as long as settle runs the leftover work after
        // recreation without a crash.
        settle()
    }

    @Test
    fun privatePostAsksForLoginAndRetriesWithTheSession() {
        val activity = openPasteLinkPage()
        activity.getLink("https://www.instagram.com/p/privclip1/")
        waitUntil { latestTitle() == app.getString(R.string.login_required_title) }
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()

        // The positive button starts the login screen for a result. Its intent is reused both to
        // build WebviewActivity and to deliver the result back in the next steps.
        val loginIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val login = Robolectric.buildActivity(WebviewActivity::class.java, loginIntent).setup().get()
        val webView = login.findViewById<WebView>(R.id.webview)
        assertEquals("https://www.instagram.com/", shadowOf(webView).lastLoadedUrl)
        // Setting the cookie and then firing onPageFinished stands for a finished login. The check
        // below shows the value is stored as sent, still URL-encoded.
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=4242%3Aabc")
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://www.instagram.com/")
        assertEquals("4242%3Aabc", prefs.getString("sessionid", null))
        // Once the session is saved, the login screen finishes itself with RESULT_OK.
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)

        // Handing the result back retries the same link. The title Video found shows that the
        // retry got past the login prompt.
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null)
        waitUntil { latestTitle() == "Video found" }
    }

    @Test
    fun copiedLinkIsOfferedAndPasted() {
        val link = "https://www.instagram.com/p/catvideo1/"
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", link))
        val activity = openPasteLinkPage()
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.cardPasteLink).visibility)
        assertEquals(link, activity.findViewById<TextView>(ViewIds.tvLinkCopied).text.toString())
        // The paste button copies the offered link into the text field.
        activity.findViewById<View>(ViewIds.btnPaste).performClick()
        assertEquals(link, activity.findViewById<EditText>(ViewIds.tfLink).text.toString())
    }

    @Test
    fun howToUseItemOpensItsDialog() {
        val activity = openPasteLinkPage()
        // The menu item is clicked through the shadow; its dialog title is the same how_to_use
        // string.
        shadowOf(activity).clickMenuItem(R.id.menu_how_to_use)
        assertEquals(app.getString(R.string.how_to_use), latestDialog().titleText())
    }
}
