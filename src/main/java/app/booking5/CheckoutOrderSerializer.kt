/*
 * Converts CheckoutOrder to and from any kotlinx.serialization format as a five-element structure
 * under the serial name given in the descriptor. The descriptor fixes element order and
 * optionality. serialize, deserialize and childSerializers all address elements by the same
 * indices 0 to 4, so reordering one without the others misroutes fields. Element serializers come
 * from the generated CheckoutOrder serializer's childSerializers, except totalKopecks, which is always handled as a primitive
 * long. Writing skips empty optional collections, and reading records which elements arrived in a
 * bit mask that checks the required ones.
 */
package app.booking5

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object CheckoutOrderSerializer : GeneratedSerializer<CheckoutOrder> {

    /**
     * isOptional marks which elements may be absent on input and left out on output; only
     * selections and totalKopecks are always written.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "place.psycho.prototype.CheckoutOrder"
    ) {
        element<List<Selection>>(
            elementName = "selections",
            isOptional = false
        )
        element<Long>(
            elementName = "totalKopecks",
            isOptional = false
        )
        element<List<String>>(
            elementName = "cartItemIDs",
            isOptional = true
        )
        element<Map<Long, String>>(
            elementName = "parkingCodes",
            isOptional = true
        )
        element<Map<Long, List<EquipmentItem>>>(
            elementName = "equipment",
            isOptional = true
        )
    }

    /**
     * Index 1 returns Long.serializer() directly rather than entry 1 of the shared array, matching
     * the primitive encodeLongElement and decodeLongElement calls used for totalKopecks.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = (CheckoutOrder.serializer() as GeneratedSerializer<*>).childSerializers()
        return arrayOf(
            serializers[0],
            Long.serializer(),
            serializers[2],
            serializers[3],
            serializers[4]
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: CheckoutOrder
    ) {
        // Elements are written in index order between beginStructure and endStructure, and the
        // casts assume the shared array holds serializers of the matching element types.
        val compositeOutput = encoder.beginStructure(descriptor)
        val serializers = (CheckoutOrder.serializer() as GeneratedSerializer<*>).childSerializers()
        compositeOutput.encodeSerializableElement(
            descriptor = descriptor,
            index = 0,
            serializer = serializers[0] as KSerializer<List<Selection>>,
            value = value.selections
        )
        compositeOutput.encodeLongElement(
            descriptor = descriptor,
            index = 1,
            value = value.totalKopecks
        )
        // Optional elements are written only when defaults are requested or the value differs from the default.
        if (compositeOutput.shouldEncodeElementDefault(
                descriptor,
                2
            ) || value.cartItemIDs != emptyList<String>()
        ) {
            // Example: with JSON configured without encodeDefaults, an order with no cart items
            // leaves out cartItemIDs entirely rather than writing an empty array.
            compositeOutput.encodeSerializableElement(
                descriptor = descriptor,
                index = 2,
                serializer = serializers[2] as KSerializer<List<String>>,
                value = value.cartItemIDs
            )
        }
        if (compositeOutput.shouldEncodeElementDefault(
                descriptor,
                3
            ) || value.parkingCodes != emptyMap<Long, String>()
        ) {
            compositeOutput.encodeSerializableElement(
                descriptor = descriptor,
                index = 3,
                serializer = serializers[3] as KSerializer<Map<Long, String>>,
                value = value.parkingCodes
            )
        }
        if (compositeOutput.shouldEncodeElementDefault(
                descriptor,
                4
            ) || value.equipment != emptyMap<Long, List<EquipmentItem>>()
        ) {
            compositeOutput.encodeSerializableElement(
                descriptor = descriptor,
                index = 4,
                serializer = serializers[4] as KSerializer<Map<Long, List<EquipmentItem>>>,
                value = value.equipment
            )
        }
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CheckoutOrder {
        // Locals start at null or zero so elements missing from the input reach the constructor
        // unset, and the mask tells it which ones were actually read.
        var jValue = 0L
        var list: List<Selection>? = null
        var list2: List<String>? = null
        var map2: Map<Long, String>? = null
        var map3: Map<Long, List<EquipmentItem>>? = null
        val descriptor = descriptor
        val compositeInput = decoder.beginStructure(descriptor)
        val serializers = (CheckoutOrder.serializer() as GeneratedSerializer<*>).childSerializers()
        var index2 = 0
        var isDecoding = true
        while (isDecoding) {
            // The loop asks the decoder for the next element index until it reports -1, meaning
            // the structure is finished; formats may deliver elements in any order.
            when (val index = compositeInput.decodeElementIndex(descriptor)) {
                -1 -> isDecoding = false
                0 -> {
                    // The earlier value is passed back, so a repeated element is decoded by the
                    // element serializer with that value available instead of being silently
                    // dropped.
                    list = compositeInput.decodeSerializableElement(
                        descriptor,
                        0,
                        serializers[0] as KSerializer<List<Selection>>,
                        list
                    )
                    // Each element sets its own bit: 1, 2, 4, 8 and 16. Example: input holding
                    // only selections and totalKopecks yields a mask of 1 or 2, which is 3.
                    index2 = index2 or 1
                }
                1 -> {
                    jValue = compositeInput.decodeLongElement(
                        descriptor,
                        1
                    )
                    index2 = index2 or 2
                }
                2 -> {
                    list2 = compositeInput.decodeSerializableElement(
                        descriptor,
                        2,
                        serializers[2] as KSerializer<List<String>>,
                        list2
                    )
                    index2 = index2 or 4
                }
                3 -> {
                    map2 = compositeInput.decodeSerializableElement(
                        descriptor,
                        3,
                        serializers[3] as KSerializer<Map<Long, String>>,
                        map2
                    )
                    index2 = index2 or 8
                }
                4 -> {
                    map3 = compositeInput.decodeSerializableElement(
                        descriptor,
                        4,
                        serializers[4] as KSerializer<Map<Long, List<EquipmentItem>>>,
                        map3
                    )
                    index2 = index2 or 16
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure is reached only when decoding finished normally, because an index outside 0
        // to 4 has already thrown UnknownFieldException.
        compositeInput.endStructure(descriptor)
        // selections and totalKopecks (mask bits 1 and 2) are required; a missing optional element
        // takes its default.
        if (3 != (index2 and 3)) throwMissingFieldException(index2, 3, descriptor)
        return CheckoutOrder(
            list!!,
            jValue,
            list2 ?: emptyList(),
            map2 ?: emptyMap(),
            map3 ?: emptyMap()
        )
    }
}
