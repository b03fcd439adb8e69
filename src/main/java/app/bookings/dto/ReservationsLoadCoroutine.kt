/*
 * Runs refreshCallback in a signed-in scope, and returns null when login returns null.
 */
package app.bookings.dto

class ReservationsLoadCoroutine(
    private val gateway: CopyBookingService,
) {
    suspend fun execute(): LoadResult? =
        gateway.authorized.login()?.execute {
            refreshCallback(gateway)
        }
}
