/*
 * One row of a disclosed booking card: its icon, label, optional detail (a colour), highlight and enabled flags.
 */
package app.schedule

data class DisclosedBookingRow(
    val iconRes: Int,
    val label: String,
    val detail: String? = null,
    val highlighted: Boolean = false,
    val enabled: Boolean = false
) {
    override fun toString(): String = "DisclosedBookingCard.Row"
}
