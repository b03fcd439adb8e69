/*
 * Reads and writes a VisitKind as three elements: the kind string and two long times. serialize
 * always writes all three in index order. deserialize accepts them in any order and passes a bit
 * mask of the ones it saw to the VisitKind constructor instead of checking for absent elements
 * here.
 */
package app.persistence

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object WindowSerializer : GeneratedSerializer<VisitKind> {
    /**
     * All three elements are declared non-optional, and childSerializers lists their serializers
     * in the same order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.persistence.ActiveVisitSnapshot.Window",
        this,
        3,
    ).apply {
        addElement("kind", false)
        addElement("opensAt", false)
        addElement("closesAt", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(), Long.serializer(), Long.serializer(),
    )

    override fun deserialize(decoder: Decoder): VisitKind {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        // Bits 1, 2 and 4 stand for kind, opensAt and closesAt. For example, input with only kind
        // and opensAt yields 3, and closesAt stays 0.
        var seen = 0
        var kind: String? = null
        var opensAt = 0L
        var closesAt = 0L
        while (true) {
            when (val i = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> {
                    kind = input.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    opensAt = input.decodeLongElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    closesAt = input.decodeLongElement(descriptor, 2)
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // kind is still null here when that element was absent; the constructor receives it
        // together with the mask.
        return VisitKind(kind, opensAt, closesAt, seen)
    }

    override fun serialize(encoder: Encoder, value: VisitKind) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.kind)
        output.encodeLongElement(descriptor, 1, value.opensAt)
        output.encodeLongElement(descriptor, 2, value.closesAt)
        output.endStructure(descriptor)
    }
}
