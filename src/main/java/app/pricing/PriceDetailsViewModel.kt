/*
 * Bundles an optional note, the rows, and a grouped flag that defaults to false.
 */
package app.pricing

import app.rows.BookingRowList

data class PriceDetailsViewModel(
    val note: String?,
    val rows: BookingRowList,
    val grouped: Boolean = false
)
