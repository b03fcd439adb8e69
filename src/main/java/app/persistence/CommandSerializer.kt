/*
 * Converts Command to and from a structured form with six elements, all required. Decoding takes
 * elements in whatever order the decoder yields them, records each one as a bit in a mask, and
 * fails unless all six bits are set. Encoding always writes all six in index order, nulls
 * included, so output it produces decodes back.
 */
@file:OptIn(InternalSerializationApi::class)

package app.persistence

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object CommandSerializer : GeneratedSerializer<Command> {

	/**
	 * Element indexes 0 to 5 here fix the order used by childSerializers, deserialize and
	 * serialize; false marks every element as not optional.
	 */
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
		"place.psycho.prototype.adapters.persistence.EncryptedPaymentStore.Command",
		this,
		6
	).apply {
		addElement("id", false)
		addElement("gateway", false)
		addElement("method", false)
		addElement("tokenID", false)
		addElement("storeToken", false)
		addElement("previousAttemptID", false)
	}
	/**
	 * Element 3 and element 5 take null; the others need a value.
	 */
	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
		String.serializer(), String.serializer(), String.serializer(),
		String.serializer().nullable, Boolean.serializer(), String.serializer().nullable,
	)

	override fun deserialize(decoder: Decoder): Command {
		val descriptor = descriptor
		val decoder = decoder.beginStructure(descriptor)
		// Bit mask of fields seen: id sets 0x1, gateway 0x2, method 0x4, tokenID 0x8, storeToken
		// 0x10, previousAttemptID 0x20.
		var index = 0
		var id: String? = null
		var gateway: String? = null
		var method: String? = null
		var tokenID: String? = null
		var storeToken = false
		var previousAttemptID: String? = null
		var decodeElementIndex = true
		while (decodeElementIndex) {
			// An index outside 0 to 5 throws UnknownFieldException.
			when (val element = decoder.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> decodeElementIndex = false
				0 -> { id = decoder.decodeStringElement(descriptor, 0); index = index or 0x00000001 }
				1 -> { gateway = decoder.decodeStringElement(descriptor, 1); index = index or 0x00000002 }
				2 -> { method = decoder.decodeStringElement(descriptor, 2); index = index or 0x00000004 }
				// A nullable field still sets its bit, so a present null counts as given while an
				// absent key does not.
				3 -> { tokenID = decoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), tokenID); index = index or 0x00000008 }
				4 -> { storeToken = decoder.decodeBooleanElement(descriptor, 4); index = index or 0x00000010 }
				5 -> { previousAttemptID = decoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), previousAttemptID); index = index or 0x00000020 }
				else -> throw UnknownFieldException(element)
			}
		}
		decoder.endStructure(descriptor)
		// All six fields are required.
		if ((index and 0x3f) != 0x3f) throwMissingFieldException(index, 0x3f, descriptor)
		// The non-null asserts hold because the mask check above has confirmed that the three
		// string fields were decoded.
		return Command(id!!, gateway!!, method!!, tokenID, storeToken, previousAttemptID)
	}

	override fun serialize(encoder: Encoder, value: Command) {
		val descriptor = descriptor
		val encoder = encoder.beginStructure(descriptor)
		encoder.encodeStringElement(descriptor, 0, value.id)
		encoder.encodeStringElement(descriptor, 1, value.gateway)
		encoder.encodeStringElement(descriptor, 2, value.method)
		encoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.tokenID)
		encoder.encodeBooleanElement(descriptor, 4, value.storeToken)
		encoder.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.previousAttemptID)
		encoder.endStructure(descriptor)
	}

}
