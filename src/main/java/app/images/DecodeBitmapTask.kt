/*
 * Decodes an image file of the device (a downloaded chat attachment's preview) into a bitmap, run
 * as a block on the IO dispatcher (LoadBitmapContinuation). The bitmap is kept in the image
 * loader's memory cache under the file's path, so showing the same preview again decodes nothing.
 * Null when the file can't be decoded.
 */
package app.images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.booking5.ImageLoader
import kotlinx.coroutines.CoroutineScope

class DecodeBitmapTask(
    private val images: ImageLoader,
    private val path: String,
) : suspend (CoroutineScope) -> Bitmap? {

    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        images.bitmapCache.get(path)?.let { return it }
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        images.bitmapCache.put(path, bitmap)
        return bitmap
    }
}
