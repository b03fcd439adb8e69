/*
 * Reads and writes a FeedDTO as a three-element structure: a required highlights map, an optional
 * unreadHighlights map and an optional authorized primitive. The descriptor, childSerializers and
 * both directions share element indices 0, 1 and 2, so all four must keep the same order. The two
 * map serializers come from FeedDTO.serializers through mapSerializer. The authorized element uses
 * the JsonPrimitive serializer directly.
 */
package app.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonPrimitive

/**
 * The opt-ins cover the internal serializer interface and the missing-field helper used below.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object FeedDTOSerializer : GeneratedSerializer<FeedDTO> {
    // Typed view of one of FeedDTO's shared map serializers.
    @Suppress("UNCHECKED_CAST")
    private fun mapSerializer(index: Int) = FeedDTO.serializers[index] as KSerializer<Map<String, List<StoryDTO>>>

    /**
     * Element order here fixes the indices used by deserialize, serialize and childSerializers,
     * and the isOptional flags must agree with the missing-field mask checked after decoding.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.stories.StoriesAPIGateway.FeedDTO") {
        element("highlights", mapSerializer(0).descriptor, isOptional = false)
        element("unreadHighlights", mapSerializer(1).nullable.descriptor, isOptional = true)
        element("authorized", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
    }

    /**
     * The nullable wrappers mirror the descriptor: index 0 may not be null, while indices 1 and 2
     * may.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(mapSerializer(0), mapSerializer(1).nullable, JsonPrimitive.serializer().nullable)

    /**
     * Loops over whatever element indices the decoder reports, in any order, and sets bit 1 shl
     * index in seen for each one found. Absent elements keep their null starting values, so a
     * payload holding only highlights yields null unreadHighlights and null authorized.
     */
    override fun deserialize(decoder: Decoder): FeedDTO { val desc = descriptor; val composite = decoder.beginStructure(desc); var loop = true; var seen = 0; var highlights: Map<String, List<StoryDTO>>? = null; var unreadHighlights: Map<String, List<StoryDTO>>? = null; var authorized: JsonPrimitive? = null
        while (loop) {
            when (val index = composite.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> { highlights = composite.decodeSerializableElement(desc, 0, mapSerializer(0), highlights); seen = seen or 1 }
                1 -> { unreadHighlights = composite.decodeNullableSerializableElement(desc, 1, mapSerializer(1), unreadHighlights); seen = seen or 2 }
                2 -> { authorized = composite.decodeNullableSerializableElement(desc, 2, JsonPrimitive.serializer(), authorized); seen = seen or 4 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the object before checking required fields. For example, if only authorized
        // arrives, seen is 4, seen and 1 is 0, and a missing-field error naming highlights is
        // raised.
        composite.endStructure(desc)
        // "highlights" is the only required element.
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, desc)
        // The highlights!! cannot fail here, because bit 1 in seen shows that element 0 was
        // decoded into a non-null map.
        return FeedDTO(highlights = highlights!!, unreadHighlights = unreadHighlights, authorized = authorized) }

    override fun serialize(encoder: Encoder, value: FeedDTO) { val desc = descriptor; val composite = encoder.beginStructure(desc); composite.encodeSerializableElement(desc, 0, mapSerializer(0), value.highlights)
        // When the format does not encode defaults, a null unreadHighlights is left out entirely
        // rather than written as null. When it does, the null is written explicitly.
        if (composite.shouldEncodeElementDefault(desc, 1) || value.unreadHighlights != null) composite.encodeNullableSerializableElement(desc, 1, mapSerializer(1), value.unreadHighlights)
        // The authorized element follows the same rule, so decoding the output restores null for
        // any omitted element.
        if (composite.shouldEncodeElementDefault(desc, 2) || value.authorized != null) composite.encodeNullableSerializableElement(desc, 2, JsonPrimitive.serializer(), value.authorized)
        composite.endStructure(desc) }
}
