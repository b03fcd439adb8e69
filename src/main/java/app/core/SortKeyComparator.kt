/*
 * Orders values of many unrelated types through one comparator, where kind selects both the
 * expected type and the key compared. Each branch casts both arguments, so a kind must be used
 * only on collections of its own type or a ClassCastException is thrown. Keys are compared with
 * compareValues, which ranks null below any value. Passing b before a inside a branch gives a
 * descending order.
 */
package app.core

import app.booking4.SelectionResult
import app.geo.DailyOffer
import java.io.File

/**
 * The kind is fixed at construction. Any value not listed below falls through to the descending
 * payment warning level order.
 */
class SortKeyComparator(val kind: Int) : Comparator<Any?> {
    /**
     * Example for kind 6: days 1, 3 and 0 sort as 1, 3, 0, because 0 is compared as 7.
     */
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        0 -> compareValues((a as story.Highlight).id, (b as story.Highlight).id)
        1 -> compareValues((a as app.route.ScheduleBlock).startMinute, (b as app.route.ScheduleBlock).startMinute)
        // File.lastModified returns 0 for a missing file, so such files sort first here and last
        // in kinds 3 and 26.
        2 -> compareValues((a as File).lastModified(), (b as File).lastModified())
        3 -> compareValues((b as File).lastModified(), (a as File).lastModified())
        4 -> compareValues((b as app.booking4.Booking).start, (a as app.booking4.Booking).start)
        // Saved bookings and selection results go by the start of their slot.
        5 -> compareValues((a as app.booking5.SavedBooking).selection.toTimeSlot().startMillis, (b as app.booking5.SavedBooking).selection.toTimeSlot().startMillis)
        // Day 0 is ranked as 7, so it sorts after all other days.
        6 -> compareValues(
            (a as Number).toInt().let { if (it == 0) 7 else it },
            (b as Number).toInt().let { if (it == 0) 7 else it }
        )
        7 -> compareValues((a as app.booking4.Booking).start, (b as app.booking4.Booking).start)
        8 -> compareValues((b as app.model2.PointsBatch).refundable, (a as app.model2.PointsBatch).refundable)
        // Sorts descending by millis. A null millis becomes Long.MIN_VALUE, so it sorts after
        // every real timestamp.
        9 -> compareValues((b as app.records.Measurement).millis ?: Long.MIN_VALUE, (a as app.records.Measurement).millis ?: Long.MIN_VALUE)
        10 -> compareValues((b as app.records.Measurement).score, (a as app.records.Measurement).score)
        11 -> compareValues((a as app.booking4.Booking).start, (b as app.booking4.Booking).start)
        12 -> compareValues((a as app.booking4.Booking).start, (b as app.booking4.Booking).start)
        13 -> compareValues(((a as kotlin.Pair<*, *>).second as app.catalog.ItemGroup).order, ((b as kotlin.Pair<*, *>).second as app.catalog.ItemGroup).order)
        // Compares only the leading digits of value: "12 left" ranks as 12. Text with no leading
        // digits, or with digits too long for an Int, ranks as 0.
        14 -> compareValues(
            (a as app.geo.FreeAvailability).value.takeWhile { it.isDigit() }.toIntOrNull() ?: 0,
            (b as app.geo.FreeAvailability).value.takeWhile { it.isDigit() }.toIntOrNull() ?: 0
        )
        // A pricing plan's daily offers, by the earliest day of each, with day 0 ranked as 7.
        15 -> {
            // An offer whose days are null or empty ranks 0, before any offer whose earliest day
            // is 1 to 7. Days [0, 5] rank as 5.
            fun DailyOffer.firstDay() = days.orEmpty().map { it.let { d -> if (d == 0) 7 else d } }.minOrNull() ?: 0
            compareValues((a as DailyOffer).firstDay(), (b as DailyOffer).firstDay())
        }
        16 -> compareValues((a as app.geo.HourlyRate).startMinute, (b as app.geo.HourlyRate).startMinute)
        // Kinds 17 to 19 order a room's reviews (BookingUtils.sortByOrder): by rating, lowest or
        // highest first, and the shared fallback newest first.
        17 -> compareValues((a as app.geo.Review).rating, (b as app.geo.Review).rating)
        18 -> compareValues((b as app.geo.Review).date, (a as app.geo.Review).date)
        19 -> compareValues((b as app.geo.Review).rating, (a as app.geo.Review).rating)
        20 -> compareValues((a as story.Story).number, (b as story.Story).number)
        21 -> compareValues((a as app.support.Message2).sortKey, (b as app.support.Message2).sortKey)
        // Pairs whose second value is null come first.
        22 -> compareValues((a as kotlin.Pair<*, *>).second as Long?, (b as kotlin.Pair<*, *>).second as Long?)
        // Since false sorts before true, requests that are not PENDING come before PENDING ones.
        23 -> compareValues(
            (a as app.model2.AccountDeletionRequest).status == app.model2.AccountDeletionStatus.PENDING,
            (b as app.model2.AccountDeletionRequest).status == app.model2.AccountDeletionStatus.PENDING
        )
        // Sorts descending by validUntil, with null treated as Long.MIN_VALUE, so items without a
        // validUntil come last.
        24 -> compareValues((b as app.records.BillingItem).validUntil ?: Long.MIN_VALUE, (a as app.records.BillingItem).validUntil ?: Long.MIN_VALUE)
        25 -> compareValues((a as SelectionResult).selection.startMillis, (b as SelectionResult).selection.startMillis)
        26 -> compareValues((b as File).lastModified(), (a as File).lastModified())
        27 -> compareValues((a as app.booking4.Booking).start, (b as app.booking4.Booking).start)
        // Kind 28 and any other: payment warnings (StateDTO through PlanComparator), by level,
        // the later level first.
        else -> compareValues((b as app.payment.PaymentWarning).level, (a as app.payment.PaymentWarning).level)
    }
}
