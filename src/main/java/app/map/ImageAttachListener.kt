/*
 * Waits for the image's next layout, then loads the photo at the image view's laid-out width and
 * height and sets it. The listener removes itself first so it runs once. It gives up if the holder
 * now shows a different card or is detached, and cancels the holder's previous detail job before
 * starting a new one in the adapter's scope.
 */
package app.map

import android.view.View
import android.widget.ImageView
import app.geo.Photo
import app.items.CategoryCard
import app.ui2.PhotoAdapter
import kotlinx.coroutines.launch

class ImageAttachListener(
    val owner: CategoryCardHolder,
    val key: CategoryCard,
    val source: PhotoAdapter,
    val image: ImageView,
    val options: Photo,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        view.removeOnLayoutChangeListener(this)
        val holder = owner
        if (holder.item != key || !holder.root.isAttachedToWindow) {
            return
        }
        holder.job?.cancel()
        val adapter = source
        holder.job = adapter.scope.launch {
            val loader = adapter.images
            val width = image.width
            val height = image.height
            val bitmap = loader.decodePhoto(options, width, height)
            image.setImageBitmap(bitmap)
        }
    }
}
