/*
 * The swipe-down-to-dismiss of the fullscreen photo viewer (ZoomTouchListener knows it as
 * SwipeDismissCallback). While the finger drags down past threshold, the viewer's content view
 * follows it and the black backdrop fades with the distance; released beyond dismissDistance (or
 * flung far enough) it calls onDismiss, otherwise finish animates the content back up, each frame
 * arriving through onProgress (AnimatorUpdateHandler's default kind). reset puts everything back
 * at once.
 */
package app.zoom

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewConfiguration
import app.booking6.AnimatorUpdateHandler

class ProgressListener(
    val view: View,
    private val backdrop: ColorDrawable,
    private val dismissAction: () -> Unit,
) {
    var isSwiping = false

    /** Downward travel before a vertical drag counts as a swipe. */
    val threshold: Float = ViewConfiguration.get(view.context).scaledTouchSlop.toFloat()

    /** Travel beyond which releasing dismisses: a fifth of the view, at least 96 dp. */
    val dismissDistance: Float
        get() = maxOf(view.height / 5f, 96 * view.resources.displayMetrics.density)

    private var animator: ValueAnimator? = null

    fun setTranslationY(dy: Float) {
        view.translationY = dy
        val height = view.height.takeIf { it > 0 } ?: return
        backdrop.alpha = (255 * (1f - (dy / height).coerceIn(0f, 1f))).toInt()
    }

    fun onProgress(value: Float) = setTranslationY(value)

    fun onDismiss() {
        isSwiping = false
        dismissAction()
    }

    /** Animates the content back to rest after a swipe that did not dismiss. */
    fun finish() {
        isSwiping = false
        animator?.cancel()
        val start = view.translationY
        if (start == 0f) return
        animator = ValueAnimator.ofFloat(start, 0f).apply {
            duration = 180
            addUpdateListener(AnimatorUpdateHandler(2, this@ProgressListener))
            start()
        }
    }

    fun reset() {
        animator?.cancel()
        animator = null
        isSwiping = false
        setTranslationY(0f)
    }
}
