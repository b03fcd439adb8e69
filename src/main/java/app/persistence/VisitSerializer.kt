/*
 * Turns a Visit into ten structure elements and back. serialize hands the element writes to
 * Visit.write; deserialize reads elements in whatever order the decoder yields them, sets one bit
 * per element and builds the Visit only once all ten have arrived. Three places share the element
 * indexes 0 to 9 and must stay in step: the addElement order, Visit.write and the positional
 * arguments of the Visit constructor. The list elements 7 to 9 use the serializer instances kept
 * in Visit's companion, so both directions agree on them.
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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object VisitSerializer : GeneratedSerializer<Visit> {
    /**
     * The count of 10 must equal the number of addElement calls. Every element is added as
     * non-optional, so deserialize rejects input that lacks any of them.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.persistence.ActiveVisitSnapshot.Visit",
        this,
        10,
    ).apply {
        addElement("id", false)
        addElement("room", false)
        addElement("place", false)
        addElement("startsAt", false)
        addElement("endsAt", false)
        addElement("showsFrom", false)
        addElement("hidesAt", false)
        addElement("steps", false)
        addElement("doors", false)
        addElement("moments", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Visit's array holds serializers only in slots 7 to 9 and null in the primitive slots.
        // That is why the primitive serializers are built here and only the list slots are
        // asserted non-null.
        val nested = Visit.childSerializers()
        return arrayOf(
            Long.serializer(),
            String.serializer(),
            String.serializer(),
            Long.serializer(),
            Long.serializer(),
            Long.serializer(),
            Long.serializer(),
            nested[7]!!,
            nested[8]!!,
            nested[9]!!,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): Visit {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        val nested = Visit.childSerializers()
        var id = 0L
        var room: String? = null
        var place: String? = null
        var from = 0L
        var to = 0L
        var showsFrom = 0L
        var hidesAt = 0L
        var steps: List<ActiveVisitStep>? = null
        var doors: List<VisitKind>? = null
        var moments: List<Long>? = null
        // One bit per element read, checked against all ten below.
        var seen = 0
        while (true) {
            // decodeElementIndex returns -1 once the structure is exhausted. An index above 9
            // names no element of this descriptor, so it is reported as unknown.
            when (val i = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> {
                    id = input.decodeLongElement(descriptor, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    room = input.decodeStringElement(descriptor, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    place = input.decodeStringElement(descriptor, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    from = input.decodeLongElement(descriptor, 3)
                    seen = seen or 0x8
                }
                4 -> {
                    to = input.decodeLongElement(descriptor, 4)
                    seen = seen or 0x10
                }
                5 -> {
                    showsFrom = input.decodeLongElement(descriptor, 5)
                    seen = seen or 0x20
                }
                6 -> {
                    hidesAt = input.decodeLongElement(descriptor, 6)
                    seen = seen or 0x40
                }
                7 -> {
                    // The current value goes in as the previousValue argument, so a decoder that
                    // meets this element twice gets what it read before.
                    steps = input.decodeSerializableElement(descriptor, 7, nested[7]!!, steps) as List<ActiveVisitStep>?
                    seen = seen or 0x80
                }
                8 -> {
                    doors = input.decodeSerializableElement(descriptor, 8, nested[8]!!, doors) as List<VisitKind>?
                    seen = seen or 0x100
                }
                9 -> {
                    moments = input.decodeSerializableElement(descriptor, 9, nested[9]!!, moments) as List<Long>?
                    seen = seen or 0x200
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // Example: input without moments leaves seen at 0x1ff. Masked with 0x3ff that is not
        // 0x3ff, so throwMissingFieldException runs, and it always throws.
        if ((seen and 0x3ff) != 0x3ff) {
            throwMissingFieldException(seen, 0x3ff, descriptor)
        }
        // This line is reached only when every bit was set, so each nullable local was assigned
        // and the assertions hold. from and to fill startsAt and endsAt by position.
        return Visit(id, room!!, place!!, from, to, showsFrom, hidesAt, steps!!, doors!!, moments!!)
    }

    override fun serialize(encoder: Encoder, value: Visit) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        Visit.write(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
