/*
 * Answers a WebView's resource requests. Two fixed font paths are served from app resources. Media
 * URLs on the story or app host are moved to the app origin, then served from the prefetched index
 * or fetched by an OkHttp client with its own disk cache. cacheResponse writes the prefetched
 * files and PrefetchCoroutine indexes them. lock guards the index and the opening and deleting of
 * those files. A URL that is refused, fails or is not media gets an empty text response instead of
 * an error.
 */
package app.cache

import android.content.res.Resources
import android.webkit.WebResourceResponse
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.sink
import okio.source
import place.psycho.prototype.R

/**
 * Serves media and font requests of a WebView, from prefetched files or from the network.
 *
 * @param cacheDirectory directory to store cached media files
 * @param resources application assets
 */
class WebResourceCache(
    cacheDirectory: File,
    private val resources: Resources?,
) {
    /**
     * Lazily created directory for the temporary files of prefetched media responses.
     */
    internal val cacheDirectory = lazy {
        val directory = File(cacheDirectory, "resources")
        directory.mkdirs()
        directory
    }

    internal val appOrigin: HttpUrl
    /**
     * A view of Dispatchers.IO that runs at most three tasks at once.
     */
    internal val dispatcher = Dispatchers.IO.limitedParallelism(3)
    internal val client: OkHttpClient
    /**
     * Held while reading or replacing index and while opening or deleting prefetched temp files.
     */
    internal val lock = Any()

    /** Prefetched media files by URL. */
    internal var index = emptyMap<HttpUrl, Prepared>()

    init {
        appOrigin = APP_ORIGIN_HOST.toHttpUrl()

        // Redirects are not followed, so a 3xx answer reaches fetch as unsuccessful and becomes an
        // empty response.
        val builder = OkHttpClient.Builder().followRedirects(false).followSslRedirects(false)
            .connectTimeout(4, TimeUnit.SECONDS)
        // The HTTP cache holds up to 12 MiB (12,582,912 bytes) in the given directory itself;
        // prefetched files go in its resources subdirectory.
        builder.cache(Cache(cacheDirectory, 12 * 1024 * 1024L))
        TlsSocketHelper.configureRequest(builder, resources, appOrigin)
        client = builder.build()
    }

    /**
     * Prefetches [keys] (story resource URLs) into files and makes them the index, so fetch serves
     * them without the network (PrefetchCoroutine). True only when every one was cached.
     */
    suspend fun prefetch(keys: List<Any>): Boolean =
        withContext(dispatcher) { PrefetchCoroutine(keys.map { it.toString() }, this@WebResourceCache).run(this) }

    /**
     * Warms the HTTP cache with [keys] without touching the index: each media URL is requested
     * once, at most three at a time; a failed request is skipped.
     */
    suspend fun prefetchAll(keys: List<Any>) {
        val urls = keys.filter { fontResourceId(it.toString()) == null }.mapNotNull { toStoryUrl(it.toString()) }.distinct()
        coroutineScope {
            for (url in urls) {
                launch(dispatcher) {
                    try {
                        client.newCall(Request.Builder().url(url).get().build()).execute().use { it.body?.source()?.readAll(okio.blackholeSink()) }
                    } catch (e: IOException) {
                    }
                }
            }
        }
    }

    /**
     * Save the body of a successful media response.
     *
     * @param tempFile empty file to store the response body until the length and type are known.
     * @return null if the response is not cached
     * @throws IOException if there is an error while writing to the temporary file.
     */
    internal fun cacheResponse(
        response: Response,
        tempFile: File,
    ): Prepared? {
        val body = response.body ?: return null
        val type = body.contentType()?.toString()?.substringBefore(';') ?: return null
        // Only complete 200 responses are kept, since a partial body could not later be served as
        // the whole file.
        if (response.code != 200 || response.header("Content-Range") != null || !isMediaType(type)) {
            return null
        }

        // Checking and opening under the same lock that guards deletion keeps the sink from
        // recreating a temp file that PrefetchCoroutine has already deleted; a missing file
        // returns null.
        val outStream = synchronized(lock) {
            if (!tempFile.isFile) {
                return null
            }
            tempFile.sink().buffer()
        }
        var length = 0L
        // Up to 8192 bytes at a time go into the sink's buffer and are counted; full segments are
        // written as they fill, and the rest is written when use closes the sink.
        outStream.use {
            val source = body.source()
            while (true) {
                val bytesRead = source.read(it.buffer, 8192)
                if (bytesRead == -1L) {
                    break
                }
                length += bytesRead
                it.emitCompleteSegments()
            }
        }

        // contentLength is -1 when no length was sent, so then only an empty body is refused; a
        // declared 1000 bytes with 998 received is also refused.
        if (length == 0L || (body.contentLength() >= 0L && length != body.contentLength())) {
            return null
        }
        return Prepared(tempFile, type, length)
    }

    /**
     * Find [url] in the prefetched files or the HTTP cache, or retrieve it from the origin server.
     *
     * @param url requested URL
     * @param range Range header for partial file downloads
     * @param onlyIfCached look up the prefetched files before using the network.
     * @return the resource, or empty if it was not found (e.g. offline with the resource not cached).
     */
    fun fetch(url: String, range: String?, onlyIfCached: Boolean): WebResourceResponse {
        // Short-circuit for static assets that are stored as static resources
        fontResourceId(url)?.also {
            val fontStream = resources?.openRawResource(it)
            return WebResourceResponse("font/ttf", null, fontStream)
        }

        // URLs that are not HTTPS media on the allowed hosts are never requested.
        val urlObj = toStoryUrl(url) ?: return emptyResponse()
        if (onlyIfCached) {
            synchronized(lock) {
                // An index entry whose file has been deleted is skipped, and the request goes to
                // the network.
                index[urlObj]?.takeIf { it.file.isFile }?.let { return serveCached(it, range) }
            }
        }

        val headersBuilder = Headers.Builder()

        if (range != null) {
            // Only forward well-formed byte ranges.
            val parsedRange = range.takeIf { RANGE_HEADER_PATTERN.matches(it) }
            if (parsedRange != null) {
                headersBuilder.set("Range", parsedRange)
            }
        }

        val requestBuilder = Request.Builder().url(urlObj).headers(headersBuilder.build()).get()

        val remote = try {
            client.newCall(requestBuilder.build()).execute()
        } catch (e: IOException) {
            return emptyResponse()
        }

        val body = remote.body
        val type = body?.contentType()?.toString()?.substringBefore(';')
        // Closing releases the connection of a response that is not passed on; an error status or
        // a type such as text/html yields an empty response.
        if (body == null || !remote.isSuccessful || !isMediaType(type)) {
            remote.close()
            return emptyResponse()
        }
        // return@mapNotNull null drops a header the server did not send, so only the ones present
        // are copied.
        val resourceHeaders = listOf("Accept-Ranges", "Content-Range", "Content-Length").mapNotNull {
            it to (remote.header(it) ?: return@mapNotNull null)
        }.toMap()
        return WebResourceResponse(
            type,
            null,
            remote.code,
            if (remote.code == 206) HTTP_STATUS_PARTIAL_CONTENT else "OK",
            resourceHeaders,
            body.source().inputStream(),
        )
    }

    /**
     * Move a media URL on the story or app host to the app origin.
     *
     * @return the URL on the app origin, or null if [url] is not an HTTPS media URL on one of these hosts.
     */
    internal fun toStoryUrl(url: String): HttpUrl? {
        // A relative path such as /a/b.png resolves onto ORIGIN_URL's host; resolve returns null
        // for input it cannot parse.
        val parseUrl = ORIGIN_URL.resolve(url) ?: return null
        if (!parseUrl.isHttps || parseUrl.username.isNotEmpty() || parseUrl.password.isNotEmpty() ||
            !setOf(ORIGIN_URL.host, "app-origin.example").contains(parseUrl.host) || parseUrl.port != 443
        ) {
            return null
        }
        // The extension must end the encoded path, so a query after it is allowed but /a.png/x is
        // refused.
        if (!MEDIA_EXTENSION_PATTERN.containsMatchIn(parseUrl.encodedPath)) {
            return null
        }
        // Only path and query carry over, so the same file on either host maps to one app-origin
        // key and the fragment is dropped.
        return appOrigin.newBuilder().encodedPath(parseUrl.encodedPath).encodedQuery(parseUrl.encodedQuery).build()
    }

    companion object {
        internal val ORIGIN_URL = "https://stories.invalid/".toHttpUrl()
        private const val APP_ORIGIN_HOST = "https://app-origin.example"
        // Accepted values of the Range header
        private val RANGE_HEADER_PATTERN = Regex("bytes=\\d*-\\d*")
        // Paths of media files that may be fetched
        private val MEDIA_EXTENSION_PATTERN = Regex("\\.(avif|webp|jpe?g|png|gif|svg|mp4|webm|mp3|m4a|ogg|wav)$", RegexOption.IGNORE_CASE)

        private const val HTTP_STATUS_PARTIAL_CONTENT = "Partial Content"

        private fun emptyResponse() = WebResourceResponse("text/plain", "UTF-8", ByteArrayInputStream(ByteArray(0)))

        fun isMediaType(type: String?) =
            setOf("image", "audio", "video").contains(type?.substringBefore('/'))

        /**
         * Use local font resources for style elements that try loading external resources.
         *
         * @param url URL sent to the network interceptor
         * @return the ID of the resource stored at the URL or null if the URL does not match any resources
         */
        internal fun fontResourceId(url: String): Int? {
            val fontUrl = ORIGIN_URL.resolve(url)
            // Only the ORIGIN_URL host matches, not the app host, and the path must equal one of
            // the two fixed paths exactly.
            if (fontUrl != null && fontUrl.host == ORIGIN_URL.host) {
                return when (fontUrl.encodedPath) {
                    "/__app/fonts/regular.ttf" -> R.font.nunito_sans_regular
                    "/__app/fonts/bold.ttf" -> R.font.nunito_sans_bold
                    else -> null
                }
            }
            return null
        }

        /**
         * Serve a cached media file from disk, limited to the requested byte range if there is one.
         *
         * @param snapshot cached file with its MIME type and length
         * @param range HTTP range header
         */
        private fun serveCached(snapshot: Prepared, range: String?): WebResourceResponse {
            val file = snapshot.file
            val length = snapshot.length
            // A Range that does not match the whole pattern, such as a multi-range list, gets the
            // full file with status 200.
            if (range != null && RANGE_HEADER_PATTERN.matches(range)) {
                val byteRange = range.substringAfter('=', range)
                val start = byteRange.substringBefore('-', byteRange)
                val end = range.substringAfter('-', range)

                // For a length of 1000: bytes=100- gives 100-999, bytes=100-5000 clamps to
                // 100-999, bytes=-300 gives the last 300 bytes, 700-999, and bytes=-5000 clamps
                // its start to 0.
                val rangeStart = if (start.isEmpty()) length - (end.toLongOrNull() ?: 0L).coerceAtMost(length)
                                 else start.toLongOrNull() ?: length
                val rangeEnd = if (start.isEmpty()) length - 1
                               else (end.toLongOrNull()?.coerceAtMost(length - 1) ?: (length - 1))

                // A start at or past the end, for example bytes=1000- or bytes=- on a 1000-byte
                // file, gives 416 with the total length in Content-Range.
                if (rangeStart > rangeEnd) {
                    return WebResourceResponse(
                        snapshot.type,
                        null,
                        416,
                        "Range Not Satisfiable",
                        mapOf(
                            "Content-Range" to "bytes */$length"
                        ),
                        ByteArrayInputStream(ByteArray(0))
                    )
                }

                val input = file.inputStream()

                try {
                    // If seeking fails, the stream is closed before rethrowing so its file handle
                    // is released.
                    input.channel.position(rangeStart)
                } catch (e: IOException) {
                    input.close()
                    throw e
                }

                val source = input.source()
                // Bounds are inclusive: 100-999 is 900 bytes, the count sent as Content-Length and
                // given to LimitedSource.
                val responseLength = rangeEnd - rangeStart + 1
                return WebResourceResponse(
                    snapshot.type,
                    null,
                    206,
                    HTTP_STATUS_PARTIAL_CONTENT,
                    mapOf(
                        "Content-Range" to "bytes $rangeStart-$rangeEnd/$length",
                        "Content-Length" to responseLength.toString(),
                        "Accept-Ranges" to "bytes",
                    ),
                    LimitedSource(responseLength, source).buffer().inputStream()
                )
            }
            // With no range the whole file is sent with status 200, still advertising byte-range
            // support.
            return WebResourceResponse(
                snapshot.type, null, 200, "OK",
                mapOf(
                    "Content-Length" to length.toString(),
                    "Accept-Ranges" to "bytes",
                ),
                file.inputStream()
            )
        }
    }
}
