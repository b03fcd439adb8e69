/*
 * Serializer for BookingCopy2, the item type in BookingCopy's booking list. Writing is delegated
 * to BookingCopy2.writeSelf between beginStructure and endStructure. Reading decodes up to twelve
 * elements in any order and records each one in a bit mask. Unlike the other serializers here,
 * deserialize performs no missing-field check of its own: it passes the mask to BookingCopy2 as
 * the first constructor argument along with the decoded values. The serializers for doors and
 * photoRoutes come from BookingCopy2.getFieldSerializers at indices 10 and 11.
 */
package app.persistence

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object BookingItemSerializer : GeneratedSerializer<BookingCopy2> {
    override fun serialize(encoder: Encoder, value: BookingCopy2) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // writeSelf receives this descriptor, so the element indices it writes refer to the names
        // declared below.
        BookingCopy2.writeSelf(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): BookingCopy2 {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        // Only entries 10 and 11 are used; they supply the serializers for doors and photoRoutes.
        val fieldSerializers = BookingCopy2.getFieldSerializers()
        // Elements absent from the input keep these zero or null defaults; only the seen mask
        // distinguishes them from values that were actually decoded as zero or null.
        var id = 0L
        var roomId = 0
        var start = 0L
        var durationMinutes = 0
        var persons: Int? = null
        var sumKopecks: Long? = null
        var pin: String? = null
        var intercom: String? = null
        var comment: String? = null
        var lockKey: String? = null
        var doors: List<*>? = null
        var photoRoutes: List<*>? = null
        // Element n sets bit 2^n; input with only the first four elements gives 0x00F = 15, and
        // input with all twelve gives 0xFFF = 4095.
        var seen = 0
        var flag = true
        while (flag) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> flag = false
                0 -> {
                    id = composite.decodeLongElement(descriptor, 0)
                    seen = seen or 0x00000001
                }

                1 -> {
                    roomId = composite.decodeIntElement(descriptor, 1)
                    seen = seen or 0x00000002
                }

                2 -> {
                    start = composite.decodeLongElement(descriptor, 2)
                    seen = seen or 0x00000004
                }

                3 -> {
                    durationMinutes = composite.decodeIntElement(descriptor, 3)
                    seen = seen or 0x00000008
                }

                4 -> {
                    // An explicit null decodes to null but still sets the element's bit, so a null
                    // that is present differs from an absent element only in seen.
                    persons = composite.decodeNullableSerializableElement(
                        descriptor, 4,
                        Int.serializer(), persons
                    )
                    seen = seen or 0x00000010
                }

                5 -> {
                    sumKopecks = composite.decodeNullableSerializableElement(
                        descriptor, 5,
                        Long.serializer(), sumKopecks
                    )
                    seen = seen or 0x00000020
                }

                6 -> {
                    pin =
                        composite.decodeNullableSerializableElement(
                            descriptor, 6,
                            String.serializer(), pin
                        )
                    seen = seen or 0x00000040
                }

                7 -> {
                    intercom =
                        composite.decodeNullableSerializableElement(
                            descriptor, 7,
                            String.serializer(), intercom
                        )
                    seen = seen or 0x00000080
                }

                8 -> {
                    comment =
                        composite.decodeNullableSerializableElement(
                            descriptor, 8,
                            String.serializer(), comment
                        )
                    seen = seen or 0x00000100
                }

                9 -> {
                    lockKey =
                        composite.decodeNullableSerializableElement(
                            descriptor, 9,
                            String.serializer(), lockKey
                        )
                    seen = seen or 0x00000200
                }

                10 -> {
                    // The serializer from fieldSerializers is untyped, so its result is cast to
                    // List<*>? before being stored.
                    doors = composite.decodeNullableSerializableElement(
                        descriptor,
                        10,
                        fieldSerializers[10],
                        doors
                    ) as List<*>?
                    seen = seen or 0x00000400
                }

                11 -> {
                    photoRoutes = composite.decodeNullableSerializableElement(
                        descriptor,
                        11,
                        fieldSerializers[11],
                        photoRoutes
                    ) as List<*>?
                    seen = seen or 0x00000800
                }

                else -> throw SerializationException("Unknown field index $index")
            }
        }
        composite.endStructure(descriptor)
        // seen goes first so that BookingCopy2 receives, together with the values, which elements
        // were present.
        return BookingCopy2(
            seen,
            id,
            roomId,
            start,
            durationMinutes,
            persons,
            sumKopecks,
            pin,
            intercom,
            comment,
            lockKey,
            doors,
            photoRoutes,
        )
    }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.persistence.BookingCopyStore.Item") {
            val children = childSerializers()
            element("id", children[0].descriptor)
            element("roomID", children[1].descriptor)
            element("start", children[2].descriptor)
            element("durationMinutes", children[3].descriptor)
            element("persons", children[4].descriptor)
            element("sumKopecks", children[5].descriptor)
            element("pin", children[6].descriptor)
            element("intercom", children[7].descriptor)
            element("comment", children[8].descriptor)
            // These last three are marked optional, so formats that consult the descriptor accept
            // records without them, leaving bits 9 to 11 unset.
            element("lockKey", children[9].descriptor, isOptional = true)
            element("doors", children[10].descriptor, isOptional = true)
            element("photoRoutes", children[11].descriptor, isOptional = true)
        }

    /**
     * The order must follow element indices 0 to 11; slots 4 to 11 are nullable, matching the
     * nullable element decoding above.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val fieldSerializers = BookingCopy2.getFieldSerializers()
        return arrayOf(
            Long.serializer(),
            Int.serializer(),
            Long.serializer(),
            Int.serializer(),
            Int.serializer().nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            fieldSerializers[10].nullable,
            fieldSerializers[11].nullable,
        )
    }
}
