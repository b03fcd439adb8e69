/*
 * Converts ReceiptRef to and from a structure with one required element, "id", held as a
 * JsonPrimitive. Decoding marks that element with a bit in seen and rejects input that lacks it.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonPrimitive

// ReceiptRef
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object ReceiptRefSerializer :
    GeneratedSerializer<ReceiptRef> {

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(
            "place.psycho.prototype.adapters.gateways.bookings.MoveAPIGateway.ReceiptRef"
        ) {
            // A JsonPrimitive accepts a JSON string or a number, so {"id":"A1"} and {"id":12} both
            // decode and keep their form when they are encoded again.
            element("id", JsonPrimitive.serializer().descriptor, isOptional = false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(JsonPrimitive.serializer())

    override fun deserialize(
        decoder: Decoder
    ): ReceiptRef = decoder.run {
        val input = beginStructure(descriptor)
        // Bit 0 is set once "id" has been decoded.
        var seen  = 0
        var id: JsonPrimitive? = null

        while (true) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break

                0 -> {
                    id = input.decodeSerializableElement(
                        descriptor, i,
                        JsonPrimitive.serializer(), id
                    )
                    seen = seen or 1
                }

                else ->
                    throw SerializationException("An unknown field for index $i")
            }
        }

        input.endStructure(descriptor)

        // "id" is required.
        if ((seen and 1) != 1) {
            // Example: {} leaves seen at 0, so this throws before id!! is reached. With {"id":5},
            // seen is 1 and the check passes.
            throw MissingFieldException("id", descriptor.serialName)
        }

        ReceiptRef(id!!)
    }

    override fun serialize(encoder: Encoder, value: ReceiptRef) =
        encoder.run {
            val out =
                beginStructure(descriptor)

            // id is written unconditionally because it is required and non-null.
            out.encodeSerializableElement(
                descriptor, 0,
                JsonPrimitive.serializer(), value.id
            )
            out.endStructure(descriptor)
        }
}
