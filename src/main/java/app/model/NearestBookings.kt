/*
 * The home screen's nearest bookings (RepeatBookingLoader): its sections, and the time in
 * milliseconds after which the list goes stale and loads again.
 */
package app.model

data class NearestBookings(val reloadIn: Long, val sections: List<BookingSection>)
