/*
 * Runs InstaParser against the site's pages for each post type, a private post and a tag page with
 * no posts. The item helper wraps the suspending lookup in runBlocking, with an empty session
 * unless one is given.
 */
package com.selnevia.fast.downloader

import com.selnevia.fast.downloader.ads.InstaParser
import com.selnevia.fast.downloader.error.DownloadException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** InstaParser against the photo site's stand-in. */
class InstaParserTest : AppTest() {

    private val media = "https://www.instagram.com/media"

    private fun item(shortcode: String, session: String = "") =
        runBlocking { InstaParser.getItemDetailFromUrl("https://instagram.com/p/$shortcode", session) }

    @Test
    fun eachPostTypeGivesItsMedia() {
        val expected = mapOf(
            "catphoto1" to listOf("photo", "$media/catphoto1/display.jpg", "2100000000000000001"),
            "catvideo1" to listOf("video", "$media/catvideo1/video.mp4", "2100000000000000002"),
            "dogalbum1" to listOf("sidecar", "$media/dogalbum1/display.jpg", "2100000000000000003"),
            // no _sharedData on this page: the og meta answers
            "ogphoto1" to listOf("photo", "$media/ogphoto1/display.jpg", "2100000000000000005"))
        for ((shortcode, fields) in expected) {
            val item = item(shortcode)
            // Each post gives its type, media URL and id; the shortcode is the assertion message,
            // so a failure names the post.
            assertEquals(shortcode, fields, listOf(item.contentType, item.mediaUrl, item.id))
            // The thumbnail is display.jpg under the shortcode for every type, the video included.
            assertEquals(shortcode, "$media/$shortcode/display.jpg", item.thumbnail)
        }
    }

    @Test
    fun privatePostNeedsTheSession() {
        // Without a session the private post throws DownloadException; with one it resolves to a
        // video.
        assertThrows(DownloadException::class.java) { item("privclip1") }
        assertEquals("video", item("privclip1", session = "4242%3Aabc").contentType)
    }

    @Test
    fun tagWithoutPostsGivesNoEdges() = runBlocking {
        val page = InstaParser.getDocumentFromUrl("https://www.instagram.com/explore/tags/emptytag", "")!!
        // An empty tag page yields no nodes rather than failing.
        assertEquals(0, InstaParser.getTagNodesFromDocument(page).size)
    }
}
