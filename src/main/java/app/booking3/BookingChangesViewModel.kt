/*
 * Reasons attached to each kind of booking change, plus a prolongation preference.
 */
package app.booking3

internal data class BookingChangesViewModel(
    val prefersProlongation: Boolean,
    val addAfterReason: String?,
    val addBeforeReason: String?,
    val moveReason: String?,
    val splitReason: String?
)
