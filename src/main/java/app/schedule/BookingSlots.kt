/*
 * Groups bookings into stays: one stay in one room is made of the bookings that follow each other
 * there without a gap (a booking that starts by the time the previous one ends continues the
 * stay). Cancelled bookings and bookings without a room are left out. Each stay is an OptionList in
 * time order. WidgetSnapshotFactory makes one widget item of each stay, BookingUtils.buildTimeSlots
 * one visit plan. Written from those callers.
 */
package app.schedule

import app.booking4.Booking
import app.booking4.OptionList

fun buildItems(bookings: List<Booking>): List<OptionList> {
    val slots = ArrayList<OptionList>()
    bookings.filter { !it.cancelled && it.roomId != null }
        .groupBy { it.roomId!! }
        .forEach { (_, inRoom) ->
            var current = ArrayList<Booking>()
            for (booking in inRoom.sortedBy { it.start }) {
                if (current.isNotEmpty() && booking.start > current.last().endMillis) {
                    slots.add(OptionList(current))
                    current = ArrayList()
                }
                current.add(booking)
            }
            if (current.isNotEmpty()) slots.add(OptionList(current))
        }
    return slots.sortedBy { it.firstStart }
}
