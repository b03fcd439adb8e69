/*
 * A horizontal strip of photos (a centre's or a room's gallery): show() lays out one image per
 * photo and decodes them in the background, starting from the given index; release() stops the
 * loads and drops the bitmaps.
 */
package app.details

import android.widget.ImageView
import android.widget.LinearLayout
import app.booking5.ImageLoader
import app.geo.Photo
import app.ui.kit.ViewKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PhotoPager(
    private val strip: LinearLayout,
    private val loader: ImageLoader,
    private val scope: CoroutineScope,
) {
    private val jobs = ArrayList<Job>()

    fun show(start: Int, photos: List<Photo>) {
        release()
        val context = strip.context
        val height = ViewKit.dp(context, 200)
        val width = ViewKit.dp(context, 280)
        photos.forEachIndexed { index, photo ->
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.contentDescription = photo.caption
            val params = LinearLayout.LayoutParams(width, height)
            if (index > 0) params.marginStart = ViewKit.dp(context, 8)
            strip.addView(image, params)
        }
        // The photo at [start] is decoded first, then the rest in order.
        val order = photos.indices.sortedBy { if (it >= start) it - start else it + photos.size }
        for (index in order) {
            jobs += scope.launch {
                val bitmap = loader.decodePhoto(photos[index], width, height)
                (strip.getChildAt(index) as? ImageView)?.setImageBitmap(bitmap)
            }
        }
    }

    fun release() {
        jobs.forEach { it.cancel() }
        jobs.clear()
        for (index in 0 until strip.childCount) {
            (strip.getChildAt(index) as? ImageView)?.setImageDrawable(null)
        }
        strip.removeAllViews()
    }
}
