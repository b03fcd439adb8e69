/*
 * Pairs a schedule block's view with its integer x and y position.
 */
package app.calendar

import android.view.View

data class ScheduleStop(
    val view: View,
    val x: Int,
    val y: Int
) {
    override fun toString(): String = "Stop(view=$view, x=$x, y=$y)"
}
