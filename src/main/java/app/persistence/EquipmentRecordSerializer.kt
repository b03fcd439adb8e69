/*
 * Serializer for EquipmentRecord that writes kind and type as string elements 0 and 1, and decodes
 * them in whatever order the decoder yields. A two-bit mask records which elements were read. If
 * either is missing, decoding fails before the object is built, which is what allows the non-null
 * assertions that follow.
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
object EquipmentRecordSerializer : GeneratedSerializer<EquipmentRecord> {
    override fun serialize(encoder: Encoder, value: EquipmentRecord) {
        val descriptor = descriptor
        val encoder1 = encoder.beginStructure(descriptor)
        with(encoder1) {
            encodeStringElement(descriptor, 0, value.kind)
            encodeStringElement(descriptor, 1, value.type)
        }
        // Closes the structure opened by beginStructure; it runs after the with block, so it still
        // follows both element writes.
        encoder1.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): EquipmentRecord {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        var flag = true
        // Bit 1 marks kind and bit 2 marks type; for example, input holding only type leaves i =
        // 2, and 2 and 3 = 2, which is not 3, so decoding throws.
        var i = 0
        var kind: String? = null
        var type: String? = null
        while (flag) {
            val index = beginStructure.decodeElementIndex(descriptor)
            if (index == -1) {
                flag = false
            } else if (index == 0) {
                val decodeStringElement = beginStructure.decodeStringElement(descriptor, 0)
                kind = decodeStringElement
                i = 1 or i
            } else if (index == 1) {
                val decodeStringElement = beginStructure.decodeStringElement(descriptor, 1)
                type = decodeStringElement
                i = i or 2
            } else {
                // Unknown indices abort decoding rather than being skipped.
                throw SerializationException("Unknown field index $index")
            }
        }
        beginStructure.endStructure(descriptor)
        // Both properties are required.
        if (3 != (i and 3)) {
            throwMissingFieldException(i, 3, descriptor)
        }
        // These assertions cannot fail here because the mask check above guarantees that both
        // variables were assigned.
        val key = kind!!
        val rawValue = type!!
        return EquipmentRecord(key, rawValue)
    }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.persistence.EquipmentRecord") {
            val children = childSerializers()
            element("kind", children[0].descriptor)
            element("type", children[1].descriptor)
        }

    /**
     * Both slots are plain string serializers in index order, matching the element positions used
     * when encoding and decoding.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), String.serializer())
}
