/*
 * Asks binding.images.decodePhoto for binding.scrollView[index] at the view's current size and
 * shows the result.
 */
package app.ui2

import android.widget.ImageView
import app.booking5.ImageLoader
import app.geo.Photo
import app.ui.binding.ScreenBinding2

internal suspend fun loadThumbnail(view: ImageView, binding: ScreenBinding2, index: Int) { (binding.images as ImageLoader).decodePhoto((binding.scrollView as List<*>)[index] as Photo, view.width, view.height).let(view::setImageBitmap) }
