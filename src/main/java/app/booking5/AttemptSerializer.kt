/*
 * Reads and writes Attempt with kotlinx.serialization as a structure of seven elements: id and
 * selection first, then five optional ones. deserialize takes element indices in whatever order
 * the decoder returns them and keeps each value in a local. It records each index that arrives in
 * a bit mask, which checks that the required ones arrived. serialize always writes id and
 * selection. It writes an optional element only when its value differs from the default or the
 * format asks for defaults. Element serializers come from the generated Attempt serializer's childSerializers, except for id,
 * selection and quotedKopecks, which are built here.
 */
package app.booking5

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object AttemptSerializer : GeneratedSerializer<Attempt> {
    /**
     * The serial name and the element order fixed here define the indices 0 to 6 that both
     * deserialize and serialize use, so changing the order on one side breaks round trips.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.Attempt", this, 7).apply {
        addElement("id")
        addElement("selection")
        // Marked optional so input may leave these elements out.
        addElement("additionalSelections", isOptional = true)
        addElement("cartItemIDs", isOptional = true)
        addElement("quotedKopecks", isOptional = true)
        addElement("parkingCodes", isOptional = true)
        addElement("equipment", isOptional = true)
    }
    /**
     * Order matches the descriptor. quotedKopecks uses a nullable Long serializer because null is
     * a legal value for it.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = (Attempt.serializer() as GeneratedSerializer<*>).childSerializers()
        return arrayOf(String.serializer(), Cart.serializer(), serializers[2], serializers[3], Long.serializer().nullable, serializers[5], serializers[6])
    }
    override fun deserialize(decoder: Decoder): Attempt {
        val serializers = (Attempt.serializer() as GeneratedSerializer<*>).childSerializers()
        // Every local starts null, so an element absent from the input stays null and its bit
        // stays clear in the mask.
        var localVar_id: String? = null
        var localVar_selection: Cart? = null
        var localVar_additionalSelections: List<Cart>? = null
        var localVar_cartItemIDs: List<String>? = null
        var localVar_quotedKopecks: Long? = null
        var localVar_parkingCodes: Map<Int, String>? = null
        var localVar_equipment: Map<Int, List<PriceCatalog>>? = null
        // Bit n is set when element n is decoded. Example: input with only id and selection gives
        // 0b11 = 3.
        var localVar_bitMask0: Int = 0
        return decoder.decodeStructure(descriptor) {
            var inputLoop_loop = true
            while (inputLoop_loop) {
                // A repeated index overwrites the local, and the earlier value is passed as
                // previousValue.
                when (val index = decodeElementIndex(descriptor)) {
                    DECODE_DONE -> inputLoop_loop = false
                    0 -> {
                        localVar_id = decodeStringElement(descriptor, 0)
                        localVar_bitMask0 = localVar_bitMask0 or 0b1
                    }

                    1 -> {
                        localVar_selection = decodeSerializableElement(descriptor, 1, Cart.serializer(), localVar_selection)
                        localVar_bitMask0 = localVar_bitMask0 or 0b10
                    }

                    2 -> {
                        // The unchecked cast relies on (Attempt.serializer() as GeneratedSerializer<*>).childSerializers() holding a
                        // List<Cart> serializer at index 2. The same holds for the casts at
                        // indices 3, 5 and 6.
                        localVar_additionalSelections = decodeSerializableElement(descriptor, 2, serializers[2] as DeserializationStrategy<List<Cart>>, localVar_additionalSelections)
                        localVar_bitMask0 = localVar_bitMask0 or 0b100
                    }

                    3 -> {
                        localVar_cartItemIDs = decodeSerializableElement(descriptor, 3, serializers[3] as DeserializationStrategy<List<String>>, localVar_cartItemIDs)
                        localVar_bitMask0 = localVar_bitMask0 or 0b1000
                    }

                    4 -> {
                        // Decoded as nullable, so an explicit null is accepted and still sets bit
                        // 4.
                        localVar_quotedKopecks = decodeNullableSerializableElement(descriptor, 4, Long.serializer(), localVar_quotedKopecks)
                        localVar_bitMask0 = localVar_bitMask0 or 0b10000
                    }

                    5 -> {
                        localVar_parkingCodes = decodeSerializableElement(descriptor, 5, serializers[5] as DeserializationStrategy<Map<Int, String>>, localVar_parkingCodes)
                        localVar_bitMask0 = localVar_bitMask0 or 0b100000
                    }

                    6 -> {
                        localVar_equipment = decodeSerializableElement(descriptor, 6, serializers[6] as DeserializationStrategy<Map<Int, List<PriceCatalog>>>, localVar_equipment)
                        localVar_bitMask0 = localVar_bitMask0 or 0b1000000
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
            // The presence mask tells an absent element from a decoded one: id and selection
            // (bits 1 and 2) are required, an absent optional element takes its default.
            if (3 != (localVar_bitMask0 and 3)) throwMissingFieldException(localVar_bitMask0, 3, descriptor)
            Attempt(
                id = localVar_id!!,
                selection = localVar_selection!!,
                additionalSelections = localVar_additionalSelections ?: emptyList(),
                cartItemIDs = localVar_cartItemIDs ?: emptyList(),
                quotedKopecks = localVar_quotedKopecks,
                parkingCodes = localVar_parkingCodes ?: emptyMap(),
                equipment = localVar_equipment ?: emptyMap(),
            )
        }
    }
    /**
     * Writes elements in descriptor order, with the same indices the decoder expects.
     */
    override fun serialize(encoder: Encoder, value: Attempt): Unit = encoder.run {
        val compositeOutput = beginStructure(descriptor)
        compositeOutput.encodeStringElement(descriptor, 0, value.id)
        compositeOutput.encodeSerializableElement(descriptor, 1, Cart.serializer(), value.selection)
        val serializers = (Attempt.serializer() as GeneratedSerializer<*>).childSerializers()
        // Optional elements are written only when they differ from their defaults.
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 2) || value.additionalSelections != emptyList<Cart>()) compositeOutput.encodeSerializableElement(descriptor, 2, serializers[2] as SerializationStrategy<List<Cart>>, value.additionalSelections)
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 3) || value.cartItemIDs != emptyList<String>()) compositeOutput.encodeSerializableElement(descriptor, 3, serializers[3] as SerializationStrategy<List<String>>, value.cartItemIDs)
        // For quotedKopecks the default is null. A set value such as 1500 is always written, while
        // null is skipped unless the format requests defaults.
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 4) || value.quotedKopecks != null) compositeOutput.encodeNullableSerializableElement(descriptor, 4, Long.serializer(), value.quotedKopecks)
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 5) || value.parkingCodes != emptyMap<Int, String>()) compositeOutput.encodeSerializableElement(descriptor, 5, serializers[5] as SerializationStrategy<Map<Int, String>>, value.parkingCodes)
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 6) || value.equipment != emptyMap<Int, List<PriceCatalog>>()) compositeOutput.encodeSerializableElement(descriptor, 6, serializers[6] as SerializationStrategy<Map<Int, List<PriceCatalog>>>, value.equipment)
        // endStructure must follow the last element so the encoder can close the structure.
        compositeOutput.endStructure(descriptor)
    }
}
