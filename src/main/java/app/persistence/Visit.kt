/*
 * Holds one stored visit and answers two time queries over it: which window comes next and which
 * step is current. Its companion keeps the serializers for the three list elements and writes all
 * ten elements for VisitSerializer, in the index order that serializer's descriptor declares.
 */
package app.persistence

import app.booking4.Door
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable(with = VisitSerializer::class)
internal class Visit(
    val id: Long,
    val room: String,
    val place: String,
    val startsAt: Long,
    val endsAt: Long,
    val showsFrom: Long,
    val hidesAt: Long,
    val steps: List<ActiveVisitStep>,
    val doors: List<VisitKind>,
    val moments: List<Long>,
) {
    /** The first window that opens after [now], looked for by kind: hall, then room, then gate. */
    fun windowAt(now: Long): VisitKind? = listOf(Door.HALL, Door.ROOM, Door.GATE)
        .firstNotNullOfOrNull { kind -> doors.find { it.kind == kind.name && now < it.opensAt } }

    /** The step the clock has run to; past the last one, that last one stands. */
    fun stepAt(now: Long): ActiveVisitStep = steps.firstOrNull { it.endsAt > now } ?: steps.last()

    companion object {
        // Only the list elements need serializers of their own.
        private val serializers: Array<KSerializer<*>?> = arrayOf(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            ListSerializer(ActiveVisitStep.serializer()),
            ListSerializer(WindowSerializer),
            ListSerializer(Long.serializer()),
        )

        // Returns the same array instance on every call. VisitSerializer reads slots 7 to 9 from
        // it in both childSerializers and deserialize.
        fun childSerializers(): Array<KSerializer<*>?> = serializers

        // Writes the elements between the caller's beginStructure and endStructure. The casts only
        // restore the list types that the untyped array loses.
        @Suppress("UNCHECKED_CAST")
        fun write(self: Visit, output: CompositeEncoder, descriptor: SerialDescriptor) {
            // Leaving out any index here would make VisitSerializer.deserialize throw, since it
            // requires all ten.
            output.encodeLongElement(descriptor, 0, self.id)
            output.encodeStringElement(descriptor, 1, self.room)
            output.encodeStringElement(descriptor, 2, self.place)
            output.encodeLongElement(descriptor, 3, self.startsAt)
            output.encodeLongElement(descriptor, 4, self.endsAt)
            output.encodeLongElement(descriptor, 5, self.showsFrom)
            output.encodeLongElement(descriptor, 6, self.hidesAt)
            output.encodeSerializableElement(
                descriptor, 7, serializers[7] as SerializationStrategy<List<ActiveVisitStep>>, self.steps,
            )
            // Slot 8 passes each window through WindowSerializer, so windows are written as its
            // three elements.
            output.encodeSerializableElement(
                descriptor, 8, serializers[8] as SerializationStrategy<List<VisitKind>>, self.doors,
            )
            output.encodeSerializableElement(
                descriptor, 9, serializers[9] as SerializationStrategy<List<Long>>, self.moments,
            )
        }
    }
}
