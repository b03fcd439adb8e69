/*
 * Maps a payment method record with eight elements. Only method is required; the other seven are
 * optional strings or raw JSON primitives. Decoding records each element it sees as a bit in dk1,
 * and after the structure ends it checks bit 1, so a missing method fails before it can reach the
 * non-null constructor parameter. Encoding always writes method and writes the rest only when
 * non-null or when the format asks for defaults. Because of the JsonPrimitive elements, this
 * serializer works only with the JSON format.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.payment3

import kotlinx.serialization.ExperimentalSerializationApi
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
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonPrimitive

object MethodDTOSerializer : GeneratedSerializer<MethodDTO> {
    /**
     * The false flag marks method as the one required element. Indices 0 to 7 follow this order
     * everywhere below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.MethodDTO", this, 8).apply {
        addElement("method", false)
        addElement("label", true)
        addElement("aria", true)
        addElement("type", true)
        addElement("isRecurring", true)
        addElement("isReserve", true)
        addElement("isArchive", true)
        addElement("customOrder", true)
    }

    /**
     * The order must match the descriptor. Only method is left unwrapped by nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable)

    override fun deserialize(decoder: Decoder): MethodDTO = decoder.beginStructure(descriptor).let { d ->
        var method: String? = null
        var label: String? = null
        var aria: String? = null
        var type: String? = null
        var isRecurring: JsonPrimitive? = null
        var isReserve: JsonPrimitive? = null
        var isArchive: JsonPrimitive? = null
        var customOrder: JsonPrimitive? = null

        // Bit i is set when element i was seen: method is 1, label is 2, and so on up to
        // customOrder at 128. Example: an input with method and type gives 1 or 8 = 9.
        var dk1 = 0
        var decodeDone = false

        while (!decodeDone) {
            when (val index = d.decodeElementIndex(descriptor)) {
                0 -> {
                    dk1 = dk1 or 1
                    // Method is read as a plain, non-nullable string element.
                    method = d.decodeStringElement(descriptor, index)
                }
                1 -> {
                    dk1 = dk1 or 2
                    label = d.decodeNullableSerializableElement(descriptor, index, String.serializer(), label)
                }
                2 -> {
                    dk1 = dk1 or 4
                    aria = d.decodeNullableSerializableElement(descriptor, index, String.serializer(), aria)
                }
                3 -> {
                    dk1 = dk1 or 8
                    type = d.decodeNullableSerializableElement(descriptor, index, String.serializer(), type)
                }
                4 -> {
                    dk1 = dk1 or 16
                    // The value is kept as a raw primitive, so a boolean, string or number literal
                    // is stored exactly as given.
                    isRecurring = d.decodeNullableSerializableElement(descriptor, index, JsonPrimitive.serializer(), isRecurring)
                }
                5 -> {
                    dk1 = dk1 or 32
                    isReserve = d.decodeNullableSerializableElement(descriptor, index, JsonPrimitive.serializer(), isReserve)
                }
                6 -> {
                    dk1 = dk1 or 64
                    isArchive = d.decodeNullableSerializableElement(descriptor, index, JsonPrimitive.serializer(), isArchive)
                }
                7 -> {
                    dk1 = dk1 or 128
                    customOrder = d.decodeNullableSerializableElement(descriptor, index, JsonPrimitive.serializer(), customOrder)
                }
                -1 -> decodeDone = true
                else -> throw UnknownFieldException(index)
            }
        }

        // The presence check runs only after endStructure, so every element has been read before
        // method is validated.
        d.endStructure(descriptor)
        // поле method обязательно
        if ((dk1 and 1) != 1) throwMissingFieldException(dk1, 1, descriptor)
        // The check above confirmed bit 1, so method!! cannot fail here. Example: with dk1 = 8
        // (only type present), 8 and 1 = 0, and the missing-field error is thrown before this
        // point.
        MethodDTO(
            method = method!!,
            label = label,
            aria = aria,
            type = type,
            isRecurring = isRecurring,
            isReserve = isReserve,
            isArchive = isArchive,
            customOrder = customOrder,
        )
    }

    /**
     * Method is written first and without a condition, matching its required status.
     */
    override fun serialize(encoder: Encoder, value: MethodDTO) = encoder.beginStructure(descriptor).let { e ->
        e.encodeStringElement(descriptor, 0, value.method)

        if (e.shouldEncodeElementDefault(descriptor, 1) || value.label != null)
            e.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.label)

        if (e.shouldEncodeElementDefault(descriptor, 2) || value.aria != null)
            e.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.aria)

        if (e.shouldEncodeElementDefault(descriptor, 3) || value.type != null)
            e.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.type)

        if (e.shouldEncodeElementDefault(descriptor, 4) || value.isRecurring != null)
            // Example: when isRecurring is null and defaults are not encoded, element 4 is left
            // out. It decodes back to null because the property defaults to null.
            e.encodeNullableSerializableElement(descriptor, 4, JsonPrimitive.serializer(), value.isRecurring)

        if (e.shouldEncodeElementDefault(descriptor, 5) || value.isReserve != null)
            e.encodeNullableSerializableElement(descriptor, 5, JsonPrimitive.serializer(), value.isReserve)

        if (e.shouldEncodeElementDefault(descriptor, 6) || value.isArchive != null)
            e.encodeNullableSerializableElement(descriptor, 6, JsonPrimitive.serializer(), value.isArchive)

        if (e.shouldEncodeElementDefault(descriptor, 7) || value.customOrder != null)
            e.encodeNullableSerializableElement(descriptor, 7, JsonPrimitive.serializer(), value.customOrder)

        e.endStructure(descriptor)
    }
}
