/*
 * Holds a serializable copy of a Booking and converts it both ways. fromBooking flattens a Booking
 * into plain fields, and toBooking rebuilds one, skipping entries it cannot restore, so a round
 * trip can drop data. status, windows and routes default to null, so stored data without those
 * keys still decodes.
 */
package app.persistence

import app.booking4.AccessCode
import app.booking4.Booking
import app.booking4.BookingDraleVel
import app.booking4.Door
import app.booking4.DoorWindow
import app.booking4.LockKey
import common.Money
import kotlinx.serialization.Serializable

/**
 * bookingId is stored as a Long, while Booking holds it as a String.
 */
@Serializable
data class BookingCopy2(
    val bookingId: Long,
    val partySize: Int,
    val startTime: Long,
    val span: Int,
    val placeIndex: Int?,
    val day: Long?,
    val origin: String?,
    val destination: String?,
    val receiptId: String?,
    val status: String? = null,
    val windows: List<Window>? = null,
    val routes: List<RouteCopy>? = null,
) {
    /**
     * lockKey matches status by enum name and falls back to
     * LockKey.forPersons(partySize) when status is null or unknown.
     */
    fun toBooking() = Booking(
        id = bookingId.toString(),
        persons = partySize,
        start = startTime,
        durationMinutes = span,
        roomId = placeIndex,
        price = day?.let { Money(it) },
        entranceCode = origin?.let { AccessCode(it) },
        roomCode = destination?.let { AccessCode(it) },
        comment = receiptId,
        lockKey = LockKey.entries.firstOrNull { it.name == status } ?: LockKey.forPersons(partySize),
        extensions = windows?.mapNotNull { window ->
            if (window.opensAt >= window.closesAt) {
                // Empty or reversed windows are dropped, e.g. opensAt 900 with closesAt 900.
                null
            } else {
                // A window whose door code matches no Door entry is also dropped.
                Door.entries.firstOrNull { it.code == window.door }?.let { door ->
                    DoorWindow(door, window.opensAt, window.closesAt)
                }
            }
        },
        photoRoutes = routes?.mapNotNull { route ->
            if (route.path.isNullOrBlank()) {
                null
            } else {
                // Routes with a blank path are skipped, a blank subway becomes null, and null
                // routes yield an empty list.
                BookingDraleVel(
                    path = route.path,
                    subway = route.subway.takeUnless(String?::isNullOrBlank),
                )
            }
        }.orEmpty(),
    )

    /**
     * Always returns the fixed text, so logging a copy shows none of its fields.
     */
    override fun toString() = "BookingCopy"

    companion object {
        /**
         * requireNotNull throws IllegalArgumentException when bookingId is not numeric, e.g.
         * "A12". An empty photoRoutes list is stored as null, which toBooking turns back into an
         * empty list.
         */
        fun fromBooking(booking: Booking) = BookingCopy2(
            bookingId = requireNotNull(booking.bookingId.toLongOrNull()),
            partySize = booking.persons,
            startTime = booking.start,
            span = booking.durationMinutes,
            placeIndex = booking.roomId,
            day = booking.price?.kopecks,
            origin = booking.entranceCode?.value,
            destination = booking.roomCode?.value,
            receiptId = booking.comment,
            status = booking.lockKey.name,
            windows = booking.extensions?.map { window ->
                Window(window.door.code, window.opensAt, window.closesAt)
            },
            routes = booking.photoRoutes
                .takeIf { it.isNotEmpty() }
                ?.map { route ->
                    RouteCopy(route.path, route.subway)
                },
        )
    }
}
