/*
 * An apply state offering prolongation options for a start-to-end span in one direction, printed
 * as Options.
 */
package app.booking7

import app.booking4.ProlongationOptions
import app.booking4.ShiftDirection

/**
 * Only the direction, the span, the backward flag and the options are required; changed and
 * needsEmail default to false, and roomName defaults to null.
 */
data class OptionsState(
    val direction: ShiftDirection,
    val start: Long,
    val end: Long,
    val allowsBackward: Boolean,
    val options: ProlongationOptions,
    val changed: Boolean = false,
    val roomName: String? = null,
    val needsEmail: Boolean = false,
) : ApplyState {
    // Reported under the state's short name.
    override fun toString(): String =
        "Options(direction=$direction, start=$start, end=$end, allowsBackward=$allowsBackward, " +
            "options=$options, changed=$changed, roomName=$roomName, needsEmail=$needsEmail)"

    /** The same offer with the changed flag set as given (PaymentSettler, BookingExtender). */
    fun withChanged(changed: Boolean): OptionsState = copy(changed = changed)

    /** The offer's lengths under the name SlotLoader reads them by. */
    val plan: ProlongationOptions get() = options

    /** Whether an e-mail must be given for the receipt (SlotLoader's tag). */
    val requiresTag: Boolean get() = needsEmail
}
