/*
 * A kotlinx.serialization serializer for BookingWidgetSnapshot that writes and reads three fields
 * in a fixed order: writtenAt as a Long, language as a String and items as a list of
 * WidgetItem. All three methods take the list serializer from index 2 of
 * OccupancySnapshot.`$childSerializers`. Decoding collects whichever fields arrive in any order
 * and records each one in a bitmask. It then passes the mask and the raw values to the
 * OccupancySnapshot constructor.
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
object BookingWidgetSnapshotSerializer : GeneratedSerializer<OccupancySnapshot> {
    /**
     * Element indices 0, 1 and 2 set here must match the indices used in serialize and
     * deserialize, and all three elements are marked non-optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.persistence.BookingWidgetSnapshot", this, 3).apply {
        addElement("writtenAt", false)
        addElement("language", false)
        addElement("items", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val children = OccupancySnapshot.`$childSerializers`
        // Only the list serializer comes from CHILD_SERIALIZERS; the first two slots use the
        // built-in Long and String serializers.
        return arrayOf(Long.serializer(), String.serializer(), children[2])
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: OccupancySnapshot) {
        val structure = encoder.beginStructure(descriptor)
        structure.encodeLongElement(descriptor, 0, value.timestamp)
        structure.encodeStringElement(descriptor, 1, value.roomName)
        val children = OccupancySnapshot.`$childSerializers`
        structure.encodeSerializableElement(descriptor, 2, children[2] as KSerializer<List<WidgetItem>>, value.guests)
        structure.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): OccupancySnapshot {
        val structure = decoder.beginStructure(descriptor)
        val children = OccupancySnapshot.`$childSerializers`
        // Each decoded field sets one bit: 1 for writtenAt, 2 for language and 4 for items, so
        // input with all three fields gives 7.
        var bitmask = 0
        var constructorLong = 0L
        var constructorString: String? = null
        var items: List<WidgetItem>? = null
        var running = true

        while (running) {
            val index = structure.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> running = false
                0 -> { constructorLong = structure.decodeLongElement(descriptor, 0); bitmask = bitmask or 1 }
                1 -> { constructorString = structure.decodeStringElement(descriptor, 1); bitmask = bitmask or 2 }
                // The current items value is passed as the previous value, so a repeated index 2
                // does not start from null.
                2 -> { items = structure.decodeSerializableElement(descriptor, 2, children[2] as KSerializer<List<WidgetItem>>, items); bitmask = bitmask or 4 }
                else -> throw UnknownFieldException(index)
            }
        }
        structure.endStructure(descriptor)
        // Absent fields reach the constructor as 0L or null with their bit clear; for example,
        // input with only writtenAt gives mask 1.
        return OccupancySnapshot(bitmask, constructorLong, constructorString, items)
    }
}
