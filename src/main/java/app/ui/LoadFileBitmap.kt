/*
 * Turns an image file into a CompressedImage in three reads of the same path: a bounds-only decode
 * that checks the format, a sampled full decode, and an EXIF read for orientation. Only JPEG files
 * with positive dimensions get through, and MainController both picks the sampling options and
 * produces the result.
 */
package app.ui

import android.graphics.BitmapFactory
import android.media.ExifInterface
import app.core.MainController
import app.account2.PickerError
import app.account2.PickerException
import java.io.IOException

internal suspend fun loadFileBitmap(
    source: TempUriGrant,
    decoder: MainController,
): CompressedImage {
    // With inJustDecodeBounds the decoder only fills in size and MIME type and allocates no
    // pixels.
    val boundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(source.file.path, boundsOptions)
    // An unreadable file leaves outMimeType null, so it is rejected here as UNSUPPORTED too,
    // alongside non-JPEG files and zero sizes.
    if (boundsOptions.outMimeType != "image/jpeg" || boundsOptions.outWidth <= 0 || boundsOptions.outHeight <= 0) {
        throw PickerException(PickerError.UNSUPPORTED)
    }

    val file = source.file
    // Sampling options come from the measured bounds and the limit 3000; a null bitmap becomes
    // UNREADABLE.
    val bitmap =
        BitmapFactory.decodeFile(
            file.path,
            decoder.computeSampleOptions(boundsOptions, 3000),
        ) ?: throw PickerException(PickerError.UNREADABLE)

    // Missing or unreadable EXIF data counts as normal orientation.
    val orientation =
        try {
            ExifInterface(file.path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL,
            )
        } catch (e: IOException) {
            ExifInterface.ORIENTATION_NORMAL
        }
    return decoder.prepareImageUpload(bitmap, orientation)
}
