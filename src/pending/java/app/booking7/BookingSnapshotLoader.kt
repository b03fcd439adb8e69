/*
 * Builds a month summary for the month whose start is passed as bookingId. Saved copy statistics
 * supply the past figures, and loaded bookings that start later in that month supply the upcoming
 * ones.
 */
package app.booking7

import app.bookings.dto.CopyBookingService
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
        val saved = history.copies()
        // Reuse the given content only when it loaded without an error.
        val loaded = content?.takeIf { it.error == null } ?: showBooking.load()
        val now = System.currentTimeMillis()
        val currentMonth = DateUtils.startOfMonth(now)

        val stats = saved.firstOrNull { it.month == bookingId }

        // The current month passes both tests, so it gets a past part and an upcoming part; a
        // later month gets only upcoming and an earlier one only past, and a month with no stats
        // shows zeros.
        val past = if (bookingId <= currentMonth)
            Part(
                visitCount = stats?.reservations ?: 0,
                total = stats?.sum ?: Money.ZERO,
            )
        else null

        val upcoming = if (bookingId >= currentMonth)
            summarize(loaded.bookings.filter { b -> b.start > now && DateUtils.startOfMonth(b.start) == bookingId })
        else
            null

        // Derived only for a month with a past part and a positive product of sum and paid; paid
        // is reported only alongside it.
        val dueBack = stats?.sum?.times(stats.paid)?.takeIf { past != null && it.compareAmount(Money.ZERO) > 0 }

        return MonthSummary(
            bookingId = bookingId,
            past = past,
            upcoming = upcoming,
            dueBack = dueBack,
            paid = dueBack?.let { stats?.paid },
        )
    }
}
