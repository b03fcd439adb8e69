/*
 * Bundles a booking with payments, emergency and cancel codes, equipment types by kind and photo routes,
 * and decides whether it can be cancelled.
 */
package app.booking4

data class BookingDetails(
    val booking: Booking,
    val payments: List<Payment>? = null,
    val emergencyEntranceCode: AccessCode? = null,
    val emergencyRoomCode: AccessCode? = null,
    val equipment: Map<String, List<String>> = emptyMap(),
    val cancelCode: AccessCode? = null,
    val photoRoutes: List<SearchTerm> = emptyList(),
) {
    /**
     * Needs a cancel code and an UPCOMING booking, meaning it is not cancelled and its start is
     * still after now.
     */
    fun isCancellableAt(now: Long): Boolean = cancelCode != null && booking.statusAt(now) == ReservationState.UPCOMING
}
