/*
 * On success it also sets a content description from resources. Because the function suspends, it
 * must be called from a coroutine.
 */
package app.payment.ui

import android.view.View
import android.widget.ImageView
import app.geo.Photo

/** Loads the photo bitmap into [target], hiding the view when no bitmap is available. */
suspend fun PaymentSheetRenderer.loadBitmapInto(
    photo: Photo,
    widthPx: Int,
    heightPx: Int,
    target: ImageView
) {
    val bitmap = photos.decodePhoto(photo, widthPx, heightPx)
    if (bitmap != null) {
        target.setImageBitmap(bitmap)
        target.contentDescription = resString(2131690299)
    } else {
        target.visibility = View.GONE
    }
}
