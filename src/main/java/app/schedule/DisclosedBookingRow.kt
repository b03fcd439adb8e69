/*
 * One labelled, indexed row with optional detail and highlight and enabled flags.
 */
package app.schedule

data class DisclosedBookingRow(
    val rowIndex: Int,
    val label: String,
    val detail: String? = null,
    val highlighted: Boolean = false,
    val enabled: Boolean = false
) {
    override fun toString(): String = "DisclosedBookingCard.Row"
}
