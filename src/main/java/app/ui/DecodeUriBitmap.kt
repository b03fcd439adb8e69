/*
 * Decodes a content URI into a CompressedImage without buffering the whole source, opening a new
 * stream for each pass since a stream is consumed once read. Unlike the file path, any format the
 * decoder can size is accepted, and a resolver that returns no stream raises IOException on every
 * pass.
 */
package app.ui

import android.app.Application
import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import app.core.MainController
import app.account2.PickerError
import app.account2.PickerException
import java.io.IOException

internal suspend fun decodeUriBitmap(
    uri: Uri,
    decoder: MainController,
): CompressedImage {
    // Only content URIs are accepted; other schemes fail as UNSUPPORTED.
    if (uri.scheme != ContentResolver.SCHEME_CONTENT) throw PickerException(PickerError.UNSUPPORTED)
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    (decoder.getApplication<Application>().contentResolver.openInputStream(uri) ?: throw IOException()).use { input ->
        BitmapFactory.decodeStream(input, null, bounds)
    }
    // A stream the decoder cannot parse leaves the bounds at zero or below, so it fails as
    // UNSUPPORTED here.
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw PickerException(PickerError.UNSUPPORTED)

    // The stream is reopened for each pass: bounds, EXIF orientation, then the sampled decode.
    val orientation =
        (decoder.getApplication<Application>().contentResolver.openInputStream(uri) ?: throw IOException()).use { input ->
            try {
                ExifInterface(input).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL,
                )
            } catch (e: IOException) {
                ExifInterface.ORIENTATION_NORMAL
            }
        }

    // Sampling uses the bounds from the first pass and the limit 3000; a null bitmap becomes
    // UNREADABLE.
    val bitmap =
        (decoder.getApplication<Application>().contentResolver.openInputStream(uri) ?: throw IOException()).use { input ->
            BitmapFactory.decodeStream(
                input,
                null,
                decoder.computeSampleOptions(bounds, 3000),
            )
        } ?: throw PickerException(PickerError.UNREADABLE)
    return decoder.prepareImageUpload(bitmap, orientation)
}
