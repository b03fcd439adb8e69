/*
 * Detects an upward swipe on a view and passes the id that was selected at touch-down to the
 * callback, keeping its touch-down state in Ref holders that persist between events.
 */
package app.update

import android.view.MotionEvent
import android.view.View
import app.booking2.FunctionReferenceDispatcher
import kotlin.math.abs
import kotlin.jvm.internal.Ref

class SwipeTouchListener(
    private val startX: Ref.FloatRef,
    private val startY: Ref.FloatRef,
    private val pressedId: Ref.ObjectRef<Long?>,
    private val tag: PriceRule,
    private val slop: Int,
) : View.OnTouchListener {
    override fun onTouch(
        view: View,
        event: MotionEvent,
    ): Boolean =
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX.element = event.x
                startY.element = event.y
                // The selection is remembered at touch-down so the release can tell whether it
                // changed.
                pressedId.element =
                    tag.selectedId as Long?
                false
            }

            MotionEvent.ACTION_UP -> {
                // Positive when the finger moved up: from (100,500) to (110,440) gives 60, which
                // beats a slop of 24 and the 10px of sideways drift, so it matches.
                val swipe =
                    startY.element -
                        event.y
                // An upward swipe longer than the slop and steeper than it is wide.
                val matched =
                    swipe > slop &&
                        swipe >
                        abs(
                            event.x -
                                startX
                                    .element,
                        )
                // released is true when the selection is the same as at touch-down. When a swipe
                // matched or the selection changed, the pressed state is cleared and the up event
                // is consumed, so the view does not treat it as a click.
                val released =
                    pressedId.element ==
                        tag.selectedId as Long?
                if (matched || !released) {
                    view.isPressed = false
                }
                if (matched) {
                    // With no id captured at touch-down, the swipe is consumed without calling
                    // back.
                    val key =
                        pressedId.element
                            ?: return true
                    (tag.callback as FunctionReferenceDispatcher)(
                        key,
                    )
                }
                matched || !released
            }

            else -> false
        }
}
