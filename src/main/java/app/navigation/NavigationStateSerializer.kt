/*
 * Hand-written kotlinx serializer for NavigationState whose three elements, tab, paths and
 * presented, are all optional. It reuses the element serializers in NavigationState.serializers by
 * index, so their order must match the descriptor's element order. Decoding starts from the class
 * defaults and overwrites only the fields present; encoding leaves out fields equal to their
 * defaults unless the format asks for defaults.
 */
package app.navigation

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@Suppress("UNCHECKED_CAST")
internal object NavigationStateSerializer : KSerializer<NavigationState> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        serialName = "place.psycho.prototype.adapters.navigation.NavigationState",
    ) {
        // Indices 0, 1 and 2 must line up with the serializers array and the when branches below;
        // isOptional lets input omit any of them.
        element("tab", NavigationState.serializers[0].descriptor, isOptional = true)
        element("paths", NavigationState.serializers[1].descriptor, isOptional = true)
        element("presented", NavigationState.serializers[2].descriptor, isOptional = true)
    }

    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        val serializers = NavigationState.serializers
        // These defaults mirror NavigationState's own, so an empty object decodes to HOME with no
        // paths and nothing presented.
        var tab: AppTab = AppTab.HOME
        var paths: Map<AppTab, List<AppRoute>> = emptyMap<AppTab, List<AppRoute>>()
        var presented: List<AppRoute> = emptyList<AppRoute>()

        while (true) {
            // Any index other than 0..2 or DECODE_DONE throws UnknownFieldException.
            @Suppress("MagicNumber") when (val index = decodeElementIndex(descriptor)) {
                0 -> tab = decodeSerializableElement(descriptor, 0, serializers[0] as KSerializer<AppTab>, tab)
                1 -> paths = decodeSerializableElement(
                    descriptor, 1, serializers[1] as KSerializer<Map<AppTab, List<AppRoute>>>, paths,
                )
                2 -> presented = decodeSerializableElement(
                    descriptor, 2, serializers[2] as KSerializer<List<AppRoute>>, presented,
                )
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }

        NavigationState(tab = tab, paths = paths, presented = presented)
    }

    override fun serialize(encoder: Encoder, value: NavigationState) = encoder.encodeStructure(descriptor) {
        val serializers = NavigationState.serializers
        // Each field is written only if the format encodes defaults or the value differs; e.g. tab
        // HOME, empty paths and one presented route write only presented.
        if (shouldEncodeElementDefault(descriptor, 0) || value.tab != AppTab.HOME) {
            encodeSerializableElement(descriptor, 0, serializers[0] as KSerializer<AppTab>, value.tab)
        }
        if (shouldEncodeElementDefault(descriptor, 1) || value.paths != emptyMap<AppTab, List<AppRoute>>()) {
            encodeSerializableElement(
                descriptor, 1, serializers[1] as KSerializer<Map<AppTab, List<AppRoute>>>, value.paths,
            )
        }
        if (shouldEncodeElementDefault(descriptor, 2) || value.presented != emptyList<AppRoute>()) {
            encodeSerializableElement(descriptor, 2, serializers[2] as KSerializer<List<AppRoute>>, value.presented)
        }
    }
}
