/*
 * A label and value row with an optional Destination action and colour string.
 */
package app.booking3

data class BookingSummaryRow(
    val label: String,
    val value: String,
    val action: Destination? = null,
    val colorHex: String? = null,
)
