/*
 * Searches from the Search page's field, then checks the result grid and the download that a
 * tapped result leads to. search types the keyword, fires the keyboard's search action and returns
 * the grid; each test then waits for two results and lays the grid out at 1080 by 1920, so that
 * both holders exist.
 */
package com.selnevia.fast.downloader

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.selnevia.fast.downloader.ads.DownloadStorage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File

class HashtagSearchTest : AppTest() {

    private fun search(keyword: String): RecyclerView {
        val activity = launchHome()
        val field = activity.findViewById<EditText>(R.id.tfSearch)
        field.setText(keyword)
        // IME_ACTION_SEARCH runs the field's editor-action listener, as pressing search on the
        // keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Found from the search field's root view, so the lookup happens after the page exists.
        val grid = activity.findViewById<View>(R.id.tfSearch).rootView.findViewById<RecyclerView>(R.id.recyclerView)
        return grid
    }

    @Test
    fun keywordFillsTheGridAndBadgesTheVideo() {
        // Even with a space inside the keyword, the grid still fills with two results, as "cats"
        // does below.
        val grid = search("ca ts")
        waitUntil { grid.adapter!!.itemCount == 2 }
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        val items = (0 until 2).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
        // The first result is a photo with no badge; the second is a video with the badge shown.
        assertEquals(listOf(View.GONE, View.VISIBLE), items.map { it.findViewById<View>(R.id.ivVideoType).visibility })
        // Picasso brings the thumbnails from the site
        waitUntil { items.all { it.findViewById<ImageView>(R.id.ivThumbnail).drawable is BitmapDrawable } }
    }

    @Test
    fun tappedResultDownloadsThePostsMedia() {
        grantStorage()
        val grid = search("cats")
        waitUntil { grid.adapter!!.itemCount == 2 }
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        // Position 1 is the video result, so the dialog below must report "Video found".
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val dialog = latestDialog()
        waitUntil { dialog.titleText() == "Video found" }
        val download = dialog.getActionButton(WhichButton.POSITIVE)
        assertTrue(download.isEnabled)

        download.performClick()
        // The toast appears on the click itself, before any bytes arrive.
        assertEquals(app.getString(R.string.start_downloading), ShadowToast.getTextOfLatestToast())
        val dir = DownloadStorage.getDownloadDirectory()
        val expected = siteBytes("https://www.instagram.com/media/catvideo1/video.mp4")
        // The file may appear before it is complete, so the wait is on its length matching the
        // site's video, not on its existence.
        waitUntil { dir.listFiles()!!.any { it.length() == expected.size.toLong() } }
        val saved: File = dir.listFiles()!!.single()
        // The saved name starts with the post's id, the one InstaParserTest expects for catvideo1,
        // followed by an underscore.
        assertTrue(saved.name.startsWith("2100000000000000002_") && saved.name.endsWith(".mp4"))
        assertArrayEquals(expected, saved.readBytes())
    }
}
