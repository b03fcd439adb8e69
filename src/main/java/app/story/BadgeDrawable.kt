/*
 * Draws a round badge as concentric discs scaled to the bounds: an outer disc, a ring-colored disc
 * and an inner-colored disc. EMPTY draws only the inner disc, and UNREAD fills the outer disc with
 * a sweep gradient instead of a flat color.
 */
package app.story

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import app.flow.ItemVisibility

class BadgeDrawable(
  val state: ItemVisibility,
  val innerColor: Int,
  val ringColor: Int,
) : Drawable() {
  val paint = Paint(Paint.ANTI_ALIAS_FLAG)

  override fun draw(canvas: Canvas) {
    val cx = bounds.exactCenterX()
    val cy = bounds.exactCenterY()
    // Radii are measured in a 48-unit box, so 96 px bounds give s = 2 and discs of radius 36, 32
    // and 28 px.
    val s = kotlin.math.min(bounds.width(), bounds.height()) / 48f
    if (state != ItemVisibility.EMPTY) {
      paint.color = 0x4c5a7378
      if (state == ItemVisibility.UNREAD) {
        paint.color = 0xffffffff.toInt()
        paint.shader = SweepGradient(cx, cy, intArrayOf(0xffed03d8.toInt(), 0xffed176e.toInt(), 0xfff0444a.toInt(), 0xfff39b32.toInt(), 0xffebcb3a.toInt(), 0xffed03d8.toInt()), null)
      }
      canvas.drawCircle(cx, cy, 18 * s, paint)
      // The one paint is reused for every disc, so the gradient must be cleared before the ring is
      // drawn.
      paint.shader = null
      paint.setColor(ringColor)
      canvas.drawCircle(cx, cy, 16 * s, paint)
    }
    paint.setColor(innerColor)
    canvas.drawCircle(cx, cy, 14 * s, paint)
  }

  override fun setAlpha(alpha: Int) = paint.setAlpha(alpha)

  override fun setColorFilter(colorFilter: ColorFilter?) { paint.setColorFilter(colorFilter) }

  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
