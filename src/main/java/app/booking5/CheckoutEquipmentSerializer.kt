/*
 * Reads and writes CheckoutEquipment as a structure with two required string elements, kind and
 * type. Deserializing loops over the element indices the decoder reports and collects each value.
 * A bit mask records which elements were present, and the mask and both values go to the
 * CheckoutEquipment constructor. Serializing always writes both strings in descriptor order.
 */
package app.booking5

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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object CheckoutEquipmentSerializer : GeneratedSerializer<CheckoutEquipment> {
    /**
     * Two elements, both marked not optional by the false flag, so a decoder expects kind and type
     * in every input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.CheckoutEquipment", this, 2).also {
        it.addElement("kind", false)
        it.addElement("type", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer())

    override fun deserialize(decoder: Decoder): CheckoutEquipment {
        val descriptor = this@CheckoutEquipmentSerializer.descriptor
        val composite = decoder.beginStructure(descriptor)
        var kind: String? = null
        // Bit 1 marks kind as read and bit 2 marks type, so input with both fields ends at 3 and
        // input with only type ends at 2.
        var seenFields = 0
        var type: String? = null
        var readMore = 1
        while (readMore != 0) {
            // A field that appears twice keeps its last value and leaves the mask unchanged, and
            // an index outside 0 and 1 throws UnknownFieldException.
            readMore = when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> 0
                0 -> {
                    kind = composite.decodeStringElement(descriptor, 0)
                    seenFields = seenFields or 1
                    1
                }
                1 -> {
                    type = composite.decodeStringElement(descriptor, 1)
                    seenFields = seenFields or 2
                    1
                }
                else ->
                    throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // A missing field leaves its bit clear in the mask, which throws MissingFieldException.
        if (seenFields != 3) throwMissingFieldException(seenFields, 3, descriptor)
        return CheckoutEquipment(kind!!, type!!)
    }

    override fun serialize(encoder: Encoder, value: CheckoutEquipment) {
        val descriptor = this@CheckoutEquipmentSerializer.descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.kind)
        composite.encodeStringElement(descriptor, 1, value.type)
        composite.endStructure(descriptor)
    }
}
