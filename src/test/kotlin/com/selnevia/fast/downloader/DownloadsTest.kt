/*
 * Drives the Download page and the video player through a launched HomeActivity, with files either
 * written straight into DownloadStorage's folder or fetched from the photo site. The page and rows
 * helpers switch pages and then lay the RecyclerView out by hand, so that holders exist for every
 * row and titles, statuses and button visibility can be read from the bound views. waitUntil polls
 * while background work runs, such as downloads, notifications and Picasso loads, and settle moves
 * the main looper past delayed UI work. Tests that download call grantStorage first, because the
 * app writes to external storage.
 */
package com.selnevia.fast.downloader

import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.selnevia.fast.downloader.AppResources.ViewIds
import com.selnevia.fast.downloader.ads.DownloadStorage
import com.selnevia.fast.downloader.model.search.InstagramItem
import com.selnevia.fast.downloader.ui.home.HomeActivity
import com.selnevia.fast.downloader.ui.home.HomeViewModel
import com.selnevia.fast.downloader.ui.photoviewcontroller.ImageViewController
import com.selnevia.fast.downloader.ui.videocontroller.VideoControllerActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DownloadsTest : AppTest() {

    /**
     * Sets the modification time explicitly, so the list's order is chosen by the test and not by
     * the order of writes; three bytes is the default content when a test never opens the file as
     * media.
     */
    private fun saved(name: String, modified: Long, bytes: ByteArray = byteArrayOf(1, 2, 3)) =
        File(DownloadStorage.getDownloadDirectory(), name).apply { writeBytes(bytes); setLastModified(modified) }

    /**
     * Selects the page, then settles so the page's delayed loading has run before its list is
     * looked up.
     */
    private fun HomeActivity.page(index: Int): RecyclerView {
        findViewById<ViewPager>(R.id.viewPager).currentItem = index
        settle()
        // More than one page lays out a view with the id recyclerView, so the list is taken as the
        // sibling of empty_view, from that view's parent, rather than by id from the root.
        return findViewById<View>(R.id.empty_view).rootView.findViewById<View>(R.id.empty_view).let {
            (it.parent as View).findViewById(R.id.recyclerView)
        }
    }

    /**
     * Unspecified measure specs and a 4000 px tall layout give every row of these short lists a
     * holder; a row outside the laid-out area would have none, and the !! would throw. Each call
     * lays the list out again, so it reflects data changes since the previous call.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(0, 0); layout(0, 0, 1080, 4000)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.title() = findViewById<TextView>(R.id.tvTitle).text.toString()

    /**
     * Pastes a post link on the Paste link page, confirms the "Video found" dialog, and then
     * follows the first download row until a notification titled with that row's title appears.
     */
    @Test
    fun runningDownloadShowsItsStatusAndEndsInANotification() {
        grantStorage()
        val activity = launchHome()
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle()
        activity.findViewById<EditText>(ViewIds.tfLink).setText("https://www.instagram.com/p/catvideo1/")
        activity.findViewById<Button>(ViewIds.btnGetVideoLink).performClick()
        waitUntil { latestTitle() == "Video found" }
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()

        // The list is looked up once and polled below; HomeActivity moves to the Download page
        // when downloadingLiveData turns true.
        val list = activity.findViewById<View>(R.id.empty_view).rootView.findViewById<RecyclerView>(R.id.recyclerView)
        val statuses = mutableSetOf<String>()
        val notifications = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil {
            // The status text is visible only while the download runs, so it is collected on every
            // poll; the set keeps each distinct text once.
            list.rows().firstOrNull()?.findViewById<TextView>(ViewIds.tvStatus)?.let { if (it.visibility == View.VISIBLE) statuses += it.text.toString() }
            val title = list.rows().firstOrNull()?.title()
            // Ends once some notification's title equals the first row's title, that is, the saved
            // file's name.
            shadowOf(notifications).allNotifications.any { shadowOf(it).contentTitle.toString() == title }
        }
        // At least one poll must have caught the running status; the collected set is printed if
        // none did.
        assertTrue(statuses.toString(), statuses.any { it.startsWith("Downloading...") })
        val row = list.rows().first()
        // Once the download has ended, the row hides its status and offers the repost button
        // instead.
        assertEquals(View.GONE, row.findViewById<View>(ViewIds.tvStatus).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(ViewIds.btnRepost).visibility)
        assertTrue(row.title().endsWith(".mp4"))
    }

    /**
     * Starts two downloads on the view model directly: one for a photo the site serves, one for a
     * media URL the site has no post for.
     */
    @Test
    fun endedDownloadsNotifyHowTheyEndedAndStayTappable() {
        grantStorage()
        val viewModel = launchHome().getViewModel<HomeViewModel>()
        viewModel.startDownload(InstagramItem(id = "1", contentType = "photo", mediaUrl = "https://www.instagram.com/media/catphoto1/display.jpg"))
        viewModel.startDownload(InstagramItem(id = "9", contentType = "video", mediaUrl = "https://www.instagram.com/media/nosuchpost/video.mp4"))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // An earlier test's notification may still come in late, so only this test's two are read
        fun ended() = notifications.allNotifications.associate {
            // Notification titles begin with the item's id and an underscore, so
            // substringBefore('_') keys each notification by id; for example a title starting "1_"
            // is keyed "1".
            shadowOf(it).contentTitle.toString().substringBefore('_') to shadowOf(it).contentText.toString() }.filterKeys { it == "1" || it == "9" }
        waitUntil { ended().size == 2 }
        assertEquals(mapOf("1" to "Download completed!", "9" to "Download failed!"), ended())
        // The later notification leaves the earlier one's tap working
        notifications.allNotifications.forEach { assertFalse(shadowOf(it.contentIntent).isCanceled) }
    }

    /**
     * Every Picasso instance starts its own thread named "Picasso-Dispatcher", so an unchanged
     * count across three rebinds shows that all rows reuse one loader instead of building one per
     * bind.
     */
    @Test
    fun videoRowsShareOneThumbnailLoader() {
        saved("2_2000.mp4", 2_000_000)
        saved("3_3000.mp4", 3_000_000)
        val list = launchHome().page(2)
        waitUntil { list.adapter?.itemCount == 2 }
        fun loaderThreads() = Thread.getAllStackTraces().keys.count { it.name == "Picasso-Dispatcher" }
        list.rows()
        // The count is taken after the first bind, so the shared loader already exists.
        val threads = loaderThreads()
        // notifyDataSetChanged followed by rows() rebinds both rows each time.
        repeat(3) { list.adapter!!.notifyDataSetChanged(); list.rows() }
        assertEquals(threads, loaderThreads())
    }

    /**
     * Ordering and filtering: notes.txt is the newest file, at 3,000,000 ms, yet it must not
     * appear, so only .jpg and .mp4 files are listed.
     */
    @Test
    fun listIsNewestFirstAndDeleteRemovesRowAndFile() {
        val older = saved("1_1000.jpg", 1_000_000)
        saved("2_2000.mp4", 2_000_000)
        saved("notes.txt", 3_000_000)
        val list = launchHome().page(2)
        waitUntil { list.adapter?.itemCount == 2 }
        // 2_2000.mp4, modified at 2,000,000 ms, comes before 1_1000.jpg, modified at 1,000,000 ms.
        assertEquals(listOf("2_2000.mp4", "1_1000.jpg"), list.rows().map { it.title() })

        // Row 1 is the older photo, whose file must be deleted along with its row.
        list.rows()[1].findViewById<View>(R.id.btnDelete).performClick()
        settle()
        assertEquals(listOf("2_2000.mp4"), list.rows().map { it.title() })
        assertFalse(older.exists())
    }

    @Test
    fun emptyListShowsTheEmptyView() {
        val activity = launchHome()
        val list = activity.page(2)
        // With an empty folder there is no item count to wait for, so the test waits only for the
        // adapter to be set.
        waitUntil { list.adapter != null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun rowsOpenThePlayerOrTheViewer() {
        val video = saved("2_2000.mp4", 2_000_000)
        // The photo gets real JPEG bytes from the site, so the viewer can decode it below; the
        // video can stay three bytes, because only the intent is checked.
        val photo = saved("1_1000.jpg", 1_000_000, siteBytes("https://www.instagram.com/media/catphoto1/display.jpg"))
        val activity = launchHome()
        val list = activity.page(2)
        waitUntil { list.adapter?.itemCount == 2 }

        list.rows()[0].performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(VideoControllerActivity::class.java.name, player.component!!.className)
        assertEquals("file://${video.absolutePath}", player.getStringExtra("VIDEO_PATH"))
        list.rows()[1].performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewController::class.java.name, viewer.component!!.className)
        assertEquals(photo.absolutePath, viewer.getStringExtra("PHOTO_PATH"))
        // The viewer shows the saved photo (a local file, which Picasso reads with its EXIF orientation)
        val image = Robolectric.buildActivity(ImageViewController::class.java, viewer).setup().get().findViewById<ImageView>(R.id.ivFullscren)
        // Picasso decodes off the main thread, so the test polls until the ImageView holds a
        // bitmap.
        waitUntil { image.drawable is BitmapDrawable }
    }

    @Test
    fun repostWithoutTheOtherAppToasts() {
        saved("2_2000.mp4", 2_000_000)
        val activity = launchHome()
        val list = activity.page(2)
        waitUntil { list.adapter?.itemCount == 1 }
        // With checkActivities on, Robolectric fails any started intent that no activity resolves,
        // as on a device without the other app, so the repost button must fall back to the
        // not-installed toast.
        shadowOf(app).checkActivities(true)
        list.rows()[0].findViewById<View>(ViewIds.btnRepost).performClick()
        assertEquals(app.getString(R.string.instagram_has_not_been_installed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun playerWithAnEmptyPathToastsAndFinishes() {
        // An empty VIDEO_PATH must make the player toast and finish during setup.
        val intent = android.content.Intent(app, VideoControllerActivity::class.java).putExtra("VIDEO_PATH", "")
        val player = Robolectric.buildActivity(VideoControllerActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.video_path_is_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(player.isFinishing)
    }

    @Test
    fun playerSharesOnlyFiles() {
        for ((path, shared) in listOf("file://${saved("2_2000.mp4", 0).absolutePath}" to true,
                "https://www.instagram.com/media/catvideo1/video.mp4" to false)) {
            val intent = android.content.Intent(app, VideoControllerActivity::class.java).putExtra("VIDEO_PATH", path)
            val player = Robolectric.buildActivity(VideoControllerActivity::class.java, intent).setup().get()
            // Runs posted work before the toolbar menu is read.
            settle()
            // The path is the assertion message, so a failure names its case.
            assertEquals(path, shared, player.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_share_action).isVisible)
        }
    }
}
