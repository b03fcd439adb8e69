/*
 * Loads the bitmap for one photo and shows it in the image view, discarding the result once it is
 * stale.
 */
package app.update

import android.view.View
import android.widget.ImageView
import app.geo.Photo
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class LoadPhotoTask(
    private val owner: PhotoRowPresenter,
    private val photo: Photo,
    private val imageView: ImageView,
) : suspend (CoroutineScope) -> Unit {
    // LayoutChangeListener2 (mode 0) launches it as a suspend lambda, passing a null completion
    // as its fourth argument.
    constructor(owner: PhotoRowPresenter, photo: Photo, imageView: ImageView, completion: Continuation<*>?) : this(owner, photo, imageView)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // The view's current width and height are the target size; refresh launches this only
        // after layout, so they are not zero.
        val bitmap =
            owner.photos
                .decodePhoto(
                    photo,
                    imageView.width,
                    imageView.height,
                )
        // Skip the result if the view went away or another photo was selected meanwhile.
        if (
            !imageView.isAttachedToWindow ||
            photo !=
            owner.photoList
                .getOrNull(owner.selectedIndex)
        ) {
            return
        }
        imageView
            .setImageBitmap(bitmap)
        // A null bitmap hides the view instead of leaving an empty slot.
        imageView.visibility =
            if (bitmap == null) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }
}
