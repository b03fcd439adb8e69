/*
 * Loads a photo at 64 by 48 dp through the adapter's loader and sets it only if a bitmap comes
 * back; a null result leaves the image unchanged.
 */
package app.map

import android.widget.ImageView
import android.widget.LinearLayout
import app.geo.Photo
import app.update.ViewUtils

suspend fun ResultsAdapter.loadThumbnail(photo: Photo, container: LinearLayout, image: ImageView) {
    val loader = photoLoader
    val width = ViewUtils.dpToPx(container.context, 64)
    val height = ViewUtils.dpToPx(container.context, 48)
    loader.decodePhoto(photo, width, height)?.let { bitmap -> image.setImageBitmap(bitmap) }
}
