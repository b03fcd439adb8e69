/*
 * Picks which bitmap to draw from the display scale. selectLevel walks down the list while the
 * scale stays at or below one half. draw paints level 0 through BitmapDrawable itself and any
 * other level stretched to the bounds.
 */
package app.ui2

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

/**
 * A [BitmapDrawable] over a list of bitmap [levels], base first. It draws the level picked by
 * [selectLevel] from the on-screen scale, which is first multiplied by [baseScale].
 */
class LevelBitmapDrawable(
  resources: Resources,
  @JvmField val levels: List<Bitmap>,
  @JvmField val baseScale: Float,
) : BitmapDrawable(resources, levels.first()) {
  @JvmField var level = 0

  fun selectLevel(screenPixelsPerBitmapPixel: Float) {
    var s = baseScale * screenPixelsPerBitmapPixel
    var i = 0
    // Step to the next level, doubling the scale, while it is at most one half.
    while (s <= 0.5f && i < levels.lastIndex) {
      i++
      s *= 2f
    }
    // Example: a product of 0.2 becomes 0.4 at level 1 and 0.8 at level 2, so it stops at level 2
    // when at least three levels exist.
    if (i == level) return
    level = i
    invalidateSelf()
  }

  override fun draw(canvas: Canvas) {
    if (level == 0) {
      super.draw(canvas)
    } else {
      canvas.drawBitmap(levels[level], null, bounds, paint)
    }
  }
}
