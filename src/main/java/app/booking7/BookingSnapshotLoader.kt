/*
 * Builds a month summary for the month whose start is passed as bookingId. Saved copy statistics
 * supply the past figures, and loaded bookings that start later in that month supply the upcoming
 * ones.
 */
package app.booking7

import app.bookings.dto.CopyBookingService
import app.booking4.Booking
import app.booking4.MonthStats
import app.booking4.MonthSummary
import app.booking4.Part
import app.stats.summarize
import common.DateUtils
import common.Money

class BookingSnapshotLoader(
    private val history: CopyBookingService,
    private val showBooking: BookingLoader,
) {
    suspend operator fun invoke(bookingId: Long, content: BookingsContent?,): MonthSummary {
        // The month statistics the server keeps (ReservationStatsLoader), as the first commit's
        // history.copies() read them.
        val saved = app.bookings.dto.ReservationStatsLoader(history)(history.authorized.login() ?: throw app.auth.NetworkException())
        // Reuse the given content only when it was loaded online (not the stale offline copy).
        val loaded = content?.takeIf { it.staleSince == null } ?: showBooking.fetchActiveBookings()
        val now = System.currentTimeMillis()
        val currentMonth = DateUtils.startOfMonth(now)

        val stats = saved.firstOrNull { it.month == bookingId }

        // The current month passes both tests, so it gets a past part and an upcoming part; a
        // later month gets only upcoming and an earlier one only past, and a month with no stats
        // shows zeros.
        val past = if (bookingId <= currentMonth)
            Part(
                reservations = stats?.reservations ?: 0,
                sum = stats?.sum ?: Money.ZERO,
            )
        else null

        val upcoming = if (bookingId >= currentMonth)
            summarize(loaded.bookings.filter { b: Booking -> b.start > now && DateUtils.startOfMonth(b.start) == bookingId })
        else
            null

        // The discount (sum less paid) is given only for a month with a past part when it is
        // positive; paid is reported only alongside it.
        val discount = stats?.let { it.sum - it.paid }?.takeIf { past != null && it > Money.ZERO }

        return MonthSummary(
            month = bookingId,
            past = past,
            upcoming = upcoming,
            discount = discount,
            paid = discount?.let { stats?.paid },
        )
    }
}
