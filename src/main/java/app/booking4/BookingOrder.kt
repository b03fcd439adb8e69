/*
 * Orders bookings by the time their sort key names (RepeatBookingLoader sorts the nearest bookings
 * so), earliest first when direction is 0 and latest first otherwise; equal times keep their order.
 */
package app.booking4

import app.model.BookingSortKey

class BookingOrder(private val key: BookingSortKey, private val direction: Int) : Comparator<Booking> {
    override fun compare(a: Booking, b: Booking): Int {
        val byTime = key.timeOf(a).compareTo(key.timeOf(b))
        return if (direction == 0) byTime else -byTime
    }
}
