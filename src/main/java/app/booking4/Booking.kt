/*
 * Validates a reservation when it is created and derives its end, its latest extended end and its
 * time-based state from start and duration.
 */
package app.booking4

import common.Money

/**
 * The actual reservation.
 *
 * [persons] - Number of people (> 0).
 * [start] - Start timestamp in millis.
 * [durationMinutes] - Duration in minutes (> 0).
 */
data class Booking(
    val id: String,
    val persons: Int,
    val start: Long,
    val durationMinutes: Int,
    val cancelled: Boolean = false,
    val roomId: Int? = null,
    val price: Money? = null,
    val entranceCode: AccessCode? = null,
    val roomCode: AccessCode? = null,
    val comment: String? = null,
    val lockKey: LockKey = LockKey.forPersons(persons),
    val extensions: List<BookingExtension>? = null,
    val photoRoutes: List<SearchTerm> = emptyList(),
    // Where the booking was made, when its record says (a booking row shows it); null otherwise.
    val source: String? = null,
) {
    init {
        require(id.isNotBlank())
        require(persons > 0)
        require(durationMinutes > 0)
        // Keeps endMillis from overflowing Long; the Long literal makes the product a Long, e.g.
        // 90 minutes gives 5,400,000 ms.
        require(start <= Long.MAX_VALUE - durationMinutes * 60_000L)
    }

    /** The room's name (ReservationPlan.getRoomName); the booking record carries none, so null. */
    @JvmField val roomName: String? = null

    /** The id under the name most callers read. */
    val bookingId: String get() = id

    // End timestamp in millis.
    val endMillis: Long get() = start + durationMinutes * 60_000L

    /**
     * Null or empty extensions fall back to endMillis, and an extension that ends earlier never
     * lowers the result.
     */
    fun latestEnd(): Long = maxOf(endMillis, extensions?.maxOfOrNull { it.closesAt } ?: endMillis)

    fun isActiveAt(nowMillis: Long): Boolean = !cancelled && endMillis > nowMillis

    /**
     * Cancellation wins over time. End equal to now gives PAST, and start equal to now gives
     * ONGOING. isActiveAt is true exactly when the state is neither CANCELED nor PAST.
     */
    fun statusAt(now: Long): ReservationState = when {
        cancelled -> ReservationState.CANCELED
        endMillis <= now -> ReservationState.PAST
        start <= now -> ReservationState.ONGOING
        else -> ReservationState.UPCOMING
    }

    /**
     * Hides every field, including access codes and comment, when printed.
     */
    override fun toString(): String = "Booking"
}
