/*
 * Fetches Instagram pages with Jsoup, sending a session cookie, and pulls the page data that a
 * script tag assigns to window._sharedData, mapping it through Moshi adapters.
 * getItemDetailFromUrl downloads a page and hands it to the private getInstaItemFromDocument,
 * which builds one InstagramItem. getDocumentFromUrl returns the raw page so a caller can pass it
 * to getTagNodesFromDocument, which returns hashtag edges. Every method runs on Dispatchers.IO and
 * needs no shared state beyond its arguments.
 */
package com.selnevia.fast.downloader.ads

import timber.log.Timber
import com.selnevia.fast.downloader.error.DownloadException
import com.selnevia.fast.downloader.model.post.InstaPostDetail
import com.selnevia.fast.downloader.model.search.Edge
import com.selnevia.fast.downloader.model.search.InstaSearchResponse
import com.selnevia.fast.downloader.model.search.InstagramItem
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class InstaParser {

    companion object {

        /**
         * Uses a 5-second timeout. Any failure, whether from the network or a DownloadException
         * raised while parsing, is printed and rethrown, so callers must handle it.
         */
        suspend fun getItemDetailFromUrl(url: String, sessionId: String): InstagramItem = withContext(Dispatchers.IO){
            try {
                val document: Document = Jsoup.connect(url)
                        .userAgent("SelneVia")
                        .timeout(5000)
                        .cookie("sessionid", sessionId)
                        .followRedirects(true)
                        .get()

                return@withContext getInstaItemFromDocument(document)
            }catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }

        /**
         * The catch rethrows, so the method either returns the fetched document or throws; the
         * null initial value is never what a caller receives.
         */
        suspend fun getDocumentFromUrl(url: String, sessionId: String): Document? = withContext(Dispatchers.IO){
            var document: Document? = null
            try {
                document = Jsoup.connect(url)
                        .userAgent("SelneVia")
                        .timeout(5000)
                        .cookie("sessionid", sessionId)
                        .get()

                document
            }catch (e: Exception) {
                e.printStackTrace()
                throw e
            }

            return@withContext document
        }

        /**
         * Scripts are checked in page order. The first one that parses successfully decides the
         * result. A script whose parse throws is only logged, and scanning moves on to later
         * scripts. If no script matches, the result is an empty list.
         */
        suspend fun getTagNodesFromDocument(document: Document): List<Edge> = withContext(Dispatchers.IO){
            document.getElementsByTag("script").forEach { element: Element ->
                if (element.childNodeSize() > 0){
                    // For script contents, Jsoup exposes the raw script text through the first
                    // child node's "data" attribute.
                    val data = element.childNodes()[0].attr("data")
                    if (data != null)
                    {
                        // The page data is embedded as JSON assigned to window._sharedData
                        if (data.startsWith("window._sharedData"))
                        {
                            val json = data.replace("window._sharedData = ", "")
                            val moshi = Moshi.Builder().build()
                            // The logged duration covers only building the adapter, because
                            // fromJson runs after the time is taken.
                            val start = System.currentTimeMillis()
                            try {
                                val adapter = moshi.adapter(InstaSearchResponse::class.java).lenient().serializeNulls()
                                val time = System.currentTimeMillis()
                                Timber.d("JSON Parser: ${time - start}")
                                val instaSearch: InstaSearchResponse? = adapter.fromJson(json)
                                val topEdges = ArrayList<Edge>()
                                // get(0) throws when tagPages is an empty list. The catch below
                                // then logs the error and the scan continues. A missing level
                                // anywhere in the chain yields an empty list instead.
                                val edgesTop = instaSearch?.entryData?.tagPages?.get(0)?.graphql?.hashTag?.edgeHashtagToTopPosts?.edges ?: emptyList()
                                topEdges.addAll(edgesTop)

                                val edges = instaSearch?.entryData?.tagPages?.get(0)?.graphql?.hashTag?.edgeHashtagToMedia?.edges ?: emptyList()
                                // Top posts come first, followed by recent media. The two lists
                                // are concatenated as-is, so an edge appearing in both is kept
                                // twice.
                                topEdges.addAll(edges)

                                Timber.d(instaSearch.toString())
                                return@withContext topEdges
                            }catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            return@withContext emptyList<Edge>()
        }


        /**
         * Tries the embedded post JSON first and falls back to Open Graph meta tags when no script
         * yields a post. Title and og:url are set before either path, so both paths return them.
         */
        private suspend fun getInstaItemFromDocument(document: Document): InstagramItem = withContext(Dispatchers.IO){
            val item = InstagramItem()

            val html = document.html()
            // A page carrying the private-profile login redirect is rejected before any parsing.
            if (html.contains("/accounts/login/?source=private_profile")){
                throw DownloadException()
            }

            val title: String = document.title()
            val instaUrl: String = document.select("meta[property=og:url]").attr("content")

            item.title = title
            item.instaUrl = instaUrl

            document.getElementsByTag("script").forEach { element: Element ->
                if (element.childNodeSize() > 0){
                    val data = element.childNodes()[0].attr("data")
                    // The page data is embedded as JSON assigned to window._sharedData
                    if (data != null && data.startsWith("window._sharedData"))
                    {
                        run {
                            val json = data.replace("window._sharedData = ", "")
                            val moshi = Moshi.Builder().build()
                            val start = System.currentTimeMillis()
                            try {
                                val adapter = moshi.adapter(InstaPostDetail::class.java).lenient().serializeNulls()
                                val time = System.currentTimeMillis()
                                Timber.d("JSON Parser: ${time - start}")
                                val instaSearch: InstaPostDetail? = adapter.fromJson(json)
                                // Unlike tag parsing, an empty postPages or profilePages list
                                // throws here, and the catch rethrows it, ending the whole call.
                                val shortcodeMedia = instaSearch?.entryData?.postPages?.get(0)?.graphql?.shortcodeMedia
                                val profilePage = instaSearch?.entryData?.profilePages?.get(0)
                                // Finding a post returns immediately. An unrecognised typeName
                                // leaves contentType at its default, so the check below takes the
                                // non-video branch and uses displayUrl for both URLs.
                                shortcodeMedia?.let { shortcode ->
                                    when (shortcode.typeName) {
                                        "GraphSidecar" -> item.contentType = InstagramItem.ContentType.SIDECAR
                                        "GraphImage" -> item.contentType = InstagramItem.ContentType.PHOTO
                                        "GraphVideo" -> item.contentType = InstagramItem.ContentType.VIDEO
                                        else -> {
                                        }
                                    }

                                    if (item.contentType.contentEquals(InstagramItem.ContentType.VIDEO)) {
                                        item.mediaUrl = shortcodeMedia.videoUrl
                                        item.thumbnail = shortcodeMedia.displayUrl
                                    } else {
                                        item.mediaUrl = shortcodeMedia.displayUrl
                                        item.thumbnail = shortcodeMedia.displayUrl
                                    }

                                    item.id = shortcodeMedia.id

                                    Timber.d("DONE 1")
                                    return@withContext item
                                }

                                // A private profile page aborts the call. A public profile with no
                                // post data lets the loop continue and eventually reach the
                                // meta-tag fallback.
                                if (profilePage != null && profilePage.graphql.user.isPrivate){
                                    throw DownloadException()
                                }

                            }catch (e: Exception) {
                                e.printStackTrace()
                                throw e
                            }
                        }
                    }
                }
            }

            // Absent meta tags give empty strings. An og:type containing neither "photo" nor
            // "video" leaves mediaUrl empty and contentType unchanged.
            var mediaUrl = ""
            val type: String = document.select("meta[property=og:type]").attr("content")
            val thumb: String = document.select("meta[property=og:image]").attr("content")
                //al:ios:url
            val id = document.select("meta[property=al:ios:url]").attr("content")
            if (type.contains("photo")) {
                mediaUrl = document.select("meta[property=og:image]").attr("content")
                item.contentType = InstagramItem.ContentType.PHOTO
            } else if (type.contains("video")) {
                mediaUrl = document.select("meta[property=og:video]").attr("content")
                item.contentType = InstagramItem.ContentType.VIDEO
            }

            item.title = title
            item.thumbnail = thumb
            item.mediaUrl = mediaUrl
            item.id = id.replace("instagram://media?id=", "")

            Timber.d("DONE 2")
            return@withContext item
        }
    }
}
