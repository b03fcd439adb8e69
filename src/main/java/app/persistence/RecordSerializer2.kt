/*
 * Reads and writes one BookingRecord as four elements: a long, a boolean and two nullable values.
 * deserialize accepts the elements in any order, records which ones arrived in a bit mask and
 * passes that mask to the BookingRecord constructor as its first argument. serialize leaves the
 * element writes to BookingRecord.writeSelf, between the start and end of the structure.
 */
package app.persistence

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object RecordSerializer2 : GeneratedSerializer<BookingRecord> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.persistence.EncryptedRoomProlongationStore.Record",
        this,
        4,
    ).apply {
        addElement("newEnd", false)
        addElement("createdByAccount", false)
        addElement("receiptID", false)
        addElement("reference", false)
    }

    /**
     * The order must follow the addElement calls. The last two are wrapped with nullable, so an
     * explicit null is a valid value for them.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(),
        Boolean.serializer(),
        Long.serializer().nullable,
        String.serializer().nullable,
    )

    override fun deserialize(decoder: Decoder): BookingRecord {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        // Bits 1, 2, 4 and 8 map to newEnd, createdByAccount, receiptID and reference. An element
        // read as null still sets its bit, so the mask tells an absent element apart from a null
        // one.
        var seen = 0
        var newEnd = 0L
        var createdByAccount = false
        var receiptID: Long? = null
        var reference: String? = null
        while (true) {
            when (val i = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> {
                    newEnd = input.decodeLongElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    createdByAccount = input.decodeBooleanElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    receiptID = input.decodeNullableSerializableElement(descriptor, 2, Long.serializer(), receiptID)
                    seen = seen or 4
                }
                3 -> {
                    reference = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), reference)
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // Absent elements keep their starting values. For example, input with only newEnd gives
        // seen 1, createdByAccount false and both nullable fields null.
        return BookingRecord(seen, newEnd, createdByAccount, receiptID, reference)
    }

    override fun serialize(encoder: Encoder, value: BookingRecord) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        BookingRecord.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
