/*
 * Holds booking rows, optional suitability and advantages, all defaulting empty.
 */
package app.hotel.cache

import app.geo.Suitability

data class Description(
    val blocks: List<BookingRow> = emptyList(),
    val suitability: Suitability? = null,
    val advantages: List<Advantage> = emptyList(),
)
