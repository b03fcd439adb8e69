package app.booking5

import android.graphics.Bitmap
import android.widget.ImageView
import app.geo.Photo
import app.model.RoomCard2

/**
 * Decodes a photo at the image view's current width and height. The bitmap is applied only if
 * decoding succeeded and the holder is still bound to the same request, because it may have been
 * recycled while decoding ran.
 */
internal suspend fun bitmapLoadCoroutine(adapter: PhotoAdapter, photo: Photo, view: ImageView, holder: ImageItemViewHolder, request: RoomCard2) {
    val loader: ImageLoader = adapter.loader
    val width: Int = view.getWidth()
    val height: Int = view.getHeight()
    val bitmap: Bitmap? = loader.decodePhoto(photo, width, height)
    if (bitmap != null && adapter.boundHolders.contains(holder) && holder.viewData == request) {
        view.setImageBitmap(bitmap);
    }

}
