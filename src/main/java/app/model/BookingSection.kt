/* A titled part of the home screen's nearest bookings: its formatted rows and its title's string resource. */
package app.model

data class BookingSection(val rows: List<String>, val titleRes: Int)
