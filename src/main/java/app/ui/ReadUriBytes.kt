/*
 * Reads a content URI fully into memory, caps its size, identifies the image type from the bytes
 * themselves and builds a PickedImage holding the raw bytes plus an optional compressed copy.
 * Orientation is taken from EXIF only for JPEG data and goes to MainController.compressJpeg.
 */
package app.ui

import android.app.Application
import android.content.ContentResolver
import android.media.ExifInterface
import android.net.Uri
import app.content.NoteDraftBody
import app.core.MainController
import app.picker.PickedImage
import app.account2.PickerError
import app.account2.PickerException
import kotlin.jvm.internal.detectImageMimeType
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun readUriBytes(
    uri: Uri,
    decoder: MainController,
): PickedImage {
    // Only content URIs are accepted; file and other schemes fail as UNSUPPORTED.
    if (uri.scheme != ContentResolver.SCHEME_CONTENT) throw PickerException(PickerError.UNSUPPORTED)
    val resolver = decoder.getApplication<Application>().contentResolver
    val bytes =
        resolver.openInputStream(uri)?.use { input ->
            val output = ByteArrayOutputStream()
            // Reads in 16 KiB chunks, checking for cancellation before each read so a cancelled
            // picker stops mid-copy.
            val buffer = ByteArray(16384)
            while (true) {
                currentCoroutineContext().ensureActive()
                val read = input.read(buffer)
                if (read < 0) break
                // Sources above 5 MiB are rejected.
                if (output.size() + read > 5_242_880) throw PickerException(PickerError.TOO_LARGE)
                output.write(buffer, 0, read)
            }
            // A null stream from the resolver falls through to the elvis below and becomes an
            // IOException.
            output.toByteArray()
        } ?: throw IOException()

    // The type is detected from content, not taken from the URI, and unknown data is UNSUPPORTED.
    val mimeType = bytes.detectImageMimeType() ?: throw PickerException(PickerError.UNSUPPORTED)
    val orientation =
        if (mimeType == "image/jpeg") {
            ByteArrayInputStream(bytes).use {
                try {
                    ExifInterface(it).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL,
                    )
                } catch (e: IOException) {
                    ExifInterface.ORIENTATION_NORMAL
                }
            }
        } else {
            ExifInterface.ORIENTATION_NORMAL
        }
    // A type outside image/ leaves the compressed copy null while the raw bytes are kept.
    return PickedImage(NoteDraftBody(mimeType, bytes), if (mimeType.startsWith("image/")) decoder.compressJpeg(orientation, bytes) else null)
}
