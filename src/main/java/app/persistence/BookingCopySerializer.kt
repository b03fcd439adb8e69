/*
 * Serializer for BookingCopy, a saved-at timestamp plus a list of BookingCopy2 items. The list
 * serializer is taken from BookingCopy.serializers at index 1 by serialize, deserialize and
 * childSerializers alike, so all three agree. The timestamp uses primitive long calls, so slot 0
 * of that array is never read. Decoding sets bits 1 and 2 for the two elements and throws unless
 * both were seen.
 */
package app.persistence

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object BookingCopySerializer : GeneratedSerializer<BookingCopy> {
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: BookingCopy) {
        val descriptor = descriptor
        val encoder1 = encoder.beginStructure(descriptor)
        with(encoder1) {
            encodeLongElement(descriptor, 0, value.savedAt)
            // The unchecked cast relies on slot 1 holding ListSerializer(BookingCopy2.serializer()),
            // which produces a List<BookingCopy2>.
            val serializers = BookingCopy.serializers
            encodeSerializableElement(
                descriptor, 1,
                serializers[1] as KSerializer<List<BookingCopy2>>, value.bookings
            )
        }
        encoder1.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): BookingCopy {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        // Read once before the loop so the list element can be decoded with the same serializer
        // that encoded it.
        val serializers = BookingCopy.serializers
        var flag = true
        // Bit 1 marks savedAt and bit 2 marks bookings; an input with only savedAt gives i = 1,
        // which fails the check below.
        var i = 0
        var savedAt = 0L
        var bookings: List<BookingCopy2>? = null
        while (flag) {
            val index = beginStructure.decodeElementIndex(descriptor)
            if (index == -1) {
                flag = false
            } else if (index == 0) {
                val decodeLongElement = beginStructure.decodeLongElement(descriptor, 0)
                savedAt = decodeLongElement
                i = 1 or i
            } else if (index == 1) {
                // The current bookings value, null on the first read, is passed as the previous
                // value of the element.
                val decodeSerializableElement = beginStructure.decodeSerializableElement(
                    descriptor, 1,
                    serializers[1] as KSerializer<List<BookingCopy2>>, bookings
                )
                bookings = decodeSerializableElement
                i = i or 2
            } else {
                throw SerializationException("Unknown field index $index")
            }
        }
        beginStructure.endStructure(descriptor)
        // Both properties are required.
        if (3 != (i and 3)) {
            throwMissingFieldException(i, 3, descriptor)
        }
        val key = savedAt
        // The assertion cannot fail because the mask check guarantees that bookings was decoded.
        val rawData = bookings!!
        return BookingCopy(key, rawData)
    }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.persistence.BookingCopyStore.Copy") {
            val children = childSerializers()
            element("savedAt", children[0].descriptor)
            element("bookings", children[1].descriptor)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = BookingCopy.serializers
        // Only slot 1 is dereferenced, and it is non-null in BookingCopy.serializers, so the
        // assertion holds.
        return arrayOf(Long.serializer(), serializers[1]!!)
    }
}
