/*
 * Converts Selection to and from kotlinx.serialization form by hand, with five elements: roomId,
 * date, start and minutes are required and persons is optional. Decoding accepts elements in
 * whatever order the format gives them. It records each one in a bit mask and passes that mask
 * with the values to the Selection constructor. Encoding always writes the four required fields
 * and writes persons only when it differs from 1 or the format asks for defaults.
 */
package app.booking5

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object SelectionSerializer : GeneratedSerializer<Selection> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("place.psycho.prototype.Selection", this, 5).apply {
            addElement("roomId", false)
            addElement("date", false)
            addElement("start", false)
            addElement("minutes", false)
            addElement("persons", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val intSerializer = Int.serializer()
        // The serializers follow the descriptor's index order: 0 roomId, 1 date, 2 start, 3
        // minutes, 4 persons.
        return arrayOf(intSerializer, String.serializer(), intSerializer, intSerializer, intSerializer)
    }

    override fun deserialize(decoder: Decoder): Selection {
        val descriptor = descriptor
        val decoder2 = decoder.beginStructure(descriptor)
        // Bit mask of the elements that were present in the input.
        var seen = 0
        // Elements missing from the input keep these zero or null values. Bit n of seen marks
        // element n, so input holding only roomId and date gives seen = 1 or 2 = 3.
        var roomId = 0
        var start = 0
        var minutes = 0
        var persons = 0
        var date: String? = null
        var reading = true
        while (reading) {
            // An index outside 0 to 4 raises UnknownFieldException instead of being skipped.
            when (val index = decoder2.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    roomId = decoder2.decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    date = decoder2.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    start = decoder2.decodeIntElement(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    minutes = decoder2.decodeIntElement(descriptor, 3)
                    seen = seen or 8
                }
                4 -> {
                    persons = decoder2.decodeIntElement(descriptor, 4)
                    seen = seen or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        decoder2.endStructure(descriptor)
        // What the plugin's constructor does with seen: the four required elements must be
        // present, and a missing persons keeps its default of 1.
        if (seen and 0xF != 0xF) throwMissingFieldException(seen, 0xF, descriptor)
        return Selection(roomId, date!!, start, minutes, if (seen and 0x10 != 0) persons else 1)
    }

    override fun serialize(encoder: Encoder, value: Selection) {
        val descriptor = descriptor
        val encoder2 = encoder.beginStructure(descriptor)
        // Fields are written by index in descriptor order, the same indexes deserialize reads.
        encoder2.encodeIntElement(descriptor, 0, value.roomId)
        encoder2.encodeStringElement(descriptor, 1, value.date)
        encoder2.encodeIntElement(descriptor, 2, value.start)
        encoder2.encodeIntElement(descriptor, 3, value.minutes)
        // "persons" is left out when it still holds its default of 1.
        if (encoder2.shouldEncodeElementDefault(descriptor, 4) || value.persons != 1) {
            encoder2.encodeIntElement(descriptor, 4, value.persons)
        }
        encoder2.endStructure(descriptor)
    }
}
