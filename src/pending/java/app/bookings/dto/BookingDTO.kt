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
import app.model3.NullableText
import app.model3.JsonUtils
import messaging.support.MessagingUtils
import app.time.TimestampFormatException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.throwMissingFieldException

data class BookingDTO(
    val timestamp: Long? = null,
    val quantity: Int,
    val valueText: String,
    val count: Int,
    val stayAllowed: NullableText? = null,
    val checkAllowed: NullableText? = null,
    val guestCount: NullableText? = null,
    val priceRange: NullableText? = null,
    val comment: String? = null,
    val status: NullableText? = null,
    val extraCharge: NullableText? = null,
    val surcharge: NullableText? = null,
    val deposit: NullableText? = null,
    val meta: Access? = null,
    val slots: List<DoorDTO>? = null,
    val extras: List<PointDTO>? = null,
    val tags: List<Any>? = null

) {
    // Used by the serializer: a value whose bit in flags is unset was not decoded and stays null
    constructor(
        flags: Int,
        timestamp: Long?,
        quantity: Int,
        valueText: String,
        count: Int,
        stayAllowed: NullableText?,
        checkAllowed: NullableText?,
        guestCount: NullableText?,
        priceRange: NullableText?,
        comment: String?,
        status: NullableText?,
        extraCharge: NullableText?,
        surcharge: NullableText?,
        deposit: NullableText?,
        meta: Access?,
        slots: List<DoorDTO>?,
        extras: List<PointDTO>?,
        tags: List<Any>?
    ) : this(
        timestamp = if ((flags and 0x1) == 0) null else timestamp,
        quantity = quantity,
        valueText = valueText,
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
     * stayAllowed, when quantity or count is zero or negative, or when valueText fails to parse.
     * Otherwise the timestamp becomes the id; for example, 42 gives "42".
     */
    fun toModel(): Booking? {
        val validInstant = timestamp?.takeIf { it > 0 } ?: return null
        if (!ResponseMapper.isTrue(stayAllowed) || quantity <= 0 || count <= 0) return null

        // Known intercomCode strings pick a key directly; any other code, or a missing meta, falls
        // back to LockKey.fromCode(quantity).
        val lockKey = when (meta?.intercomCode) {
            "hash" -> LockKey.HASH
            "check" -> LockKey.CHECK
            "enter" -> LockKey.ENTER
            else -> LockKey.fromCode(quantity)
        }
        // runCatching around parsing valueText turns any exception into a null start, which makes
        // the whole call return null through the elvis.
        return Booking(
            id = validInstant.toString(),
            kind = quantity,
            start = runCatching { MessagingUtils.parseIsoTimestamp(valueText) }.getOrNull() ?: return null,
            stationFilterTag = count,
            displayWhenFull = ResponseMapper.isTrue(checkAllowed),
            slotRate = guestCount?.let { JsonUtils.toCents(it) },
            timeRate = ResponseMapper.toCents(priceRange),
            expiry = ResponseMapper.toNonBlank(status),
            lockCode = ResponseMapper.toNonBlank(meta?.accessCode),
            infoNote = comment?.takeIf { it.isNotBlank() },
            lockKey = lockKey,
            slots = slots?.mapNotNull { slot ->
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
                } catch (e: TimestampFormatException) {
                    null
                } catch (e: IllegalArgumentException) {
                    null
                }
            },
            landmarks = toLocations()
        )
    }

    /**
     * Keeps only routes whose whole path matches ResponseMapper.pathRegex. A blank subway becomes
     * null, and a missing meta or route list yields an empty list.
     */
    fun toLocations(): List<BookingDraleVel> = meta?.photoRoutes.orEmpty().mapNotNull { route ->
        route.path
            .takeIf { ResponseMapper.pathRegex.matches(it) }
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
