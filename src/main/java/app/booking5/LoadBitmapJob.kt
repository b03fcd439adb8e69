/*
 * Loads one bitmap for a Photo by trying its URL variants in an order set by preferSmall and the
 * width. It returns the first non-null result, or null when none loads. LoadBitmapJob holds the
 * arguments so that run can start the load later.
 */
package app.booking5

import android.graphics.Bitmap
import app.geo.Photo

class LoadBitmapJob(
    val preferSmall: Boolean,
    val source: Photo,
    val width: Int,
    val bitmapLoader: ImageLoader,
    val maxQuality: Int,
) {

    suspend fun run(): Bitmap? {
        return loadFirstAvailable(
            preferSmall, source, width, bitmapLoader, maxQuality,
        )
    }
}

// Tries the photo's URLs in order of preference and returns the first bitmap that loads.
private suspend fun loadFirstAvailable(
    preferSmall: Boolean,
    photo: Photo,
    width: Int,
    loader: ImageLoader,
    maxQuality: Int,
): Bitmap? {
    // With preferSmall, the order is full, small, thumb. Otherwise width picks it: 320 gives small
    // then thumb, 120 gives thumb then small, and 240 counts as large.
    val ordered = if (preferSmall) {
        x1.k_2.M0(arrayOf(photo.full, photo.small, photo.thumb))
    } else {
        if (width >= 240) {
            x1.k_2.M0(arrayOf(photo.small, photo.thumb))
        } else {
            x1.k_2.M0(arrayOf(photo.thumb, photo.small))
        }
    }
    // Each URL from the c1 result is tried in turn; a null from loadBitmap moves on to the next
    // one.
    for (url in x1.j_2.c1(ordered)) {
        val loadedBitmap = loader.loadBitmap(url, width, maxQuality)
        if (loadedBitmap != null) return loadedBitmap
    }
    return null
}
