/*
 * Door buttons with countdown text, notice, error flag and an optional next tick time.
 */
package app.booking3

internal data class BookingDoorViewModel(
    val buttons: ArrayList<Button>,
    val countdown: String?,
    val notice: String?,
    val error: Boolean,
    val nextTick: Long?
)
