/*
 * Draws a soft drop shadow around a rounded rectangle inset within the drawable's bounds. The
 * first draw after a bounds change renders the shadow once into an alpha-only bitmap padded on
 * every side: it blurs a downward-shifted shape, then clears the shape itself. Later draws reuse
 * that bitmap, tinted through colorPaint, so setAlpha and setColorFilter never rebuild it, while
 * onBoundsChange decides when it must be redrawn.
 */
package app.update

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.ceil
import kotlin.math.min

class ShadowDrawable(
    scaleFactor: Float,
    shadowColor: Int,
    buttonStyle: ButtonStyle) : Drawable() {

    /**
     * The blurred shadow is drawn into an alpha-only bitmap, with the inner shape cleared out.
     * That bitmap is then drawn as a mask with the opaque shadow color.
     */
    private val blurPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val colorPaint = Paint()
    private val shadowRadius: Float
    private val shadowDy: Float
    private val insetX: Float
    private val insetY: Float
    private val cornerRadius: Float?
    private val shadowPadding: Int
    private var cachedBitmap: Bitmap? = null

    init {
        shadowRadius = buttonStyle.padding * scaleFactor
        shadowDy = buttonStyle.gap * scaleFactor
        insetX = buttonStyle.radius * scaleFactor
        insetY = buttonStyle.elevation * scaleFactor
        cornerRadius = buttonStyle.minWidth?.times(scaleFactor)
        // Adds extra pixels on each side so the blur and the vertical offset fit; for example,
        // shadowRadius 4 and shadowDy 2 give ceil(10) = 10.
        shadowPadding = ceil(2 * shadowRadius + shadowDy)
            .toInt()

        // The color's alpha reaches the mask through this paint, because colorPaint's own alpha is
        // forced opaque below.
        blurPaint.alpha = Color.alpha(shadowColor)
        blurPaint.maskFilter = BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL)
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // Remove alpha from color; use alpha channel from shadow bitmap created later.
        colorPaint.color = shadowColor or -0x1_000_000
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn when the insets leave no positive width or height for the shape.
        if (bounds.width() <= 2 * insetX || bounds.height() <= 2 * insetY) {
            return
        }

        var bitmap = cachedBitmap

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(
                bounds.width() + shadowPadding * 2,
                bounds.height() + shadowPadding * 2,
                Bitmap.Config.ALPHA_8)
            bitmap.density = Bitmap.DENSITY_NONE

            // With bounds of 100x40, padding 10, insetX 8 and insetY 4, this is (18, 14, 102, 46),
            // which is 84x32.
            val rect = RectF(
                shadowPadding + insetX,
                shadowPadding + insetY,
                bounds.width() + shadowPadding - insetX,
                bounds.height() + shadowPadding - insetY)

            // Without a set radius the ends become fully round; in that example the radius is 32 /
            // 2 = 16.
            val cornerRadius = cornerRadius ?: min(rect.width(), rect.height()) / 2

            val shadowCanvas = Canvas(bitmap)
            with(shadowCanvas) {
                save()
                translate(0f, shadowDy)
                drawRoundRect(rect, cornerRadius, cornerRadius, blurPaint)
                restore()
                // Clearing the unshifted shape leaves shadow only where it shows outside that
                // shape.
                drawRoundRect(rect, cornerRadius, cornerRadius, clearPaint)
            }

            cachedBitmap = bitmap
        }

        // An ALPHA_8 bitmap is drawn in the paint's color, so the mask's alpha shapes colorPaint's
        // color.
        canvas.drawBitmap(bitmap!!,
            bounds.left.toFloat() - shadowPadding,
            bounds.top.toFloat() - shadowPadding, colorPaint)
    }

    override fun setAlpha(alpha: Int) {
        colorPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        colorPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    // Drops the cached bitmap unless it already fits the new bounds.
    override fun onBoundsChange(bounds: Rect) {
        val bitmap = cachedBitmap
        // The cached bitmap fits when it equals the bounds plus padding on both sides; for
        // example, 120x60 fits bounds of 100x40 with padding 10.
        if (bitmap != null &&
            bounds.width() == bitmap.width - 2 * shadowPadding &&
            bounds.height() == bitmap.height - 2 * shadowPadding) {
            // Skip clearing the cache if bounds were changed to match the previous size.
            return
        }
        cachedBitmap = null
    }
}
