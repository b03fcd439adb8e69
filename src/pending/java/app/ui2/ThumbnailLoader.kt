/*
 * Asks binding.images.decodePhoto for binding.scrollView[index] at the view's current size and
 * shows the result.
 */
package app.ui2

import android.widget.ImageView
import app.ui.binding.ScreenBinding2

internal suspend fun loadThumbnail(view: ImageView, binding: ScreenBinding2, index: Int) { binding.images.decodePhoto(binding.scrollView[index], view.width, view.height).let(view::setImageBitmap) }
