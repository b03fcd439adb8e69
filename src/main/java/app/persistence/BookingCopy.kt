/*
 * A saved copy of bookings together with the time it was saved, encoded by BookingCopySerializer.
 * That serializer takes the item list serializer from the companion array.
 */
package app.persistence

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = BookingCopySerializer::class)
data class BookingCopy(val savedAt: Long, val bookings: List<BookingCopy2>) {
    /**
     * The printed form starts with "Copy(" rather than the class name.
     */
    override fun toString(): String = "Copy(savedAt=$savedAt, bookings=$bookings)"

    companion object {
        // Serializers by property index; only the booking list needs one.
        @JvmField
        val serializers: Array<KSerializer<*>?> = arrayOf(
            null, ListSerializer(BookingCopy2.serializer())
        )
    }
}
