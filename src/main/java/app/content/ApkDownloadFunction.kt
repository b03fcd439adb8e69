/*
 * Chooses one of two behaviours by kind. Kind 0 streams a response body into the target file,
 * counting the bytes and feeding a SHA-256 digest, then checks both against the AndroidRelease in
 * info. Any other kind saves a gallery page for a place into the BookingHostFragment's view model.
 */
package app.content

import kotlinx.coroutines.CancellableContinuation
import app.booking5.BookingHostFragment
import app.geo.Place
import app.release.AndroidRelease
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import app.cache.ServerSetting
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ApkDownloadFunction @JvmOverloads constructor(
    val info: Any?,
    val kind: Int,
    val target: Any?,
    // As a release downloader (ReleaseDownloadFunction's receiver): the client that fetches update
    // files and the base URL their names resolve against.
    val client: OkHttpClient? = null,
    val baseUrl: HttpUrl = ServerSetting.resolve("https://service.example").toHttpUrl(),
) : Function2<Any?, Any?, Any?> {
    /**
     * The suspend call in its raw form (request, options, handler, continuation): sends the request
     * and hands the response and the continuation to handler (kind 0 writes the body to the file);
     * its result is the call's. options is not used.
     */
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun invoke(request: Request, options: Any?, handler: Function2<Any?, Any?, Any?>, continuation: Continuation<Any?>): Any? {
        val block: suspend () -> Any? = { fetch(request, handler) }
        return block.startCoroutineUninterceptedOrReturn(continuation)
    }

    private suspend fun fetch(request: Request, handler: Function2<Any?, Any?, Any?>): Any? =
        suspendCancellableCoroutine { cont ->
            val call = (client ?: OkHttpClient()).newCall(request)
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = cont.resumeWithException(e)

                override fun onResponse(call: Call, response: Response) {
                    val result = try {
                        response.use { handler(it, cont) }
                    } catch (e: Throwable) {
                        cont.resumeWithException(e)
                        return
                    }
                    cont.resume(result)
                }
            })
        }

    companion object {
        // The response handler for one release under the name ReleaseDownloadFunction builds it:
        // kind 0 streams the body into the file and checks it against the release.
        @JvmStatic
        fun Info(release: AndroidRelease, kind: Int, file: File): ApkDownloadFunction = ApkDownloadFunction(release, kind, file)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? { return when (kind) {
            0 -> { val continuation = p2 as CancellableContinuation<*>
                val body = (p1 as Response).body ?: throw IOException("Missing update APK")
                val expectedSize = body.contentLength()
                // If body.contentLength() returns a negative value, this early size check is skipped and only
                // the byte-count checks below apply.
                if (expectedSize >= 0L && body.contentLength() != (info as AndroidRelease).apkSize) throw IOException("Unexpected update APK size")
                val digest = MessageDigest.getInstance("SHA-256")
                var bytesRead = 0L
                body.source().inputStream().use { input -> (target as File).outputStream().buffered().use { output ->
                        val buffer = ByteArray(8192)
                        // Stops with an error as soon as the download is no longer wanted.
                        while (true) { if (!continuation.isActive) throw IOException("Update download cancelled")
                            val read = input.read(buffer)
                            if (read == -1) break; bytesRead += read.toLong()
                            // The check runs before each write, so the chunk that passes apkSize
                            // is never written to the file.
                            if (bytesRead > (info as AndroidRelease).apkSize) throw IOException("Update APK is too large")
                            digest.update(buffer, 0, read); output.write(buffer, 0, read) } } }
                val actualHash = C2.m_2.s(digest.digest()).hex()
                // The exact byte count and the encoded digest must both match, so a short body
                // fails here even though the loop ended normally.
                if (bytesRead != (info as AndroidRelease).apkSize || actualHash != (info as AndroidRelease).apkSha256) throw IOException("Update APK did not match the manifest")
                Unit }
            else -> { val placeRoomGallery = (info as Ref.ObjectRef<*>).element as Place?; val placeId = (p1 as Int); val photoNumber = (p2 as Int); val bookingHostFragment = (target as BookingHostFragment)
                // The key joins the gallery place id and placeId, so place 7 with placeId 3 gives
                // placeRoomGallery.7.3. A null place saves nothing.
                if (placeRoomGallery != null) { bookingHostFragment.viewModel().savedState["placeRoomGallery.${placeRoomGallery.id}.${placeId}"] = photoNumber }
                Unit }
        }
    }
}
