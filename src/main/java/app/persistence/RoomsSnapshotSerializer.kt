/*
 * Serializer of the active-visit record (RoomsSnapshot: the time it was written and the visits),
 * kept by SessionStore's active-visit store. Two required elements, writtenAt and visits, in that
 * order; the visits list uses RoomsSnapshot.$childSerializers[1], as RoomsSnapshot's own
 * constructor for decoding expects. Written from RoomsSnapshot, which names it, and the element
 * names of the active-visit serial name.
 */
package app.persistence

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object RoomsSnapshotSerializer : GeneratedSerializer<RoomsSnapshot> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.persistence.ActiveVisitSnapshot", this, 2,
    ).apply {
        addElement("writtenAt", false)
        addElement("visits", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Long.serializer(), RoomsSnapshot.`$childSerializers`[1])

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: RoomsSnapshot) {
        val structure = encoder.beginStructure(descriptor)
        structure.encodeLongElement(descriptor, 0, value.savedAt)
        structure.encodeSerializableElement(descriptor, 1, RoomsSnapshot.`$childSerializers`[1] as KSerializer<List<*>>, value.rooms)
        structure.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): RoomsSnapshot {
        val structure = decoder.beginStructure(descriptor)
        var seen = 0
        var savedAt = 0L
        var rooms: List<*>? = null
        while (true) {
            when (val index = structure.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> { savedAt = structure.decodeLongElement(descriptor, 0); seen = seen or 1 }
                1 -> {
                    rooms = structure.decodeSerializableElement(descriptor, 1, RoomsSnapshot.`$childSerializers`[1] as KSerializer<List<*>>, rooms)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        structure.endStructure(descriptor)
        // The decoding constructor checks that both elements arrived.
        return RoomsSnapshot(seen, savedAt, rooms)
    }
}
