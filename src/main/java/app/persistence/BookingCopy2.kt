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
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * bookingId is stored as a Long, while Booking holds it as a String.
 */
@Serializable(with = BookingItemSerializer::class)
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

    /**
     * BookingItemSerializer's decoded values, with the mask of the elements it saw: the nine
     * leading ones are required, the last three optional (absent, they stay null).
     */
    @Suppress("UNCHECKED_CAST")
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    constructor(
        seen: Int, id: Long, roomId: Int, start: Long, durationMinutes: Int, persons: Int?, sumKopecks: Long?,
        pin: String?, intercom: String?, comment: String?, lockKey: String?, doors: List<*>?, photoRoutes: List<*>?,
    ) : this(
        id.also { if (seen and 0x1FF != 0x1FF) throwMissingFieldException(seen, 0x1FF, BookingItemSerializer.descriptor) },
        roomId, start, durationMinutes, persons, sumKopecks, pin, intercom, comment, lockKey,
        doors as List<Window>?, photoRoutes as List<RouteCopy>?,
    )

    companion object {
        // The serializers of the two lists, at their element indices (BookingItemSerializer).
        @Suppress("UNCHECKED_CAST")
        fun getFieldSerializers(): Array<KSerializer<Any>> = arrayOfNulls<KSerializer<*>>(12).also {
            it[10] = ListSerializer(Window.serializer())
            it[11] = ListSerializer(RouteCopy.serializer())
        } as Array<KSerializer<Any>>

        /** Writes the twelve elements; the optional last three only where set or where the format asks. */
        fun writeSelf(self: BookingCopy2, output: CompositeEncoder, descriptor: SerialDescriptor) {
            val lists = getFieldSerializers()
            output.encodeLongElement(descriptor, 0, self.bookingId)
            output.encodeIntElement(descriptor, 1, self.partySize)
            output.encodeLongElement(descriptor, 2, self.startTime)
            output.encodeIntElement(descriptor, 3, self.span)
            output.encodeNullableSerializableElement(descriptor, 4, Int.serializer(), self.placeIndex)
            output.encodeNullableSerializableElement(descriptor, 5, Long.serializer(), self.day)
            output.encodeNullableSerializableElement(descriptor, 6, String.serializer(), self.origin)
            output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), self.destination)
            output.encodeNullableSerializableElement(descriptor, 8, String.serializer(), self.receiptId)
            if (output.shouldEncodeElementDefault(descriptor, 9) || self.status != null)
                output.encodeNullableSerializableElement(descriptor, 9, String.serializer(), self.status)
            if (output.shouldEncodeElementDefault(descriptor, 10) || self.windows != null)
                output.encodeNullableSerializableElement(descriptor, 10, lists[10], self.windows)
            if (output.shouldEncodeElementDefault(descriptor, 11) || self.routes != null)
                output.encodeNullableSerializableElement(descriptor, 11, lists[11], self.routes)
        }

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
