/*
 * Turns touches on one ImageView into pinch zoom with panning, double-tap zoom, vertical
 * swipe-to-dismiss and horizontal paging to a neighbouring page. onTouch resets per-gesture state
 * on ACTION_DOWN and feeds every event to the velocity tracker and, when scaling is enabled, to
 * the scale detector. Single-finger moves are then routed by a direction that is locked once the
 * finger passes the touch slop. ACTION_UP chooses between dismissing, animating the page offset,
 * and treating the gesture as a tap. Every scale change goes through setScale, which re-clamps
 * translation so a zoomed image cannot be dragged past its edges.
 */
package app.zoom

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import app.coroutine.AppUtils.Companion.coerceIn
import app.ui2.OverlayAnimationListener
import app.ui2.ZoomListener
import app.ui2.ZoomOverlayAnimator
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/** Pinch-zoom, swipe-dismiss, and horizontal page-paging gesture recogniser. */
class ZoomTouchListener(
    private val image: ImageView,
    var scaleEnabled: Boolean,
    private val swipeCallback: ProgressListener? = null,
    private val zoomAnimator: ZoomOverlayAnimator? = null,
    private val pinchCallback: (() -> Unit)? = null,
    private val scaleCallback: ((Float) -> Unit)? = null
) : View.OnTouchListener {

    /**
     * Position of the previous move event; panning adds only the step since then.
     */
    private var lastX      = 0f
    private var lastY      = 0f
    /**
     * Position at ACTION_DOWN; dx and dy are measured from here for the whole gesture.
     */
    private var downX      = 0f
    private var downY      = 0f
    /**
     * Set by a second pointer and kept until the next ACTION_DOWN, so lifting one finger does not
     * turn a pinch into a pan or tap.
     */
    private var multiTouch = false
    /**
     * eventTime of a tap waiting for a second tap; 0 means none is pending.
     */
    private var lastTapTime        = 0L
    /**
     * Obtained per gesture only when a swipe or paging consumer exists, and recycled on up or
     * cancel.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * Two-finger distance when the second pointer went down; 0 disables the pinch callback check.
     */
    private var initialPinchDistance = 0f
    /**
     * Chosen once per gesture, so a diagonal drag cannot switch between paging and dismissing
     * midway.
     */
    private var gestureDirection     = GestureDirection.UNDECIDED

    private val touchSlop = ViewConfiguration.get(image.context).scaledTouchSlop
    /**
     * Quick scale is off because double taps are handled by the ACTION_UP tap timing below.
     */
    private val scaleDetector = ScaleGestureDetector(image.context, ZoomListener(1, this)).apply {
        setQuickScaleEnabled(false)
    }

    /**
     * Current zoom factor; only setScale changes it, which keeps it within 1..4.
     */
    internal var scale = 1f
        private set

    /**
     * Clears any pending double tap, releases the tracker and returns the animators and zoom to
     * rest.
     */
    @JvmName("reset")
    internal fun reset() {
        lastTapTime = 0L
        velocityTracker?.recycle(); velocityTracker = null
        swipeCallback?.reset(); zoomAnimator?.reset(); setScale(1f)
    }

    internal fun setScale(newScale: Float) {
        // Bounds are 1 and 4; 2.5 from a double tap passes unchanged.
        scale = coerceIn(newScale, 1f, 4f)
        image.scaleX = scale; image.scaleY = scale
        // Translation is re-clamped after scaling because zooming out shrinks the allowed pan
        // range.
        scaleCallback?.invoke(scale); clampTranslation()
    }

    /**
     * Limits translation to half the overflow of the fitted, scaled content. Example: a 1000×500
     * view showing a 2000×2000 drawable fits at baseScale min(0.5, 0.25) = 0.25; at scale 2 the
     * content is 1000×1000, so maxX = 0 and maxY = (1000 − 500) / 2 = 250.
     */
    private fun clampTranslation() {
        val v  = image
        val d  = v.drawable
        // Without a drawable with positive intrinsic size the view size is used, and the minimum
        // of 1 avoids dividing by zero.
        val fw = (d?.intrinsicWidth?.takeIf { it > 0 } ?: v.width).coerceAtLeast(1).toFloat()
        val fh = (d?.intrinsicHeight?.takeIf { it > 0 } ?: v.height).coerceAtLeast(1).toFloat()
        val baseScale = min(v.width / fw, v.height / fh)
        val maxX = ((fw * baseScale * scale - v.width)  / 2f).coerceAtLeast(0f)
        val maxY = ((fh * baseScale * scale - v.height) / 2f).coerceAtLeast(0f)
        v.translationX = coerceIn(v.translationX, -maxX, maxX)
        v.translationY = coerceIn(v.translationY, -maxY, maxY)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Initialise gesture state on pointer-down.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x; downY = event.y;
                lastX = downX; lastY = downY; multiTouch = false
                initialPinchDistance = 0f; gestureDirection = GestureDirection.UNDECIDED
                velocityTracker?.recycle(); velocityTracker = null
                // While zoomed, the parent must not steal moves, or panning would be taken over by
                // a scrolling container.
                if (scale > 1f) view.parent?.requestDisallowInterceptTouchEvent(true)
                // A running page animation is jumped to its end so the new gesture starts from a
                // settled offset.
                zoomAnimator?.animator?.end(); swipeCallback?.reset()
                if (zoomAnimator != null || swipeCallback != null) velocityTracker = VelocityTracker.obtain()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                multiTouch = true
                if (scaleEnabled || pinchCallback != null)
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                if (pinchCallback != null)
                    // Only an exact two-finger start is tracked; a third finger leaves the
                    // distance at 0.
                    initialPinchDistance =
                        if (event.pointerCount == 2)
                            hypot(
                                event.getX(1) - event.getX(0),
                                event.getY(1) - event.getY(0)
                            )
                        else
                            0f
                swipeCallback?.reset(); zoomAnimator?.reset()
            }
        }
        // Added before any handling so the velocity read at ACTION_UP includes the final event.
        velocityTracker?.addMovement(event)
        // Pinch-to-zoom.
        if (scaleEnabled) scaleDetector.onTouchEvent(event)
        val dx = event.x - downX
        val dy = event.y - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Spreading two fingers past the threshold fires the pinch callback once.
                if (initialPinchDistance > 0f && event.pointerCount == 2) {
                    val cur = hypot(
                        event.getX(1) - event.getX(0),
                        event.getY(1) - event.getY(0)
                    )
                    // Fires when the spread grows by the larger of the touch slop and 12 %.
                    // Example: start 300 px and slop 16 give max(16, 36) = 36, so 336 px triggers
                    // it.
                    if (cur - initialPinchDistance >= max(
                            touchSlop.toFloat(), initialPinchDistance * 0.12f)
                    ) {
                        // Zeroed so the callback fires only once per pinch.
                        initialPinchDistance = 0f
                        pinchCallback?.invoke()
                    }
                }
                // Pan a zoomed-in image.
                if (scaleEnabled && scale > 1f && !multiTouch) {
                    image.translationX += event.x - lastX
                    image.translationY += event.y - lastY
                    clampTranslation()
                } else if (!multiTouch) {
                    // Classify gesture direction on first significant movement.
                    if (gestureDirection == GestureDirection.UNDECIDED &&
                        max(abs(dx), abs(dy)) > touchSlop
                    ) {
                        // Ties go to VERTICAL, and only a horizontal lock keeps the parent from
                        // intercepting.
                        gestureDirection = if (abs(dx) > abs(dy))
                            GestureDirection.HORIZONTAL
                        else
                            GestureDirection.VERTICAL
                        if (gestureDirection === GestureDirection.HORIZONTAL)
                            v@ view.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    when (gestureDirection) {
                        GestureDirection.UNDECIDED  -> Unit
                        GestureDirection.HORIZONTAL -> zoomAnimator?.let { anim ->
                            val w = anim.layout.width.toFloat()
                            if (w > 0f) {
                                // Dragging left (negative dx) targets page +1, dragging right
                                // targets page −1.
                                val dir    = if (dx < 0f) +1 else -1
                                val idx    = anim.pageIndex
                                val second = anim.second
                                // The second page is rebound only when the drag direction flips,
                                // not on every move.
                                if (dir != idx) {
                                    anim.pageIndex = dir
                                    second.bind(anim.pageProvider(dir), null)
                                    second.view.visibility =
                                        if (second.photo != null) View.VISIBLE else View.GONE
                                }
                                // Without a neighbouring page the drag is damped.
                                anim.offset = coerceIn(
                                    if (second.view.visibility != View.VISIBLE) dx * 0.22f else dx,
                                    -w, w
                                )
                            }
                        }
                        // The drag becomes a swipe only once it passes the threshold downward, and
                        // after that it is never translated above zero.
                        GestureDirection.VERTICAL   -> swipeCallback?.let {
                            if (!it.isSwiping)
                                it.isSwiping = dy > it.threshold &&
                                    dy > abs(0f)
                            if (it.isSwiping)
                                it.setTranslationY(dy.coerceAtLeast(0f))
                        }
                    }
                }
                lastX = event.x; lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> initialPinchDistance = 0f
            MotionEvent.ACTION_UP -> {
                view.parent?.requestDisallowInterceptTouchEvent(false)
                // Velocities are in pixels per second.
                velocityTracker?.computeCurrentVelocity(1000)
                // Swipe-dismiss post-drag decision.
                val dismissing = swipeCallback?.let {
                    val velY = velocityTracker?.yVelocity ?: 0f
                    if (it.isSwiping) {
                        val dY = it.view.translationY
                        // Dismisses if already past dismissDistance, or if the position projected
                        // 0.12 s ahead passes twice that. Example: distance 200, dY 100 and velY
                        // 3000 give 100 + 360 = 460 > 400.
                        if (dY > it.dismissDistance ||
                            (dY > 0f && dY + velY * 0.12f > it.dismissDistance * 2))
                            it.onDismiss()
                        else
                            it.finish()
                        true
                    } else false
                } ?: false
                // Animate the page offset to the neighbouring page or back to rest.
                if (gestureDirection === GestureDirection.HORIZONTAL &&
                    !multiTouch && scale == 1f) {
                    zoomAnimator?.let { anim ->
                        val vel   = velocityTracker?.xVelocity ?: 0f
                        if (anim.pageIndex != 0) {
                            val w     = anim.layout.width.toFloat()
                            // Positive when the fling moves toward the neighbour. Example:
                            // pageIndex 1 with xVelocity −1000 gives 1000.
                            val total = -vel * anim.pageIndex
                            val abs   = abs(anim.offset)
                            val far   = abs >= w * 0.5f
                            val fast  = total > 0f && abs >= w * 0.08f &&
                                abs + total * 0.12f >= w * 0.5f
                            // A fling counts only after 8 % of the width and when 0.12 s of
                            // velocity would carry the offset to half the width; with no
                            // neighbouring photo the page always returns to 0.
                            val settle = anim.second.photo != null && (far || fast)
                            val idx   = anim.pageIndex
                            val animator = ValueAnimator
                                .ofFloat(anim.offset, if (settle) -idx * w else 0f)
                                .apply {
                                    duration = 180
                                    addUpdateListener {
                                        anim.offset = it.animatedValue as Float
                                    }
                                    addListener(OverlayAnimationListener(anim,
                                        settle,
                                        idx))
                                }
                            // Stored so the next ACTION_DOWN can end it.
                            anim.animator = animator
                            animator.start()
                        }
                    }
                }
                velocityTracker?.recycle(); velocityTracker = null
                // Any locked direction or a move beyond the slop on either axis counts as a drag,
                // not a tap.
                val moved = gestureDirection !== GestureDirection.UNDECIDED ||
                    abs(dx) > touchSlop || abs(dy) > touchSlop
                // A drag or a multi-touch gesture cancels a pending double tap.
                if (moved || multiTouch) lastTapTime = 0L
                // Without scaling a tap becomes a click; with scaling a second tap inside the
                // double-tap timeout toggles between 1 and 2.5.
                if (!dismissing && !multiTouch && !moved) {
                    // Image tap (double-tap to zoom).
                    if (!scaleEnabled) view.performClick()
                    else if (event.eventTime - lastTapTime <=
                        ViewConfiguration.getDoubleTapTimeout()) {
                        setScale(if (scale > 1f) 1f else 2.5f)
                        lastTapTime = 0L
                    } else lastTapTime = event.eventTime
                }
            }
            // A cancelled gesture neither dismisses nor pages: the swipe is finished and the
            // animator reset.
            MotionEvent.ACTION_CANCEL -> {
                view.parent?.requestDisallowInterceptTouchEvent(false)
                velocityTracker?.recycle(); velocityTracker = null
                swipeCallback?.finish(); zoomAnimator?.reset()
            }
        }
        // Every event is consumed so this listener keeps receiving the rest of the gesture.
        return true
    }
}
