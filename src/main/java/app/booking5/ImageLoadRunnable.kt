/*
 * Shows a photo in a recycled image holder in two steps: an inline decode right away, then a
 * coroutine that decodes at the view's size.
 */
package app.booking5

import android.graphics.Bitmap
import android.widget.ImageView
import app.geo.Photo
import app.model.RoomCard2
import kotlinx.coroutines.launch

class ImageLoadRunnable(val adapter: PhotoAdapter, val holder: ImageItemViewHolder, val request: RoomCard2, val view: ImageView, val photo: Photo) : Runnable {
   override fun run() {
      // Both checks skip the work when the holder was unbound or rebound to other data after this
      // runnable was posted.
      if (this.adapter.boundHolders.contains(this.holder) && this.holder.viewData == this.request) {
         val loadJob = this.holder.loadJob
         if (loadJob != null) {
            loadJob.cancel()
         }

         val loader: ImageLoader = this.adapter.loader
         val bitmap: Bitmap? = loader.decodeInlinePhoto(this.photo)
         this.view.setImageBitmap(bitmap)
         // The new job is stored so the next bind or load can cancel it.
         this.holder.loadJob = this.adapter.host.launch {
             bitmapLoadCoroutine(adapter, photo, view, holder, request)
         }
      }

   }
}
