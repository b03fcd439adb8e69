/*
 * A single Function1 that runs one of several small lambdas, chosen by the case index fixed at
 * construction. The argument is cast to the type that case expects, and a wrong type throws
 * ClassCastException. Any index outside 0 to 9 falls to the byte-formatting case.
 */
package app.persistence

import app.booking5.AppViewModel
import app.core.SortKeyComparator
import app.geo.Room
import kotlin.random.Random
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonArraySerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonLiteralSerializer
import kotlinx.serialization.json.JsonNullSerializer
import kotlinx.serialization.json.JsonObjectSerializer
import kotlinx.serialization.json.JsonPrimitiveSerializer
import kotlinx.serialization.json.defer
import story.Highlight

class LambdaDispatcher(private val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            // Cases 0 and 9 both set b to true on the given JsonBuilder.
            0 -> (p1 as JsonBuilder).run { b = true }
            1 -> {
                val w = p1 as Room
                // A room with no photo listOrder yields Int.MAX_VALUE, so it ranks after rooms
                // that have one.
                w.photos.mapNotNull { it.listOrder }.minOrNull() ?: Int.MAX_VALUE
            }
            2 -> {
                val w = p1 as Room
                (w.localName ?: w.name).length
            }
            3 -> {
                val w = p1 as Room
                w.localName ?: w.name
            }
            // The result lies from 0x10000 to 0x7FFFFFFF inclusive, since nextInt returns 0 to
            // 0x7FFEFFFF before the offset is added.
            4 -> Random.nextInt(0x7FFF0000) + 0x10000
            // The safe cast returns null instead of throwing when the argument is not of that
            // type.
            5 -> p1 as? CoroutineDispatcher
            6 -> {
                val highlight = p1 as Highlight
                highlight.stories.sortedWith(SortKeyComparator(20))
            }
            7 -> (p1 as JsonBuilder).run {
                val keySet = AppViewModel.reservationScreens
                b = true
            }
            // The descriptors are deferred, so each JSON element descriptor is resolved only when
            // first used.
            8 -> (p1 as ClassSerialDescriptorBuilder).run {
                element("JsonPrimitive", defer { JsonPrimitiveSerializer.descriptor })
                element("JsonNull", defer { JsonNullSerializer.descriptor })
                element("JsonLiteral", defer { JsonLiteralSerializer.descriptor })
                element("JsonObject", defer { JsonObjectSerializer.descriptor })
                element("JsonArray", defer { JsonArraySerializer.descriptor })
            }
            9 -> (p1 as JsonBuilder).run { b = true }
            else -> {
                // Formats the byte as two lowercase hex digits. For example, 10 gives 0a.
                val byte = p1 as Byte
                "%02x".format(byte)
            }
        }
    }
}
