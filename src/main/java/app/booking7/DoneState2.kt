/*
 * A finished apply state holding the shift direction and the new time, printed as Done.
 */
package app.booking7

import app.booking4.ShiftDirection

internal data class DoneState2(
    val direction: ShiftDirection,
    val newTime: Long,
) : ApplyState {
    // Reported under the state's short name.
    override fun toString(): String = "Done(direction=$direction, newTime=$newTime)"
}
