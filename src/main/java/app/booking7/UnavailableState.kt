/*
 * An apply state recording why a shift in the given direction failed validation, printed as
 * Unavailable.
 */
package app.booking7

import app.booking4.ShiftDirection
import app.booking4.ValidationFailure

internal data class UnavailableState(
    val direction: ShiftDirection,
    val reason: ValidationFailure,
) : ApplyState {
    // Reported under the state's short name.
    override fun toString(): String = "Unavailable(direction=$direction, reason=$reason)"
}
