/*
 * The paid summary's photo load: decodes the photo at the given size into the image view (or hides
 * the view when there is no bitmap). The renderer launches it (as a block on the scope) and cancels
 * it on the next rebuild.
 */
package app.payment.ui

import android.widget.ImageView
import app.geo.Photo
import kotlinx.coroutines.CoroutineScope

class PhotoLoadTask(
    private val renderer: PaymentSheetRenderer,
    private val photo: Photo,
    private val widthPx: Int,
    private val heightPx: Int,
    private val target: ImageView,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        renderer.loadBitmapInto(photo, widthPx, heightPx, target)
    }
}
