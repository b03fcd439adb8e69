/*
 * One booking session (SyncContinuation): the moment it started, at which the booking it loads
 * is the one then active.
 */
package api

class BookingSession(val startedAt: Long = System.currentTimeMillis())
