/*
 * Edits a booking as an original and a target BookingTarget seen at a fixed now. The with-methods
 * return this unchanged on invalid input, and otherwise return a copy with a new target.
 * changedFields lists the differences, and starting the booking locks day, start and room.
 */
package app.booking4

import app.helpers.AppHelpers
import common.DateUtils

data class MoveDraft(val original: BookingTarget, val target: BookingTarget, val now: Long) {
    fun withTarget(value: BookingTarget) = copy(target = value)
    fun hasStarted() = original.start <= now
    val targetDay: Long get() = DateUtils.startOfDay(target.start)
    val targetStart: Int get() = AppHelpers.getMoscowMinuteOfDay(target.start)

    /**
     * True when moving existing bookings is allowed; otherwise true only for another room with a
     * known free count of at least the original persons, where null persons count as zero.
     */
    fun canMoveTo(canMoveExistingBooking: Boolean, freePlaces: Int?, placeId: Int): Boolean =
        canMoveExistingBooking || (placeId != original.room && freePlaces != null && (original.persons ?: 0) <= freePlaces)

    fun changedFields(): Set<BookingField> {
        val builder = LinkedHashSet<BookingField>()
        if (targetDay != DateUtils.startOfDay(original.start)) {
            builder.add(BookingField.DAY)
        }
        if (targetStart != AppHelpers.getMoscowMinuteOfDay(original.start)) {
            builder.add(BookingField.START)
        }
        if (target.durationMinutes != original.durationMinutes) {
            builder.add(BookingField.DURATION)
        }
        if (target.room != original.room) {
            builder.add(BookingField.ROOM)
        }
        if (target.persons != original.persons) {
            builder.add(BookingField.PERSONS)
        }
        return builder
    }

    fun isLocked(field: BookingField) = hasStarted() && (field == BookingField.DAY || field == BookingField.START || field == BookingField.ROOM)

    fun withDuration(minutes: Int): MoveDraft {
        // Duration must be at least 60 and a multiple of 30, so 90 passes while 75 and 30 don't.
        if (minutes < 60 || minutes % 30 != 0) return this
        val attempt = target.copy(durationMinutes = minutes)
        // A started booking can't be shortened so that it ends at or before now.
        return if (hasStarted() && attempt.durationMinutes * 60_000L + attempt.start <= now) this else withTarget(attempt)
    }

    fun withStart(minuteOfDay: Int): MoveDraft {
        // The minute must be a multiple of 30 from 0 to below 1440; for example, 600 puts the
        // start 10 hours after targetDay.
        if (isLocked(BookingField.START) || minuteOfDay < 0 || minuteOfDay >= 0x5A0 || minuteOfDay % 30 != 0) return this
        val value = targetDay + minuteOfDay * 60_000L
        return withTarget(target.copy(start = value))
    }
}
