/*
 * Marker value holding the current choice, quick and further action rows, and confirmation state.
 */
package app.booking3

/**
 * quick is typed as a mutable ArrayList, while more is a read-only List.
 */
internal data class Plan(
    val current: String,
    val attention: String?,
    val quick: ArrayList<BookingActionRow>,
    val more: List<BookingActionRow>,
    val lateExit: String?,
    val changed: Boolean,
    val confirm: String,
    val needsEmail: Boolean,
    val canConfirm: Boolean
) : Marker
