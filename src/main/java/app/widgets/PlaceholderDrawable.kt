/*
 * What a photo slot shows while it has no photo (the photo row of PhotoRowPresenter): a flat fill in
 * the theme's input background colour over the slot's bounds.
 */
package app.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import place.psycho.prototype.R

class PlaceholderDrawable(context: Context) : Drawable() {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.background_input) }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = if (paint.alpha == 255) PixelFormat.OPAQUE else PixelFormat.TRANSLUCENT
}
