/*
 * Runs refreshCallback in a signed-in scope, and returns null when login returns null.
 * refreshCallback reads the bookings store's saved copy (the offline fallback), without the
 * bookings that have ended.
 */
package app.bookings.dto

import app.snapshot.SnapshotInput

class ReservationsLoadCoroutine(
    private val gateway: CopyBookingService,
) {
    suspend fun execute(): SnapshotInput? =
        gateway.authorized.login()?.execute {
            refreshCallback(gateway)
        }
}

internal fun refreshCallback(gateway: CopyBookingService): SnapshotInput? =
    gateway.copies.pruneExpired(System.currentTimeMillis())
