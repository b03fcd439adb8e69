/*
 * Builds the home booking content. When signed in it merges server bookings with cached ones,
 * keeps the active ones, splits them into today and later, and works out when the list next goes
 * stale. A summary with rows becomes NearestBookings with titled, formatted sections, while
 * signed-out, failed or empty summaries all become HeroContent.
 */
package app.booking5

import app.booking4.Booking
import app.booking4.BookingOrder
import app.booking4.ReservationState
import app.booking7.BookingsContent as BookingList
import app.display.BookingFormatter
import app.model.BookingSection
import app.model.BookingSortKey
import app.model.HeroContent
import app.model.HomeSection
import app.model.NearestBookings
import app.persistence.ScheduleCache
import app.sync.LoadException
import app.ui2.BookingRowMapper
import app.upcoming.LoadFailed
import app.upcoming.SignedOut
import app.upcoming.UpcomingBookings
import common.DateUtils
import java.util.LinkedHashSet
import java.util.Locale

internal class RepeatBookingLoader(
    private val cache: ScheduleCache,
    private val state: Page,
) {
    suspend fun load(): Any {
        val uid = state.signedIn
        val locale = Locale.getDefault()
        val serverBookings = ((state.activeBookings as BookingList?)?.bookings ?: emptyList())
        val summary: Any = run {
            if (!uid) {
                return@run SignedOut
            }
            var localBookings: List<Booking> = emptyList()
            // A cache failure only ends the load when the server list is empty; otherwise the
            // server bookings are used alone.
            try {
                localBookings = ((cache.delegate as ScheduleCache).delegate as ScheduleCache).loadBookings()
            } catch (e: LoadException) {
                if (serverBookings.isEmpty()) {
                    return@run LoadFailed
                }
            }
            val now = System.currentTimeMillis()
            val ids = LinkedHashSet<String>()
            for (booking in serverBookings) {
                ids.add(booking.bookingId)
            }
            // Server copies win on duplicate ids and come first; a cached booking is kept only
            // when the server has no booking with its id.
            val combinedBookings = serverBookings + localBookings.filter { !ids.contains(it.bookingId) }
            val todayStart = DateUtils.startOfDay(now)
            val tomorrowStart = DateUtils.addDays(1, todayStart)
            val activeBookings = combinedBookings.filter { it.statusAt(now) != ReservationState.CANCELED && it.latestEnd() > now }
            val sorted = activeBookings.sortedWith(BookingOrder(BookingSortKey(1), 0))
            val todayBookings = mutableListOf<Booking>()
            val futureBookings = mutableListOf<Booking>()
            for (booking in sorted) {
                // A booking that started before today but is still active also counts as today.
                if (booking.start < tomorrowStart) {
                    todayBookings.add(booking)
                } else {
                    futureBookings.add(booking)
                }
            }
            val upcomingBookings = futureBookings.take(3)
            var nextReloadAt: Long? = null
            for (booking in todayBookings) {
                // The next change for a booking is its start if that is still ahead, else its end,
                // or its latest end once the end has passed. At 10:00, one starting at 11:00 and
                // one running from 9:00 to 10:30 give 10:30, so the reload comes in 30 minutes.
                var effectiveEnd = booking.start
                if (effectiveEnd <= now) {
                    effectiveEnd = if (booking.endMillis > now) booking.endMillis else booking.latestEnd()
                }
                if (nextReloadAt == null || nextReloadAt > effectiveEnd) {
                    nextReloadAt = effectiveEnd
                }
            }
            if (nextReloadAt != null) {
                // Capping at tomorrow's start makes the today split be redone at the day change;
                // since every active booking ends after now, the delay is always positive.
                nextReloadAt = minOf(nextReloadAt, tomorrowStart)
            }
            val mapper = BookingRowMapper(now, ids)
            UpcomingBookings((nextReloadAt ?: tomorrowStart) - now, todayBookings.map { mapper(it) }, upcomingBookings.map { mapper(it) })
        }
        // SignedOut and LoadFailed also fall through to HeroContent.
        val section = if (summary is UpcomingBookings && (summary.today.isNotEmpty() || summary.upcoming.isNotEmpty())) {
            HomeSection.NEAREST
        } else {
            HomeSection.HERO
        }
        if (section != HomeSection.HERO && summary is UpcomingBookings) {
            val formatter = BookingFormatter(locale, state.timeFormat)
            // String resource ids of the titles for today's and later bookings.
            val sections = listOf(Pair(2131690186, summary.today), Pair(2131690187, summary.upcoming))
                .filter { it.second.isNotEmpty() }
                .map { (titleRes, rows) -> BookingSection(rows.map { formatter.format(it) }, titleRes) }
            return NearestBookings(summary.reloadIn, sections)
        }
        return HeroContent
    }
}
