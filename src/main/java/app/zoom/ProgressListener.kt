/*
 * The swipe-to-dismiss side of the photo viewer (ZoomTouchListener's swipe callback): a vertical
 * drag moves the photo's holder view down and fades the backdrop behind it with the distance.
 * Released past the dismiss distance, it runs the dismiss action; otherwise finish animates the
 * holder back (AnimatorUpdateHandler feeds each frame to onProgress).
 */
package app.zoom

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewConfiguration
import app.booking6.AnimatorUpdateHandler

class ProgressListener(
    val view: View,
    private val backdrop: Drawable,
    private val dismissAction: () -> Unit,
) {
    /** Set once a downward drag passes the threshold; the drag then moves the view. */
    var isSwiping = false

    /** The downward distance a drag must pass to become a swipe: the touch slop. */
    val threshold: Float
        get() = ViewConfiguration.get(view.context).scaledTouchSlop.toFloat()

    /** A release past this distance dismisses: a quarter of the holder's height. */
    val dismissDistance: Float
        get() = view.height * 0.25f

    private var animator: ValueAnimator? = null

    /** Moves the holder down by [dy] and fades the backdrop: opaque at 0, clear a full height down. */
    fun setTranslationY(dy: Float) {
        view.translationY = dy
        val height = view.height
        val fraction = if (height > 0) (dy / height).coerceIn(0f, 1f) else 0f
        backdrop.alpha = (255 * (1f - fraction)).toInt()
    }

    /** One frame of the return animation. */
    fun onProgress(value: Float) = setTranslationY(value)

    /** Stops a running return animation and puts the holder back at rest. */
    fun reset() {
        animator?.cancel()
        animator = null
        isSwiping = false
        setTranslationY(0f)
    }

    /** Ends a swipe that did not dismiss: the holder slides back from where it was released. */
    fun finish() {
        isSwiping = false
        animator?.cancel()
        val from = view.translationY
        if (from == 0f) return
        animator = ValueAnimator.ofFloat(from, 0f).apply {
            duration = 180
            addUpdateListener(AnimatorUpdateHandler(2, this@ProgressListener))
            start()
        }
    }

    /** Ends a swipe that passed the dismiss distance. */
    fun onDismiss() {
        isSwiping = false
        animator?.cancel()
        animator = null
        dismissAction()
    }
}
