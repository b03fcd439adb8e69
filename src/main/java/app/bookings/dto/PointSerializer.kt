/*
 * Converts PointDTO to and from a structured format by hand, using a six-element descriptor whose
 * indexes 0 to 5 map to quantity, refundable, originalQuantity, originalSum, originalFee and
 * originalDate. deserialize reads elements in whatever order the decoder yields them. It records
 * each index it sees as a bit in an Int and passes that mask to PointDTO's flag constructor, which
 * nulls any field whose bit stays clear. serialize writes only non-null fields unless the format
 * asks for defaults. The descriptor's element order, childSerializers and the index literals in
 * both methods must stay in step, or fields get mislabelled.
 */
package app.bookings.dto

import app.model3.IdSerializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
object PointSerializer : GeneratedSerializer<PointDTO> {
    /**
     * Every element is marked optional by the true argument, so input missing any of these six
     * keys still decodes; the count 6 must equal the number of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.BookingDTO.Point", this, 6).let {
        it.addElement("quantity", true)
        it.addElement("refundable", true)
        it.addElement("originalQuantity", true)
        it.addElement("originalSum", true)
        it.addElement("originalFee", true)
        it.addElement("originalDate", true)
        it
    }
    /**
     * Kept in descriptor index order: five text fields through IdSerializer, then the date through
     * the String serializer, each wrapped to accept null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IdSerializer.nullable, IdSerializer.nullable, IdSerializer.nullable, IdSerializer.nullable, IdSerializer.nullable, String.serializer().nullable)

    override fun deserialize(decoder: Decoder): PointDTO {
        val descriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        // Bit n is set when element n is read; for example, reading quantity and originalSum gives
        // 1 or 8 = 9.
        var flags = 0
        var quantity: JsonPrimitive? = null
        var refundable: JsonPrimitive? = null
        var originalQuantity: JsonPrimitive? = null
        var originalSum: JsonPrimitive? = null
        var originalFee: JsonPrimitive? = null
        var originalDate: String? = null

        var loop = true
        while (loop) {
            // DECODE_DONE ends the loop, and an index the descriptor does not define raises
            // UnknownFieldException.
            when (val element = decoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    // The current local is passed as the previous value, so the decoder receives
                    // what was already read if this key appears again.
                    quantity = decoder.decodeNullableSerializableElement(descriptor, 0, IdSerializer, quantity)
                    flags = flags or 1

                }
                1 -> {
                    refundable = decoder.decodeNullableSerializableElement(descriptor, 1, IdSerializer, refundable)
                    flags = flags or 2

                }
                2 -> {
                    originalQuantity = decoder.decodeNullableSerializableElement(descriptor, 2, IdSerializer, originalQuantity)
                    flags = flags or 4

                }
                3 -> {
                    originalSum = decoder.decodeNullableSerializableElement(descriptor, 3, IdSerializer, originalSum)
                    flags = flags or 8

                }
                4 -> {
                    originalFee = decoder.decodeNullableSerializableElement(descriptor, 4, IdSerializer, originalFee)
                    flags = flags or 16

                }
                5 -> {
                    originalDate = decoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), originalDate)
                    flags = flags or 32

                }
                else -> throw UnknownFieldException(element)
            }
        }

        // endStructure closes the object on the decoder before the DTO is built, so it must come
        // after the loop.
        decoder.endStructure(descriptor)

        // Named arguments select the _flags constructor, whose parameter order differs from the
        // field order used here.
        return PointDTO(_flags = flags, quantity = quantity, refundable = refundable, originalQuantity = originalQuantity, originalSum = originalSum, originalFee = originalFee, originalDate = originalDate)
    }

    override fun serialize(encoder: Encoder, value: PointDTO) {
        val descriptor = descriptor
        val encoder = encoder.beginStructure(descriptor)
        // Null is each field's default, so a null field is skipped unless
        // shouldEncodeElementDefault is true for this format; a non-null field is always written.
        if ((encoder.shouldEncodeElementDefault(descriptor, 0)) || value.quantity != null) {
            encoder.encodeNullableSerializableElement(descriptor, 0, IdSerializer, value.quantity)
        }
        if ((encoder.shouldEncodeElementDefault(descriptor, 1)) || value.refundable != null) {
            encoder.encodeNullableSerializableElement(descriptor, 1, IdSerializer, value.refundable)
        }
        if ((encoder.shouldEncodeElementDefault(descriptor, 2)) || value.originalQuantity != null) {
            encoder.encodeNullableSerializableElement(descriptor, 2, IdSerializer, value.originalQuantity)
        }
        if ((encoder.shouldEncodeElementDefault(descriptor, 3)) || value.originalSum != null) {
            encoder.encodeNullableSerializableElement(descriptor, 3, IdSerializer, value.originalSum)
        }
        if ((encoder.shouldEncodeElementDefault(descriptor, 4)) || value.originalFee != null) {
            encoder.encodeNullableSerializableElement(descriptor, 4, IdSerializer, value.originalFee)
        }
        if ((encoder.shouldEncodeElementDefault(descriptor, 5)) || value.originalDate != null) {
            encoder.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.originalDate)
        }

        // Must be called after every element write so the encoder can close the object.
        encoder.endStructure(descriptor)
    }
}
