/*
 * One reservation as /api/schedule-item?id= returns it under "data": the booking itself, its
 * payment entries, the emergency and cancel codes, its equipment and its photo routes.
 * ScheduleItemByIdLoader turns it into BookingDetails. Loose values (amounts, flags, codes) are
 * kept as JSON primitives and read through ResponseMapper, as the other DTOs of this package do.
 */
package app.bookings.dto

import app.booking4.Booking
import app.booking4.BookingDraleVel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive
import messaging.support.MessagingUtils

@Serializable
class ScheduleItemDto(
    val id: Long? = null,
    val persons: Int? = null,
    val start: String? = null,
    val duration: Int? = null,
    val cancelled: JsonPrimitive? = null,
    val room: Int? = null,
    val price: JsonPrimitive? = null,
    val entranceCode: JsonPrimitive? = null,
    val roomCode: JsonPrimitive? = null,
    val comment: String? = null,
    val entries: List<Entry>? = null,
    val emergencyEntranceCode: JsonPrimitive? = null,
    val emergencyRoomCode: JsonPrimitive? = null,
    val equipment: List<Equipment>? = null,
    val cancelCode: JsonPrimitive? = null,
    val routes: List<Route>? = null,
    // The booking's door windows (BookingDTO's DoorDTO), as Booking.extensions.
    val doors: List<DoorDTO>? = null,
) {
    /** One payment toward the reservation. */
    @Serializable
    class Entry(
        val amount: JsonPrimitive? = null,
        val refundable: JsonPrimitive? = null,
        val quantity: JsonPrimitive? = null,
        val sum: JsonPrimitive? = null,
        val fee: JsonPrimitive? = null,
        val creditedAt: String? = null,
    )

    /**
     * The booking, or null when the record is unusable: no positive id, no positive persons or
     * duration, or a start that does not parse.
     */
    fun toBooking(): Booking? {
        val bookingId = id?.takeIf { it > 0 } ?: return null
        val partySize = persons?.takeIf { it > 0 } ?: return null
        val minutes = duration?.takeIf { it > 0 } ?: return null
        val startMillis = start?.let { runCatching { MessagingUtils.parseIsoTimestamp(it) }.getOrNull() } ?: return null
        return Booking(
            id = bookingId.toString(),
            persons = partySize,
            start = startMillis,
            durationMinutes = minutes,
            cancelled = cancelled.isTrue(),
            roomId = room,
            price = price.toCents(),
            entranceCode = entranceCode.toNonBlank(),
            roomCode = roomCode.toNonBlank(),
            comment = comment?.takeIf { it.isNotBlank() },
            photoRoutes = photoRoutes(),
            // A window of an unknown door or with unreadable times is dropped, as BookingDTO does.
            extensions = doors?.mapNotNull { slot ->
                val door = app.booking4.Door.values().firstOrNull { it.code == slot.door } ?: return@mapNotNull null
                runCatching { app.booking4.DoorWindow(door, MessagingUtils.parseIsoTimestamp(slot.opensAt), MessagingUtils.parseIsoTimestamp(slot.closesAt)) }.getOrNull()
            },
        )
    }

    /**
     * Keeps only routes whose whole path is a contacts path; a blank subway becomes null, and no
     * routes give an empty list.
     */
    fun photoRoutes(): List<BookingDraleVel> = routes.orEmpty().mapNotNull { route ->
        route.path
            .takeIf { ResponseMapper.contactPathRegex.matches(it) }
            ?.let { BookingDraleVel(path = it, subway = route.subway?.takeUnless { s -> s.isBlank() }) }
    }
}

/** ResponseMapper's readers in the receiver form the loaders of this package call them in. */
fun JsonPrimitive?.isTrue(): Boolean = ResponseMapper.isTrue(this)

fun JsonPrimitive?.toCents() = ResponseMapper.toCents(this)

fun JsonPrimitive?.toNonBlank() = ResponseMapper.toNonBlank(this)
