/*
 * Pairs a path with an optional subway value.
 */
package app.booking4

data class BookingDraleVel(
    val path: String,
    val subway: String?
)
