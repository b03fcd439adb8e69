/*
 * Turns Booking values into BookingRow display rows, hiding access data and invoice numbers unless
 * their conditions hold. Also forwards a chosen slot, together with a fixed time, to the home
 * screen's view model.
 */
package app.ui2

import app.auth2.BookingRow
import app.booking4.Booking
import app.ui2.BookingSlot

class BookingRowMapper(
	private val bookingId: Long,
	private val movingBookings: LinkedHashSet<String>,
) : (Booking) -> BookingRow {
	override fun invoke(booking: Booking): BookingRow {
		// The entrance code, and with it lockKey, appears only while isActiveAt holds for the
		// stored bookingId.
		val key = booking.entranceCode?.takeIf { booking.isActiveAt(bookingId) }
		// Numeric booking ids found in movingBookings become the invoice; any other id gives null.
		val invoice = booking.bookingId.toLongOrNull()?.takeIf { booking.bookingId in movingBookings }
		return BookingRow(
			bookingId = booking.bookingId,
			persons = booking.persons,
			startMillis = booking.start,
			endMillis = booking.endMillis,
			state = booking.statusAt(bookingId),
			invoice = invoice,
			price = booking.price,
			source = booking.source,
			entranceCode = key,
			lockKey = if (key == null) null else booking.lockKey,
		)
	}
}

class SlotSelection(
	private val screen: HomeScreen,
	private val time: Long,
) : (BookingSlot) -> Unit {
	override fun invoke(slot: BookingSlot) {
		screen.viewModel.selectSlot(time, slot)
	}
}
