/*
 * Hand-written kotlinx serializer for ProlongationRecord with three elements: direction, newTime
 * and receiptID. The descriptor's element indices drive both directions. serialize writes each
 * index in turn. deserialize loops over the indices the decoder reports until DECODE_DONE, so
 * fields may arrive in any order. Every element is required. receiptID is tracked with a separate
 * flag because null is a valid value for it and so cannot signal absence.
 */
package app.persistence

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@OptIn(ExperimentalSerializationApi::class)
object ProlongationRecordSerializer : KSerializer<ProlongationRecord> {
  /**
   * Element order here fixes indices 0, 1 and 2 used below; reordering entries would send values
   * to the wrong fields.
   */
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("place.psycho.prototype.adapters.persistence.ProlongationRecord") {
    element<String>("direction")
    element<Long>("newTime")
    element<Long?>("receiptID")
  }

  override fun serialize(encoder: Encoder, value: ProlongationRecord) = encoder.encodeStructure(descriptor) {
    encodeStringElement(descriptor, 0, value.direction)
    encodeLongElement(descriptor, 1, value.newTime)
    encodeNullableSerializableElement(descriptor, 2, Long.serializer(), value.receiptID)
  }

  override fun deserialize(decoder: Decoder): ProlongationRecord = decoder.decodeStructure(descriptor) {
    var direction: String? = null
    var newTime: Long? = null
    var receiptID: Long? = null
    // receiptID may be null but must still be present
    var hasReceiptID = false
    while (true) {
      when (val index = decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> break
        0 -> direction = decodeStringElement(descriptor, 0)
        1 -> newTime = decodeLongElement(descriptor, 1)
        2 -> {
          // The value decoded so far is passed back in as the previous value in case the same
          // index appears twice.
          receiptID = decodeNullableSerializableElement(descriptor, 2, Long.serializer(), receiptID)
          hasReceiptID = true
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    // Without this check, input such as direction "X" and newTime 5 with no receiptID key would
    // quietly decode to a null receiptID.
    if (!hasReceiptID) throw MissingFieldException("receiptID", descriptor.serialName)
    ProlongationRecord(
        direction = direction ?: throw MissingFieldException("direction", descriptor.serialName),
        newTime = newTime ?: throw MissingFieldException("newTime", descriptor.serialName),
        receiptID = receiptID
    )
  }
}
