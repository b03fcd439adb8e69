/*
 * Holds one booking as received and turns it into the Booking model. Its seventeen fields are
 * numbered by bit in the flag constructor, from timestamp at 0x1 to tags at 0x10000. quantity,
 * valueText and count have no defaults and must be present. toModel returns null for unusable
 * records, maps the lock key, parses the start time and door windows, and calls toLocations for
 * photo routes. The companion's childSerializers array follows the same element order and gives
 * list serializers for the last three fields.
 */
package app.bookings.dto

import app.booking4.Booking
import app.booking4.BookingDraleVel
import app.booking4.Door
import app.booking4.DoorWindow
import app.booking4.LockKey
import messaging.support.MessagingUtils
import app.api2.FormatException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = BookingDTOSerializer::class)
data class BookingDTO(
    val timestamp: Long? = null,
    val quantity: Int,
    val valueText: String,
    val count: Int,
    val stayAllowed: JsonPrimitive? = null,
    val checkAllowed: JsonPrimitive? = null,
    val guestCount: JsonPrimitive? = null,
    val priceRange: JsonPrimitive? = null,
    val comment: String? = null,
    val status: JsonPrimitive? = null,
    val extraCharge: JsonPrimitive? = null,
    val surcharge: JsonPrimitive? = null,
    val deposit: JsonPrimitive? = null,
    val meta: Access? = null,
    val slots: List<DoorDTO>? = null,
    val extras: List<PointDTO>? = null,
    val tags: List<Equipment>? = null

) {
    // Used by the serializer: a value whose bit in flags is unset was not decoded and stays null
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    constructor(
        flags: Int,
        timestamp: Long?,
        quantity: Int,
        valueText: String?,
        count: Int,
        stayAllowed: JsonPrimitive?,
        checkAllowed: JsonPrimitive?,
        guestCount: JsonPrimitive?,
        priceRange: JsonPrimitive?,
        comment: String?,
        status: JsonPrimitive?,
        extraCharge: JsonPrimitive?,
        surcharge: JsonPrimitive?,
        deposit: JsonPrimitive?,
        meta: Access?,
        slots: List<DoorDTO>?,
        extras: List<PointDTO>?,
        tags: List<Equipment>?
    ) : this(
        timestamp = if ((flags and 0x1) == 0) null else timestamp,
        quantity = quantity,
        // A missing valueText leaves 0x4 unset, so the check below throws before "" is ever read.
        valueText = valueText ?: "",
        count = count,
        stayAllowed = if ((flags and 0x10) == 0) null else stayAllowed,
        checkAllowed = if ((flags and 0x20) == 0) null else checkAllowed,
        guestCount = if ((flags and 0x40) == 0) null else guestCount,
        priceRange = if ((flags and 0x80) == 0) null else priceRange,
        comment = if ((flags and 0x100) == 0) null else comment,
        status = if ((flags and 0x200) == 0) null else status,
        extraCharge = if ((flags and 0x400) == 0) null else extraCharge,
        surcharge = if ((flags and 0x800) == 0) null else surcharge,
        deposit = if ((flags and 0x1000) == 0) null else deposit,
        meta = if ((flags and 0x2000) == 0) null else meta,
        slots = if ((flags and 0x4000) == 0) null else slots,
        extras = if ((flags and 0x8000) == 0) null else extras,
        tags = if ((flags and 0x10000) == 0) null else tags
    ) {
        // quantity, valueText and count are required
        if ((flags and 0xe) != 0xe) {
            // The flags are checked against the 0xe mask to find the absent fields; for example,
            // flags 0xb lacks 0x4, so valueText is reported missing.
            throwMissingFieldException(flags, 0xe, BookingDTOSerializer.descriptor)
        }
    }

    /**
     * Returns null when timestamp is null or not above zero, when ResponseMapper.isTrue rejects
     * stayAllowed, when quantity or count is zero or negative, when guestCount gives no positive
     * party size, or when valueText fails to parse.
     * Otherwise the timestamp becomes the id; for example, 42 gives "42".
     */
    fun toModel(): Booking? {
        val validInstant = timestamp?.takeIf { it > 0 } ?: return null
        if (!ResponseMapper.isTrue(stayAllowed) || quantity <= 0 || count <= 0) return null

        val partySize = guestCount?.intOrNull?.takeIf { it > 0 } ?: return null
        // Known lockKey strings pick a key directly; any other code, or a missing meta, falls
        // back to LockKey.forPersons.
        val lockKey = when (meta?.lockKey) {
            "hash" -> LockKey.HASH
            "check" -> LockKey.CHECK
            "enter" -> LockKey.ENTER
            else -> LockKey.forPersons(partySize)
        }
        // runCatching around parsing valueText turns any exception into a null start, which makes
        // the whole call return null through the elvis.
        return Booking(
            id = validInstant.toString(),
            roomId = quantity,
            start = runCatching { MessagingUtils.parseIsoTimestamp(valueText) }.getOrNull() ?: return null,
            durationMinutes = count,
            cancelled = ResponseMapper.isTrue(checkAllowed),
            persons = partySize,
            price = ResponseMapper.toCents(priceRange),
            roomCode = ResponseMapper.toNonBlank(status),
            entranceCode = ResponseMapper.toNonBlank(meta?.intercomCode),
            comment = comment?.takeIf { it.isNotBlank() },
            lockKey = lockKey,
            extensions = slots?.mapNotNull { slot ->
                val door = Door.values().firstOrNull { it.code == slot.door } ?: return@mapNotNull null
                // A slot whose door code matches no Door value is dropped just before this. A slot
                // with an unparseable opensAt or closesAt is dropped here, so one bad slot never
                // discards the booking.
                try {
                    DoorWindow(
                        door = door,
                        opensAt = MessagingUtils.parseIsoTimestamp(slot.opensAt),
                        closesAt = MessagingUtils.parseIsoTimestamp(slot.closesAt)
                    )
                } catch (e: FormatException) {
                    null
                } catch (e: IllegalArgumentException) {
                    null
                }
            },
            photoRoutes = toLocations()
        )
    }

    /**
     * Keeps only routes whose whole path matches ResponseMapper.contactPathRegex. A blank subway becomes
     * null, and a missing meta or route list yields an empty list.
     */
    fun toLocations(): List<BookingDraleVel> = meta?.photoRoutes.orEmpty().mapNotNull { route ->
        route.path
            .takeIf { ResponseMapper.contactPathRegex.matches(it) }
            ?.let {
                BookingDraleVel(
                    path = it,
                    subway = route.subway?.takeUnless { subway -> subway.isBlank() }
                )
            }
    }

    /**
     * Prints only the type name, with no field values.
     */
    override fun toString(): String = "BookingDTO"

    companion object {
        /**
         * Entries follow element order, and null marks an element with no serializer given here.
         * Indexes 14, 15 and 16 give list serializers for slots, extras and tags.
         */
        val childSerializers: Array<KSerializer<*>?> = arrayOf(
            null, null, null, null, null,
            null, null, null, null, null,
            null, null, null, null,
            ListSerializer(DoorSerializer),
            ListSerializer(PointSerializer), ListSerializer(EquipmentSerializer)
        )
    }
}
