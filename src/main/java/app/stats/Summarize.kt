/*
 * A month part of the given bookings: how many there are and the sum of their prices (a booking
 * without a price counts as zero).
 */
package app.stats

import app.booking4.Booking
import app.booking4.Part
import common.Money

fun summarize(bookings: List<Booking>): Part =
    Part(bookings.size, bookings.fold(Money.ZERO) { acc, b -> acc + (b.price ?: Money.ZERO) })
