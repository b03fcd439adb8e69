/*
 * Serializer for CartPayment as a four-element structure. selections (0) and totalKopecks (1) are
 * required, while parkingCodes (2) and equipment (3) are maps that default to empty. The list and
 * map serializers come from CartPayment.serializers, read at the same index as the descriptor
 * element. Decoding accepts elements in any order, records each one in a bit mask, checks the two
 * required fields and fills absent maps with emptyMap.
 */
package app.payment3

import app.booking5.CheckoutEquipment
import app.booking5.Selection
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = CartPayment::class)
object CartPaymentSerializer : KSerializer<CartPayment> {
    /**
     * Builder order fixes the element indices used by both methods and by the
     * CartPayment.serializers array. A new element must be appended or renumbered in all three
     * places.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.PrototypeBankGateway.CartPayment") {
            element<List<Selection>>("selections")
            element<Long>("totalKopecks")
            element<Map<Int, String>>("parkingCodes", isOptional = true)
            element<Map<Int, List<CheckoutEquipment>>>("equipment", isOptional = true)
        }

    /**
     * The casts are unchecked, so a wrong serializer in a slot surfaces only when it is applied to
     * a value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: CartPayment) {
        val output = encoder.beginStructure(descriptor)
        val serializers = CartPayment.serializers
        output.encodeSerializableElement(descriptor, 0, serializers[0] as KSerializer<List<Selection>>, value.selections)
        // totalKopecks has no serializer slot because it goes through the primitive Long call.
        output.encodeLongElement(descriptor, 1, value.totalKopecks)
        // Map equality compares contents, so any empty map counts as the default and is omitted
        // unless the encoder writes defaults. A map with one entry, such as {3="A1"}, is always
        // written.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.parkingCodes != emptyMap<Int, String>()) {
            output.encodeSerializableElement(descriptor, 2, serializers[2] as KSerializer<Map<Int, String>>, value.parkingCodes)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.equipment != emptyMap<Int, List<CheckoutEquipment>>()) {
            output.encodeSerializableElement(
                descriptor,
                3,
                serializers[3] as KSerializer<Map<Int, List<CheckoutEquipment>>>,
                value.equipment,
            )
        }
        output.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): CartPayment {
        var selections: List<Selection>? = null
        var totalKopecks = 0L
        var parkingCodes: Map<Int, String>? = null
        var equipment: Map<Int, List<CheckoutEquipment>>? = null
        // Bit 0x1 marks selections, 0x2 totalKopecks, 0x4 parkingCodes and 0x8 equipment. Only the
        // first two bits are checked after the loop.
        var setFields = 0
        val input = decoder.beginStructure(descriptor)
        val serializers = CartPayment.serializers
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    // The value read so far goes back in as the old value, as the Decoder contract
                    // permits for a repeated key.
                    selections = input.decodeSerializableElement(
                        descriptor,
                        0,
                        serializers[0] as KSerializer<List<Selection>>,
                        selections,
                    )
                    setFields = setFields or 0x1
                }
                1 -> {
                    // totalKopecks starts at 0L, so bit 0x2 rather than the value shows whether it
                    // arrived.
                    totalKopecks = input.decodeLongElement(descriptor, 1)
                    setFields = setFields or 0x2
                }
                2 -> {
                    parkingCodes = input.decodeSerializableElement(
                        descriptor,
                        2,
                        serializers[2] as KSerializer<Map<Int, String>>,
                        parkingCodes,
                    )
                    setFields = setFields or 0x4
                }
                3 -> {
                    equipment = input.decodeSerializableElement(
                        descriptor,
                        3,
                        serializers[3] as KSerializer<Map<Int, List<CheckoutEquipment>>>,
                        equipment,
                    )
                    setFields = setFields or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // An input holding only totalKopecks fails here, naming selections and the descriptor's
        // serialName.
        if (setFields and 0x1 == 0) throw MissingFieldException("selections", descriptor.serialName)
        if (setFields and 0x2 == 0) throw MissingFieldException("totalKopecks", descriptor.serialName)
        // Bit 0x1 is set only right after selections is assigned, so once the checks pass the !!
        // sees a value.
        return CartPayment(
            selections = selections!!,
            totalKopecks = totalKopecks,
            parkingCodes = parkingCodes ?: emptyMap(),
            equipment = equipment ?: emptyMap(),
        )
    }
}
