/*
 * Reads and writes a Ledger2 as a single required element, a map from integer keys to
 * BookingRecord values. Both directions take the map serializer from Ledger2's companion array.
 * Its values go through RecordSerializer2, so the layout of each record is defined there.
 */
package app.persistence

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object LedgerSerializer2 : GeneratedSerializer<Ledger2> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.persistence.EncryptedRoomProlongationStore.Ledger",
        this,
        1,
    ).apply {
        addElement("records", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Ledger2.serializers[0],
    )

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): Ledger2 {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var records: Map<Int, BookingRecord>? = null
        var seen = 0
        while (true) {
            when (val i = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> {
                    // The cast only restores the map type that the untyped array loses. The
                    // current value is passed on as previousValue.
                    records = input.decodeSerializableElement(descriptor, 0, Ledger2.serializers[0], records) as Map<Int, BookingRecord>?
                    seen = 1
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // Example: an empty structure leaves seen at 0, so throwMissingFieldException runs, and it
        // always throws. Past this check the assertion below cannot fail.
        if ((seen and 1) != 1) {
            throwMissingFieldException(seen, 1, descriptor)
        }
        return Ledger2(records!!)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: Ledger2) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // An empty map is still written as an element. Because of that, reading back a written
        // ledger always passes the check for a missing field.
        output.encodeSerializableElement(
            descriptor,
            0,
            Ledger2.serializers[0] as SerializationStrategy<Map<Int, BookingRecord>>,
            value.records,
        )
        output.endStructure(descriptor)
    }
}
