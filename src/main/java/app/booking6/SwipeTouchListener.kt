/*
 * One touch listener serves two drag gestures, chosen by type, and uses the shared FloatRef to
 * carry the ACTION_DOWN position to ACTION_UP. Type 0 dismisses a MetroDialogFragment after a long
 * enough downward drag. Any other type expands or collapses a WebChatController, or falls back to
 * a click. It returns true for every event, so the view never handles touches itself.
 */
package app.booking6

import android.view.MotionEvent
import android.view.View
import app.chat.WebChatController
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue

internal class SwipeTouchListener(
    private val startY: Ref.FloatRef,
    private val obj: Any,
    private val type: Int,
): View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when(type){
            0 -> {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        startY.element = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        obj as MetroDialogFragment
                        // rawY grows downward, so a positive delta over 56dp means the pill was
                        // dragged down.
                        if (event.rawY - startY.element > obj.dpToPx(56)) {
                            obj.dismiss()
                        }
                    }
                }
                true
            }
            else -> {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> startY.element = event.rawY
                    MotionEvent.ACTION_UP -> {
                        val deltaY = event.rawY - startY.element
                        obj as WebChatController
                        when  {
                            deltaY >= obj.dp(28) -> obj.setExpanded(true)
                            // The downward case is checked first, so this branch only catches
                            // upward drags of 28dp or more.
                            deltaY.absoluteValue >= obj.dp(28) -> obj.setExpanded(false)
                            else -> v.performClick()
                        }
                    }
                }
                true
            }
        }
    }
}
