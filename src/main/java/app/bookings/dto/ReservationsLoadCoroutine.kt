/*
 * Runs refreshCallback in a signed-in scope, and returns null when login returns null.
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
