/*
 * A dialog whose content can be dragged down to dismiss it. dispatchTouchEvent watches each
 * gesture: on touch down it starts a velocity tracker only when no view under the finger can still
 * scroll up; a mainly downward move past the touch slop becomes a drag that cancels the gesture
 * for child views and moves the content; on release, distance or speed decides between sliding out
 * and dismissing or springing back. onStop clears the offset and flags so a reshown dialog starts
 * fresh.
 */
package app.calendar2

import android.app.Dialog
import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import app.persistence.DefaultValueProvider
import kotlin.math.abs

class SwipeDismissSheet(
    context: Context,
    theme: Int = defaultTheme,
    private val backHandler: () -> Any? = DefaultValueProvider(12),
) : Dialog(context, theme) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val density = context.resources.displayMetrics.density

    /**
     * Raw screen coordinates of the last touch down, the origin for every later delta.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Non-null only while the gesture may still become a drag; while null, events pass straight to
     * the dialog.
     */
    private var velocityTracker: VelocityTracker? = null
    private var dragging = false
    /**
     * Once set, every touch is swallowed until onStop, so the content cannot be grabbed during the
     * slide-out.
     */
    private var dismissed = false

    companion object {
        const val defaultTheme = 0

        // True if a shown view under the point (or one of its children) can still scroll up.
        private fun hitTestScrollable(view: View, x: Float, y: Float, location: IntArray): Boolean {
            if (!view.isShown) return false
            view.getLocationOnScreen(location)
            if (x < location[0] || x >= location[0] + view.width) return false
            if (y < location[1] || y >= location[1] + view.height) return false

            if (view.canScrollVertically(-1)) return true

            if (view is ViewGroup) {
                // Children are checked from last to first, and any hit ends the search.
                for (i in view.childCount - 1 downTo 0) {
                    if (hitTestScrollable(view.getChildAt(i), x, y, location)) return true
                }
            }

            return false
        }
    }

    private fun resetVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
        dragging = false
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val content = findViewById<View?>(android.R.id.content) ?: return super.dispatchTouchEvent(event)
        if (dismissed) return true

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                resetVelocityTracker()
                // Stops a running spring-back so a new touch starts from zero offset.
                content.animate().cancel()
                content.translationY = 0f
                downX = event.rawX
                downY = event.rawY
                if (!hitTestScrollable(content, downX, downY, IntArray(2))) {
                    velocityTracker = VelocityTracker.obtain().also { it.addMovement(event) }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val tracker = velocityTracker ?: return super.dispatchTouchEvent(event)
                tracker.addMovement(event)
                val deltaY = event.rawY - downY
                val deltaX = abs(event.rawX - downX)
                if (!dragging && (deltaX > touchSlop || abs(deltaY) > touchSlop)) {
                    // Upward, sideways or mostly sideways movement gives up the drag: with a slop
                    // of 8, deltaY 30 and deltaX 10 starts a drag, but deltaY 5 and deltaX 12 lets
                    // the children have the gesture.
                    if (deltaY <= touchSlop || deltaX >= deltaY) {
                        resetVelocityTracker()
                        return super.dispatchTouchEvent(event)
                    }
                    dragging = true
                    // A cancel copy tells the children the gesture is gone, so they drop pressed
                    // states and fire no click.
                    val cancel = MotionEvent.obtain(event).also { it.action = MotionEvent.ACTION_CANCEL }
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                }
                if (dragging) {
                    // Subtracting the slop keeps the content from jumping: deltaY 50 with slop 8
                    // gives 42.
                    content.translationY = (deltaY - touchSlop).coerceAtLeast(0f)
                    return true
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (dragging) {
                    val tracker = checkNotNull(velocityTracker)
                    tracker.addMovement(event)
                    // Velocity is in pixels per second.
                    tracker.computeCurrentVelocity(1000)
                    val swipeDownVelocity = tracker.yVelocity >= 650f * density &&
                        tracker.yVelocity > abs(tracker.xVelocity)
                    val translation = content.translationY
                    // At density 2 with height 1000, a drag dismisses past min(280, 192) = 192 px,
                    // or past 48 px when flung down at 1300 px/s or faster.
                    dismissed = (event.actionMasked == MotionEvent.ACTION_UP) &&
                        (translation >= minOf(content.height * 0.28f, 96f * density) ||
                            (swipeDownVelocity && translation >= 24f * density))
                    content.animate()
                        .translationY(if (dismissed) content.height.toFloat() else 0f)
                        .setDuration(160L)
                        .withEndAction { if (dismissed) dismiss() }
                        .start()
                    resetVelocityTracker()
                    return true
                }
                resetVelocityTracker()
                return super.dispatchTouchEvent(event)
            }
        }

        return super.dispatchTouchEvent(event)
    }

    override fun onBackPressed() {
        // The dialog's default back behaviour runs only when backHandler returns false.
        if (!(backHandler() as Boolean)) super.onBackPressed()
    }

    override fun onStop() {
        findViewById<View?>(android.R.id.content)?.let {
            it.animate().cancel()
            it.translationY = 0f
        }
        dismissed = false
        resetVelocityTracker()
        super.onStop()
    }
}
