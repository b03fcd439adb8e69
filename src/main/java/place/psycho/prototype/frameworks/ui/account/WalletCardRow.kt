/*
 * Tracks one pointer from ACTION_DOWN in onInterceptTouchEvent. Once that method claims the
 * gesture, later events go to onTouchEvent, which moves the content through dragRevealTo and, on
 * release, cancel or loss of the pointer, ends in setRevealed. Positions are kept as openness, the
 * translation multiplied by direction, so the same clamping and half-width test serve both layout
 * directions. conceal and toggle let outside code drive the same settle path.
 */
package place.psycho.prototype.frameworks.ui.account

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import app.persistence.DefaultValueProvider
import place.psycho.prototype.R
import kotlin.math.abs

// A card row whose content view slides sideways to reveal an action view behind it.
// A horizontal drag beyond the touch slop that outweighs the vertical movement is taken over
// by the row; the content translation is clamped to [0, action width]. On release the row
// settles either open or closed, and the swipe direction follows the layout direction.
internal class WalletCardRow
    constructor(
        context: Context,
        attrs: AttributeSet,
    ) : FrameLayout(context, attrs) {
        // Both must exist among the inflated children under these ids; onFinishInflate assigns
        // them, and touching either before then throws.
        lateinit var content: View
        lateinit var action: View

        // What opening the card (a tap on its content) does; set by the wallet binder.
        var onOpen: (() -> Unit)? = null

        // Called when a drag starts on a closed row and on every setRevealed(true), so a drag that
        // opens a closed row and settles open calls it twice.
        var onRevealDelete: () -> Any? = DefaultValueProvider(6)

        // Whether the action is currently revealed; changed through setRevealed.
        private var revealed: Boolean = false

        // Minimum movement in pixels before a drag counts, scaled for the display.
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        private var dragging: Boolean = false
        // Only this pointer is followed; movement of other pointers is ignored.
        private var activePointerId: Int = MotionEvent.INVALID_POINTER_ID
        private var downX: Float = 0f
        private var downY: Float = 0f
        // Openness at the moment the drag was taken over, in the same positive units that
        // dragRevealTo clamps.
        private var startTranslation: Float = 0f

        // Sign of the reveal direction: +1 for RTL, -1 for LTR.
        private val direction: Int get() = if (layoutDirection == LAYOUT_DIRECTION_RTL) 1 else -1

        override fun onFinishInflate() {
            super.onFinishInflate()
            content = findViewById<View>(R.id.content)!!
            action = findViewById<View>(R.id.deleteAction)!!
        }

        // Closes the row when another row becomes the active one (ActionDispatcher 17).
        fun tearDown() {
            if (revealed) setRevealed(false)
        }

        // Animates the content to the open or closed position.
        private fun setRevealed(reveal: Boolean) {
            revealed = reveal
            if (reveal) onRevealDelete()
            // The hidden action stays out of focus and accessibility until it is revealed.
            action.isFocusable = reveal
            action.importantForAccessibility =
                if (reveal) IMPORTANT_FOR_ACCESSIBILITY_YES else IMPORTANT_FOR_ACCESSIBILITY_NO
            // Example: in LTR with a 120 px wide action, the target is -120, which slides the
            // content left.
            val target = if (reveal) (direction * action.width).toFloat() else 0f
            content.animate().translationX(target).setDuration(SETTLE_DURATION_MS).start()
        }

        override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
            if (!action.isEnabled) return false // a disabled action can't be swiped open
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    activePointerId = event.getPointerId(0)
                    downX = event.x
                    downY = event.y
                    // Returning false lets the children still receive the down event; the row only
                    // records where it began.
                    return false
                }
                MotionEvent.ACTION_MOVE -> {
                    val index = event.findPointerIndex(activePointerId)
                    // A pointer missing from the event can't be tracked, so the gesture is left to
                    // the children.
                    if (index < 0) return false
                    val dx = (event.getX(index) - downX) * direction
                    val dy = abs(event.getY(index) - downY)
                    // A positive dx means movement toward opening; a closed row ignores drags the
                    // other way, while an open row accepts both so it can be dragged shut. Example
                    // in LTR with slop 16: moving 30 px left and 10 px down gives dx 30 and dy 10,
                    // so the row takes over.
                    if (abs(dx) > touchSlop && abs(dx) > dy && (revealed || dx > 0)) {
                        // Take over the gesture and continue from the current position.
                        content.animate().cancel()
                        startTranslation = content.translationX * direction
                        dragging = true
                        // Keeps ancestors, such as a scrolling list, from claiming the gesture
                        // while the row drags.
                        parent?.requestDisallowInterceptTouchEvent(true)
                        if (!revealed) onRevealDelete()
                        dragRevealTo(dx)
                        return true
                    }
                }
            }
            return false
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Without a drag in progress the row behaves like a plain FrameLayout.
            if (!dragging) return super.onTouchEvent(event)
            val index = event.findPointerIndex(activePointerId)
            when {
                // On cancel, a lost pointer or the tracked pointer lifting, the row returns to its
                // state before the drag: a closed row dragged half open then snaps shut.
                event.actionMasked == MotionEvent.ACTION_CANCEL || index < 0 ||
                    (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == index) -> {
                    val wasOpen = revealed
                    dragging = false
                    activePointerId = MotionEvent.INVALID_POINTER_ID
                    parent?.requestDisallowInterceptTouchEvent(false)
                    setRevealed(wasOpen)
                    return true
                }
                event.actionMasked == MotionEvent.ACTION_MOVE -> {
                    // dx counts from the original down point, so the slop distance already
                    // travelled is part of the offset.
                    dragRevealTo((event.getX(index) - downX) * direction)
                    return true
                }
                event.actionMasked == MotionEvent.ACTION_UP -> {
                    // At least half of the action visible settles open, less settles closed.
                    val openness = content.translationX * direction
                    // Example with a 120 px action: releasing at openness 60 settles open, and at
                    // 59 it settles closed.
                    val shouldReveal = openness >= action.width / 2f
                    dragging = false
                    activePointerId = MotionEvent.INVALID_POINTER_ID
                    parent?.requestDisallowInterceptTouchEvent(false)
                    setRevealed(shouldReveal)
                    return true
                }
            }
            // Other actions during a drag, such as a second pointer going down, are consumed
            // without changing the position.
            return true
        }

        // Moves the content by dx from where the drag started, clamped between closed and fully open.
        private fun dragRevealTo(dx: Float) {
            val openness =
                (startTranslation + dx).coerceIn(0f, action.width.toFloat())
            content.translationX = openness * direction
        }

        // Closes the row with the settle animation.
        fun conceal() = setRevealed(false)

        companion object {
            private const val SETTLE_DURATION_MS = 160L

            // Switches the row between revealed and closed.
            @JvmStatic
            fun toggle(row: WalletCardRow) {
                // Goes through setRevealed, so the callback, the focus and accessibility update
                // and the animation run just as they do after a drag.
                row.setRevealed(!row.revealed)
            }
        }
    }
