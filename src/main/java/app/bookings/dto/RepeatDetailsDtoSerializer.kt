/*
 * Converts RepeatDetailsDTO to and from a structure with a required nested interval and seven
 * optional raw JSON primitives for start times and availability flags. The primitives are kept
 * undecoded so the gateway can parse them into milliseconds and booleans itself. Because they use
 * JsonPrimitive serializers, this works only with the Json format. serialize always writes the
 * interval, and writes each primitive only when it is non-null or when defaults are requested.
 * deserialize reads elements in any order, sets one mask bit per index and requires only the
 * interval.
 */
package app.bookings.dto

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
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonPrimitive

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object RepeatDetailsDtoSerializer : GeneratedSerializer<RepeatDetailsDTO> {
  override val descriptor: SerialDescriptor =
      buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.RepeatDetailsDTO") {
        // The index order here, from 0 for targetInterval to 7 for nearestStart, is the numbering
        // used by serialize, deserialize and childSerializers; reordering one without the others
        // pairs values with the wrong fields.
        element("targetInterval", IntervalSerializer.descriptor)
        element("todayStart", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
        element("tomorrowStart", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
        element("nextWeekStart", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
        element("availableToday", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
        element("availableTomorrow", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
        element("availableNextWeek", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
        element("nearestStart", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
      }

  override fun serialize(encoder: Encoder, value: RepeatDetailsDTO) {
    encoder.encodeStructure(descriptor) {
      encodeSerializableElement(descriptor, 0, IntervalSerializer, value.targetInterval)
      // Null primitives are omitted unless the format encodes defaults, so a value with only
      // todayStart set re-encodes with just targetInterval and todayStart.
      if (shouldEncodeElementDefault(descriptor, 1) || value.todayStart != null) encodeNullableSerializableElement(descriptor, 1, JsonPrimitive.serializer(), value.todayStart)
      if (shouldEncodeElementDefault(descriptor, 2) || value.tomorrowStart != null) encodeNullableSerializableElement(descriptor, 2, JsonPrimitive.serializer(), value.tomorrowStart)
      if (shouldEncodeElementDefault(descriptor, 3) || value.nextWeekStart != null) encodeNullableSerializableElement(descriptor, 3, JsonPrimitive.serializer(), value.nextWeekStart)
      if (shouldEncodeElementDefault(descriptor, 4) || value.availableToday != null) encodeNullableSerializableElement(descriptor, 4, JsonPrimitive.serializer(), value.availableToday)
      if (shouldEncodeElementDefault(descriptor, 5) || value.availableTomorrow != null) encodeNullableSerializableElement(descriptor, 5, JsonPrimitive.serializer(), value.availableTomorrow)
      if (shouldEncodeElementDefault(descriptor, 6) || value.availableNextWeek != null) encodeNullableSerializableElement(descriptor, 6, JsonPrimitive.serializer(), value.availableNextWeek)
      if (shouldEncodeElementDefault(descriptor, 7) || value.nearestStart != null) encodeNullableSerializableElement(descriptor, 7, JsonPrimitive.serializer(), value.nearestStart)
    }
  }

  override fun deserialize(decoder: Decoder): RepeatDetailsDTO =
      decoder.decodeStructure(descriptor) {
        // Each index i sets bit 1 shl i, from 0x1 for targetInterval and 0x2 for todayStart up to
        // 0x80 for nearestStart; an input with targetInterval and todayStart yields 0x3.
        var seen = 0
        var targetInterval: IntervalDTO? = null
        // The optional fields start as null, so an absent key and an explicit JSON null both leave
        // null in the result.
        var todayStart: JsonPrimitive? = null
        var tomorrowStart: JsonPrimitive? = null
        var nextWeekStart: JsonPrimitive? = null
        var availableToday: JsonPrimitive? = null
        var availableTomorrow: JsonPrimitive? = null
        var availableNextWeek: JsonPrimitive? = null
        var nearestStart: JsonPrimitive? = null
        nextElement@ while (true) {
          val i = decodeElementIndex(descriptor)
          when {
            // DECODE_DONE ends the loop once no elements remain, and any index outside 0..7 fails
            // with UnknownFieldException.
            i == CompositeDecoder.DECODE_DONE -> break@nextElement
            i == 0 -> {
              // A repeated key is decoded again, with the earlier value passed in as the previous
              // value.
              targetInterval = decodeSerializableElement(descriptor, i, IntervalSerializer, targetInterval)
              seen = seen or 1
            }
            i == 1 -> {
              todayStart = decodeNullableSerializableElement(descriptor, i, JsonPrimitive.serializer(), todayStart)
              seen = seen or 2
            }
            i == 2 -> {
              tomorrowStart = decodeNullableSerializableElement(descriptor, i, JsonPrimitive.serializer(), tomorrowStart)
              seen = seen or 4
            }
            i == 3 -> {
              nextWeekStart = decodeNullableSerializableElement(descriptor, i, JsonPrimitive.serializer(), nextWeekStart)
              seen = seen or 8
            }
            i == 4 -> {
              availableToday = decodeNullableSerializableElement(descriptor, i, JsonPrimitive.serializer(), availableToday)
              seen = seen or 0x10
            }
            i == 5 -> {
              availableTomorrow = decodeNullableSerializableElement(descriptor, i, JsonPrimitive.serializer(), availableTomorrow)
              seen = seen or 0x20
            }
            i == 6 -> {
              availableNextWeek = decodeNullableSerializableElement(descriptor, i, JsonPrimitive.serializer(), availableNextWeek)
              seen = seen or 0x40
            }
            i == 7 -> {
              nearestStart = decodeNullableSerializableElement(descriptor, i, JsonPrimitive.serializer(), nearestStart)
              seen = seen or 0x80
            }
            else -> throw UnknownFieldException(i)
          }
        }
        // "targetInterval" is required
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        // This is reached only when bit 0 was set, so targetInterval is non-null; an input with
        // only todayStart gives mask 0x2 and fails the check above instead.
        RepeatDetailsDTO(
            targetInterval = targetInterval!!,
            todayStart = todayStart,
            tomorrowStart = tomorrowStart,
            nextWeekStart = nextWeekStart,
            availableToday = availableToday,
            availableTomorrow = availableTomorrow,
            availableNextWeek = availableNextWeek,
            nearestStart = nearestStart
        )
      }

  /**
   * Entries follow the descriptor's index order: the interval serializer first, then seven
   * nullable primitive serializers for indices 1 to 7.
   */
  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(IntervalSerializer, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable)
}
