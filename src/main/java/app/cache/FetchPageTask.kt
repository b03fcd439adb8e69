/*
 * Warms a page by reading its body on the cache's dispatcher and discards the result. An unusable
 * URL, an unsuccessful response, an unaccepted type or an I/O error ends it quietly.
 */
package app.cache

import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.IOException

// Requests a page and reads up to 1 MiB of a small enough, successful body of an accepted media type.
internal suspend fun WebResourceCache.fetchPage(url: String) = withContext(dispatcher) {
    val request = Request.Builder().url(toStoryUrl(url) ?: return@withContext).get().build()
    try {
        client.newCall(request).execute().use { response ->
            val body = response.body ?: return@withContext
            // contentLength is -1 when the length is unknown, so bodies without a declared length
            // still pass this check.
            if (!response.isSuccessful || body.contentLength() > 1_048_576L) return@withContext
            if (!WebResourceCache.isMediaType(body.contentType()?.type)) return@withContext
            val source = body.source()
            // request loads up to 1 MiB and does not fail on a shorter body. require then asks
            // only for what is already buffered.
            source.request(1_048_576L)
            source.require(minOf(source.buffer.size, 1_048_576L))
        }
    } catch (e: IOException) {
        // I/O errors are ignored.
    }
}
