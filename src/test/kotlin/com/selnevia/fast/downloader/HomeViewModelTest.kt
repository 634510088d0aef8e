/*
 * Exercises HomeViewModel directly, built by hand with its own HomeDownloadListener, and for the
 * late-results test uses the instance Koin gives a launched HomeActivity. The file helper writes
 * into DownloadStorage's folder, using each file's name as its content.
 */
package com.selnevia.fast.downloader

import com.selnevia.fast.downloader.ads.DownloadStorage
import com.selnevia.fast.downloader.model.search.InstagramItem
import com.selnevia.fast.downloader.ui.home.HomeActivity
import com.selnevia.fast.downloader.ui.home.HomeDownloadListener
import com.selnevia.fast.downloader.ui.home.HomeViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric

class HomeViewModelTest : AppTest() {

    /**
     * Lazy, so the view model is built on first use inside a test rather than when the test class
     * is instantiated.
     */
    private val viewModel by lazy { HomeViewModel(app, HomeDownloadListener(app)) }

    private fun file(name: String) = File(DownloadStorage.getDownloadDirectory(), name).apply { writeText(name) }

    @Test
    fun savedFilesAreTypedByName() {
        for (name in listOf("1.jpg", "2.mp4", "3.mp4.part", "4.txt")) file(name)
        val types = runBlocking { viewModel.getAllInstagramItems() }.associate { it.title to it.contentType }
        // Types come from the name: .jpg is a photo, .mp4 and .mp4.part are videos, and .txt is
        // left out.
        assertEquals(mapOf("1.jpg" to "photo", "2.mp4" to "video", "3.mp4.part" to "video"), types)
    }

    @Test
    fun deleteRemovesEveryEntryWithThePath() {
        val kept = InstagramItem(title = "b", filePath = file("b.jpg").path)
        val deleted = InstagramItem(title = "a", filePath = file("a.mp4").path)
        // The deleted file appears twice under different titles, so deleteItem must drop every
        // entry with that filePath, not only the equal item.
        viewModel.videoFilesLiveData.value = listOf(deleted, kept, deleted.copy(title = "a again"))
        viewModel.deleteItem(deleted)
        assertEquals(listOf(kept), viewModel.videoFilesLiveData.value)
        assertFalse(File(deleted.filePath).exists())
    }

    @Test
    fun onlyAnotherLinkIsNew() {
        assertTrue(viewModel.isNewLink("https://www.instagram.com/p/catphoto1/"))
        viewModel.copiedLinkLiveData.value = "https://www.instagram.com/p/catphoto1/"
        // A link equal to copiedLinkLiveData's value is not new; any other link is, so
        // HomeActivity's onResume offers each copied link once.
        assertFalse(viewModel.isNewLink("https://www.instagram.com/p/catphoto1/"))
        assertTrue(viewModel.isNewLink("https://www.instagram.com/p/catvideo1/"))
    }

    @Test
    fun closedScreenGetsNoLateResults() {
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Taken from the activity, so its lifetime ends with the destroy below.
        val viewModel = screen.get().getViewModel<HomeViewModel>()
        val results = mutableListOf<Any>()
        viewModel.extractDownloadUrl("https://www.instagram.com/p/catphoto1/", { results.add(it) }, {})
        viewModel.performSearchHashTag("https://www.instagram.com/explore/tags/cats", { results.add(it) }, {})
        screen.pause().stop().destroy()
        // Long enough for the site to answer both
        val end = System.currentTimeMillis() + 1_500
        // Polls only to let the requests and the main looper run for 1.5 s; no callback may reach
        // the destroyed screen.
        waitUntil { System.currentTimeMillis() > end }
        assertEquals(listOf<Any>(), results)
    }
}
