/*
 * Chooses one of two behaviours by kind. Kind 0 streams a response body into the target file,
 * counting the bytes and feeding a SHA-256 digest, then checks both against the AndroidRelease in
 * info. Any other kind saves a gallery page for a place into the BookingHostFragment's view model.
 */
package app.content

import V1.l_2
import app.booking5.BookingHostFragment
import app.geo.Place
import app.release.AndroidRelease
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import n2.I_2

class ApkDownloadFunction(
    val info: Any?,
    val kind: Int,
    val target: Any?
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? { return when (kind) {
            0 -> { val continuation = p2 as l_2
                val body = (p1 as I_2).body ?: throw IOException("Missing update APK")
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
