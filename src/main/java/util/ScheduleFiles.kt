/*
 * Helpers of ScheduleCache's schedule-file and photo-route roles: how long a cached schedule stays
 * fresh, and the photo routes a room stands for when a booking carries none of its own.
 */
package util

import app.booking4.BookingDraleVel

/** A cached schedule older than this, counted back from the cutoff, is stale. */
const val SCHEDULE_MAX_AGE_MS: Long = 24 * 60 * 60 * 1000L

/**
 * True when [time] lies less than [SCHEDULE_MAX_AGE_MS] before [cutoff]; a time after the cutoff
 * (a file written for a later snapshot) is fresh too.
 */
fun isFresh(time: Long, cutoff: Long): Boolean = cutoff - time < SCHEDULE_MAX_AGE_MS

/**
 * The photo routes of a room: its contacts page, under the room's URL name, with no subway.
 */
fun membersOf(slug: String): List<BookingDraleVel> = listOf(BookingDraleVel("/contacts/$slug", null))
