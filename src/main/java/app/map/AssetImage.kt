/*
 * Loads a result card's thumbnail photo through the photo loader at the card's thumbnail size
 * (64 by 48 dp of the card's context) and shows it. With skipIfBound, a photo that can't be
 * loaded leaves the image already bound (the inline preview) in place; otherwise it clears it.
 */
package app.map

import android.view.View
import android.widget.ImageView
import app.booking5.ImageLoader
import app.geo.Photo
import app.update.ViewUtils

suspend fun ImageView.setImageFromAsset(card: View, loader: ImageLoader, photo: Photo, skipIfBound: Boolean) {
    val width = ViewUtils.dpToPx(card.context, 64)
    val height = ViewUtils.dpToPx(card.context, 48)
    val bitmap = loader.decodePhoto(photo, width, height)
    if (bitmap != null || !skipIfBound) setImageBitmap(bitmap)
}
