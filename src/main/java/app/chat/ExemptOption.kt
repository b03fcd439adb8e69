/*
 * The count stepper of a room-problem section: index 0 takes one off the section's count, any
 * other index adds one; the new count (never below zero) goes to the screen's count callback for
 * the section's problem type.
 */
package app.chat

import android.view.View
import app.ui.binding.RecyclerScreenBinding

class ExemptOption(
    private val screen: RecyclerScreenBinding,
    private val holder: PageSectionHolder,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val current = holder.pageCall?.count ?: 0
        val next = (if (index == 0) current - 1 else current + 1).coerceAtLeast(0)
        (screen.callbacks as RoomProblemActions).count.invoke(holder.type.code, next)
    }
}
