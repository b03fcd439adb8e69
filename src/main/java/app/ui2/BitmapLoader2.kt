/*
 * Decodes the image at url through the host's BitmapLoader at the view's current size and shows it
 * only if the holder is still attached.
 */
package app.ui2

import android.view.View
import app.billing2.BindingHolder
import app.booking5.ImageLoader
import app.geo.Photo
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal class BitmapLoader2(
    private val host: BindingHolder,
    private val url: String,
    private val view: View,
    private val imageHolder: RatioImageView,
) : suspend (CoroutineScope) -> Unit {
    // LayoutChangeListener2 (its default mode) launches it as a suspend lambda, passing a null
    // completion as its fifth argument.
    constructor(host: BindingHolder, url: String, view: View, imageHolder: RatioImageView, completion: Continuation<*>?) : this(host, url, view, imageHolder)

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val loader = host.second as ImageLoader
        // The same url fills all three Photo fields.
        val photo = Photo(url, url, url)
        val bitmap = loader.decodePhoto(photo, view.width, view.height)
        // Decoding suspends, so the holder may detach meanwhile; the bitmap is then dropped.
        if (imageHolder.isAttachedToWindow) {
            imageHolder.setImageBitmap(bitmap)
        }
    }
}
