/*
 * Serializer for Record that reads and writes six indexed elements. The first four are required
 * and the last two are optional with defaults. Decoding records each element it sees in a bit
 * mask, so fields can arrive in any order. It rejects input that lacks any required field.
 * Encoding is delegated to Record.writeSelf, which can omit the optional elements when they hold
 * their default values.
 */
@file:OptIn(InternalSerializationApi::class)

package app.persistence

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

object RecordSerializer : GeneratedSerializer<Record> {
    /**
     * Marking checkoutID and shouldResume optional lets the format accept input that leaves them
     * out.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.persistence.EncryptedPaymentStore.Record") {
            element<String>("tid")
            element<String?>("attemptID")
            element<Command?>("command")
            element<Boolean>("approvalRequested")
            element<String?>("checkoutID", isOptional = true)
            element<Boolean>("shouldResume", isOptional = true)
        }

    /**
     * Nullable elements need nullable wrappers, and the order must follow the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), String.serializer().nullable, Command.serializer().nullable, Boolean.serializer(), String.serializer().nullable, Boolean.serializer())

    override fun deserialize(decoder: Decoder): Record {
        val input = decoder.beginStructure(descriptor)

        // Bit i is set once element i has been read.
        var seen = 0

        // tid starts as null so the code can tell it was never read, and the mask check guarantees
        // it is set before the non-null assertion below.
        var tid: String? = null

        var attemptID: String? = null

        var command: Command? = null

        var approvalRequested = false

        // These two start at Record's defaults, so when they are absent from the input the
        // constructed Record matches what writeSelf left out.
        var checkoutID: String? = null

        var shouldResume = true

        while (true) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    tid = input.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }

                1 -> {
                    // The current value is passed as the previous one, which lets the format merge
                    // or replace it if the element repeats.
                    attemptID = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), attemptID)
                    seen = seen or 2
                }

                2 -> {
                    command = input.decodeNullableSerializableElement(descriptor, 2, Command.serializer(), command)
                    seen = seen or 4
                }

                3 -> {
                    approvalRequested = input.decodeBooleanElement(descriptor, 3)
                    seen = seen or 8
                }

                4 -> {
                    checkoutID = input.decodeNullableSerializableElement(descriptor, 4, String.serializer(), checkoutID)
                    seen = seen or 0x10
                }

                5 -> {
                    shouldResume = input.decodeBooleanElement(descriptor, 5)
                    seen = seen or 0x20
                }

                CompositeDecoder.DECODE_DONE -> break

                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        input.endStructure(descriptor)

        // Only bits 0 to 3 are checked. For example, input with elements 0 to 4 but no
        // shouldResume gives seen = 0x1F, and 0x1F and 0b1111 equals 0b1111, so decoding succeeds
        // with shouldResume true.
        if ((seen and 0b1111) != 0b1111) throwMissingFieldException(seen, 0b1111, descriptor)

        // tid!! cannot fail here, because bit 0 proves tid was decoded.
        return Record(tid!!, attemptID, command, approvalRequested, checkoutID, shouldResume)
    }

    override fun serialize(encoder: Encoder, value: Record) {
        val output = encoder.beginStructure(descriptor)

        // Element writing, including the default-skipping rules, lives in Record so both sides
        // share one index layout.
        Record.writeSelf(value, output, descriptor)

        output.endStructure(descriptor)
    }
}
