/*
 * SyncResult for a room-problem report the server accepted (or a matching ticket was found),
 * holding the id the server gave it.
 */
package app.booking

data class Confirmed(val bookingId: Long) : SyncResult
