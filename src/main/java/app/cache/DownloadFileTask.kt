/*
 * Downloads one URL into a file and pairs the URL with the saved file (with its type and length),
 * or with null when the request fails or the response is not cached.
 */
package app.cache

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

internal suspend fun WebResourceCache.downloadFile(url: HttpUrl, file: File): Pair<HttpUrl, Prepared?> {
    val call = client.newCall(Request.Builder().url(url).get().build())
    // This limit covers the whole call, including reading the body, not just single socket
    // operations.
    call.timeout().timeout(30L, TimeUnit.SECONDS)
    return suspendCancellableCoroutine<Prepared?> { cont ->
        cont.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            // A failure resumes with null rather than throwing, so one failed download does not
            // cancel the others started by downloadFiles.
            override fun onFailure(call: Call, e: IOException) { cont.resume(null) }
            override fun onResponse(call: Call, response: Response) { cont.resume(cacheResponse(response, file)) }
        })
    }.let { url to it }
}
