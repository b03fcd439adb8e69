/*
 * A table of stored bookings, as ScheduleCache's bookings role reads it back (loadBookings): each
 * row holds the booking id and the details of its slot (room, party size, start and end in epoch
 * milliseconds). PaymentStateStore is one: its saved bookings, the innermost target of the
 * container's merged store.
 */
package app.persistence

interface BookingTable {
    fun loadAll(): List<Row>

    class Row(val id: String, val details: Details)

    class Details(val slot: Slot)

    class Slot(val roomId: Int?, val persons: Int, val start: Long, val end: Long)
}
