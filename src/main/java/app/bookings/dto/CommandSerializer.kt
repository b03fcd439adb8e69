/*
 * Hand-written kotlinx.serialization serializer for Command with six elements at fixed indexes: id
 * and targetDate as Long, targetDuration and targetRoom as Int, and the nullable targetPersons and
 * dry. Decoding collects values in any order into locals, records each one in a bitmask, and
 * rejects the input if a required element never appeared. Encoding writes the elements in
 * descriptor order and skips the nullable ones when they are null. The descriptor,
 * childSerializers and the index branches must stay aligned.
 */
package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object CommandSerializer : GeneratedSerializer<Command> {
    /**
     * These element positions define the indexes 0 to 5 used by deserialize and serialize. Only
     * targetPersons and dry are optional, which matches their null defaults in Command.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "place.psycho.prototype.adapters.gateways.bookings.MoveAPIGateway.Command",
            generatedSerializer = this,
            elementsCount = 6,
        ).apply {
            addElement(
                name = "id", isOptional = false,
            )
            addElement(
                name = "targetDate", isOptional = false,
            )
            addElement(
                name = "targetDuration", isOptional = false,
            )
            addElement(
                name = "targetPersons", isOptional = true,
            )
            addElement(
                name = "targetRoom", isOptional = false,
            )
            addElement(
                name = "dry", isOptional = true,
            )
        }

    /**
     * The order mirrors the descriptor elements, and the two nullable wrappers belong to the
     * optional elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(),
        Long.serializer(),
        Int.serializer(),
        Int.serializer().nullable,
        Int.serializer(),
        Boolean.serializer().nullable,
    )

    override fun deserialize(decoder: Decoder): Command {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // The non-null locals start at 0 only as placeholders. The required-field check below
        // throws before any unread one could reach Command.
        var index: Long = 0
        var firstLongField: Long = 0
        var secondLongField: Int = 0
        var nullableSerializableField: Int? = null
        var thirdLongField: Int = 0
        var fourthLongField: Boolean? = null
        // Bits 1, 2, 4, 8, 0x10 and 0x20 record elements 0 to 5 in order.
        var seen = 0
        var decodeDone = true
        // Runs until DECODE_DONE. A repeated element overwrites the earlier value, and an unknown
        // index throws UnknownFieldException.
        while (decodeDone) {
            when (val elementIndex = compositeDecoder.decodeElementIndex(
                descriptor = descriptor
            )) {
                CompositeDecoder.DECODE_DONE -> decodeDone = false

                0 -> {
                    index = compositeDecoder.decodeLongElement(
                        descriptor = descriptor,
                        index = elementIndex,
                    )
                    seen = seen or 1
                }

                1 -> {
                    firstLongField = compositeDecoder.decodeLongElement(
                        descriptor = descriptor,
                        index = elementIndex,
                    )
                    seen = seen or 2
                }

                2 -> {
                    secondLongField = compositeDecoder.decodeIntElement(
                        descriptor = descriptor,
                        index = elementIndex,
                    )
                    seen = seen or 4
                }

                3 -> {
                    // previousValue hands the value from an earlier occurrence of this element to
                    // the decoder.
                    nullableSerializableField = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = elementIndex,
                        deserializer = Int.serializer(),
                        previousValue = nullableSerializableField
                    )
                    seen = seen or 8
                }

                4 -> {
                    thirdLongField = compositeDecoder.decodeIntElement(
                        descriptor = descriptor,
                        index = elementIndex,
                    )
                    seen = seen or 0x10
                }

                5 -> {
                    fourthLongField = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = elementIndex,
                        deserializer = Boolean.serializer(),
                        previousValue = fourthLongField
                    )
                    seen = seen or 0x20
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // id, targetDate, targetDuration and targetRoom are required
        if ((seen and 23) != 23) {
            // 23 is 1+2+4+16, the bits of the four required elements. With targetRoom missing,
            // seen is at most 1+2+4+8+32 = 47, and 47 and 23 = 7, which is not 23, so the
            // exception reports the missing element.
            throwMissingFieldException(seen, 23, descriptor)
        }
        return Command(
            id = index,
            targetDate = firstLongField,
            targetDuration = secondLongField,
            targetPersons = nullableSerializableField,
            targetRoom = thirdLongField,
            dry = fourthLongField,
        )
    }

    override fun serialize(encoder: Encoder, value: Command) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor = descriptor)
        // The required elements are written unconditionally, because the decoder accepts them in
        // any order but needs all four.
        compositeEncoder.encodeLongElement(
            descriptor = descriptor,
            index = 0,
            value = value.id,
        )
        compositeEncoder.encodeLongElement(
            descriptor = descriptor,
            index = 1,
            value = value.targetDate,
        )
        compositeEncoder.encodeIntElement(
            descriptor = descriptor,
            index = 2,
            value = value.targetDuration,
        )
        // targetPersons is written only when it is non-null or when the format requests defaults,
        // so a null value is left out and decodes back to null.
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor = descriptor,
                index = 3,
            ) || value.targetPersons != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 3,
                serializer = Int.serializer(),
                value = value.targetPersons,
            )
        }
        compositeEncoder.encodeIntElement(
            descriptor = descriptor,
            index = 4,
            value = value.targetRoom,
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor = descriptor,
                index = 5,
            ) || value.dry != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 5,
                serializer = Boolean.serializer(),
                value = value.dry,
            )
        }
        compositeEncoder.endStructure(descriptor = descriptor)
    }
}
