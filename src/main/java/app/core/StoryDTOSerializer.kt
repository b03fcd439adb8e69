/*
 * Reads and writes a StoryDTO as an eight-element structure in which every element is optional.
 * Element indices 0 to 7 are shared by the descriptor, childSerializers, deserialize and
 * serialize, so reordering one without the others would put values into the wrong fields. The id
 * element is a plain Int that defaults to 0, and the other seven are nullable and default to null.
 * The duration element stays a raw JsonPrimitive, so its numeric or string form is interpreted
 * later by FeedDTO.
 */
package app.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonPrimitive

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object StoryDTOSerializer : GeneratedSerializer<StoryDTO> {
    /**
     * Because all elements are optional, an empty object decodes to a StoryDTO with id 0 and every
     * other field null.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.stories.StoriesAPIGateway.StoryDTO") {
        element("id", Int.serializer().descriptor, isOptional = true)
        element("idInHighlight", Int.serializer().nullable.descriptor, isOptional = true)
        element("order", Int.serializer().nullable.descriptor, isOptional = true)
        element("pathRegExp", String.serializer().nullable.descriptor, isOptional = true)
        element("duration", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
        element("rootStyle", String.serializer().nullable.descriptor, isOptional = true)
        element("innerHtml", String.serializer().nullable.descriptor, isOptional = true)
        element("resources", String.serializer().nullable.descriptor, isOptional = true)
    }

    /**
     * Only id lacks a nullable wrapper, matching its non-null Int type.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Int.serializer(), Int.serializer().nullable, Int.serializer().nullable, String.serializer().nullable, JsonPrimitive.serializer().nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable)

    /**
     * Starts every local at its StoryDTO default and overwrites only the elements the decoder
     * reports. For each element found, seen gets bit 1 shl index; a payload with only id and
     * duration leaves seen at 17.
     */
    override fun deserialize(decoder: Decoder): StoryDTO { val desc = descriptor; val composite = decoder.beginStructure(desc); var loop = true; var seen = 0; var id = 0; var idInHighlight: Int? = null; var order: Int? = null; var pathRegExp: String? = null; var duration: JsonPrimitive? = null; var rootStyle: String? = null; var innerHtml: String? = null; var resources: String? = null
        while (loop) {
            when (val index = composite.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                // The id element is read as a primitive Int, so there is no previous value to
                // pass.
                0 -> { id = composite.decodeIntElement(desc, 0); seen = seen or 1 }
                // Each nullable element passes the value decoded so far as the previous value.
                1 -> { idInHighlight = composite.decodeNullableSerializableElement(desc, 1, Int.serializer(), idInHighlight); seen = seen or 2 }
                2 -> { order = composite.decodeNullableSerializableElement(desc, 2, Int.serializer(), order); seen = seen or 4 }
                3 -> { pathRegExp = composite.decodeNullableSerializableElement(desc, 3, String.serializer(), pathRegExp); seen = seen or 8 }
                4 -> { duration = composite.decodeNullableSerializableElement(desc, 4, JsonPrimitive.serializer(), duration); seen = seen or 16 }
                5 -> { rootStyle = composite.decodeNullableSerializableElement(desc, 5, String.serializer(), rootStyle); seen = seen or 32 }
                6 -> { innerHtml = composite.decodeNullableSerializableElement(desc, 6, String.serializer(), innerHtml); seen = seen or 64 }
                7 -> { resources = composite.decodeNullableSerializableElement(desc, 7, String.serializer(), resources); seen = seen or 128 }
                else -> throw UnknownFieldException(index)
            }
        }
        // No required-field check follows, because every element is optional.
        composite.endStructure(desc)
        return StoryDTO(id = id, idInHighlight = idInHighlight, order = order, pathRegExp = pathRegExp, duration = duration, rootStyle = rootStyle, innerHtml = innerHtml, resources = resources) }

    /**
     * Writes only elements that differ from their defaults, unless the format asks for defaults to
     * be encoded.
     */
    override fun serialize(encoder: Encoder, value: StoryDTO) { val desc = descriptor; val composite = encoder.beginStructure(desc)
        // Under default settings an id of 0 is omitted. Decoding that output sets id to 0 again,
        // so the round trip keeps the value.
        if (composite.shouldEncodeElementDefault(desc, 0) || value.id != 0) composite.encodeIntElement(desc, 0, value.id)
        // Null fields are skipped in the same way, and absent elements decode back to null.
        if (composite.shouldEncodeElementDefault(desc, 1) || value.idInHighlight != null) composite.encodeNullableSerializableElement(desc, 1, Int.serializer(), value.idInHighlight)
        if (composite.shouldEncodeElementDefault(desc, 2) || value.order != null) composite.encodeNullableSerializableElement(desc, 2, Int.serializer(), value.order)
        if (composite.shouldEncodeElementDefault(desc, 3) || value.pathRegExp != null) composite.encodeNullableSerializableElement(desc, 3, String.serializer(), value.pathRegExp)
        // The duration element is written back in the primitive form it was read in, number or
        // string.
        if (composite.shouldEncodeElementDefault(desc, 4) || value.duration != null) composite.encodeNullableSerializableElement(desc, 4, JsonPrimitive.serializer(), value.duration)
        if (composite.shouldEncodeElementDefault(desc, 5) || value.rootStyle != null) composite.encodeNullableSerializableElement(desc, 5, String.serializer(), value.rootStyle)
        if (composite.shouldEncodeElementDefault(desc, 6) || value.innerHtml != null) composite.encodeNullableSerializableElement(desc, 6, String.serializer(), value.innerHtml)
        if (composite.shouldEncodeElementDefault(desc, 7) || value.resources != null) composite.encodeNullableSerializableElement(desc, 7, String.serializer(), value.resources)
        composite.endStructure(desc) }
}
