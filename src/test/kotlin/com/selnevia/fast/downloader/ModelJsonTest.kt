/*
 * Checks how Moshi, built with no extra adapters, reads the page models from JSON. It covers which
 * properties must be present, which take their defaults when their key is absent, and where an
 * explicit null is refused. Every case parses a small JSON literal through parse and expects
 * either a value or a JsonDataException.
 */
package com.selnevia.fast.downloader

import com.selnevia.fast.downloader.model.post.InstaPostDetail
import com.selnevia.fast.downloader.model.post.ShortcodeMedia
import com.selnevia.fast.downloader.model.search.EdgeHashtag
import com.selnevia.fast.downloader.model.search.InstaSearchResponse
import com.selnevia.fast.downloader.model.search.Node
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The generated-style adapters Moshi finds for the page models. */
class ModelJsonTest {

    /**
     * The reified type picks the model class at each call, and a fresh Moshi is built every time,
     * so no adapter is shared between cases.
     */
    private inline fun <reified T> parse(json: String): T? = Moshi.Builder().build().adapter(T::class.java).fromJson(json)

    @Test
    fun requiredPropertiesMustBePresent() {
        val missing = assertThrows(JsonDataException::class.java) { parse<InstaSearchResponse>("""{"entry_data":{}}""") }
        // The whole message is passed as the failure text, so a mismatch shows what Moshi actually
        // reported.
        assertTrue(missing.message, missing.message!!.startsWith("Required property 'tagPages' missing"))
        // An empty edge_hashtag_to_media object fails as well, so something inside that object is
        // also required.
        assertThrows(JsonDataException::class.java) { parse<InstaSearchResponse>("""{"entry_data":{"TagPage":[{"graphql":{"hashtag":{"edge_hashtag_to_media":{}}}}]}}""") }
        assertThrows(JsonDataException::class.java) { parse<InstaPostDetail>("""{"entry_data":{"ProfilePage":[{"graphql":{"user":{}}}]}}""") }
    }

    @Test
    fun absentKeysTakeTheDefaults() {
        // The string "5" still yields the numeric id 5, and the unknown key with its nested value
        // is skipped rather than refused.
        assertEquals(Node(id = 5), parse<Node>("""{"id":"5","unknown":{"a":[1]}}"""))
        // An empty object equals an instance built with only edgeSidecarToChildren given, so every
        // other constructor property has a default.
        assertEquals(ShortcodeMedia(edgeSidecarToChildren = null), parse<ShortcodeMedia>("{}"))
        val entry = parse<InstaPostDetail>("""{"entry_data":{}}""")!!.entryData!!
        assertNull(entry.postPages)
        assertNull(entry.profilePages)
    }

    @Test
    fun nullIsAcceptedOnlyWhereThePropertyIsNullable() {
        // The key shortcode may be left out, as the test above shows, but an explicit null for it
        // is refused, so absent and null are not the same.
        assertThrows(JsonDataException::class.java) { parse<Node>("""{"id":5,"shortcode":null}""") }
        assertThrows(JsonDataException::class.java) { parse<ShortcodeMedia>("""{"id":null}""") }
        // Because edges is nullable, an explicit null is kept as null rather than replaced.
        assertNull(parse<EdgeHashtag>("""{"edges":null}""")!!.edges)
        assertNull(parse<InstaPostDetail>("""{"entry_data":null}""")!!.entryData)
    }
}
