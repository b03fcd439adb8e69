/*
 * Converts Ledger, a current string plus a map of strings to Record, to and from a structured
 * form. The map element uses the serializer in Ledger.childSerializers, so encoding and decoding
 * agree on its form. Decoding tracks which elements it saw in a bit mask and fails unless both are
 * present.
 */
@file:OptIn(InternalSerializationApi::class)

package app.persistence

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

object LedgerSerializer : GeneratedSerializer<Ledger> {

	/**
	 * Two elements, neither optional: index 0 is current and index 1 is records.
	 */
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
		"place.psycho.prototype.adapters.persistence.EncryptedPaymentStore.Ledger",
		this,
		2
	).apply {
		addElement("current", false)
		addElement("records", false)
	}
	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
		String.serializer(), Ledger.childSerializers[1],
	)

	override fun deserialize(decoder: Decoder): Ledger {
		val descriptor = descriptor
		val composite = decoder.beginStructure(descriptor)
		val serializers = Ledger.childSerializers
		// Bit 0x1 marks current and bit 0x2 marks records.
		var index = 0
		var current: String? = null
		var records: Map<String, Record>? = null
		var decodeElementIndex = true
		while (decodeElementIndex) {
			when (val index2 = composite.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> decodeElementIndex = false
				0 -> { current = composite.decodeStringElement(descriptor, 0); index = index or 0x00000001 }
				// Passes the earlier records value in, so the decoder may merge a repeated element
				// with it.
				1 -> { records = composite.decodeSerializableElement(descriptor, 1, serializers[1] as KSerializer<Map<String, Record>>, records); index = index or 0x00000002 }
				else -> throw UnknownFieldException(index2)
			}
		}
		composite.endStructure(descriptor)
		// Both fields are required.
		if ((index and 0x3) != 0x3) throwMissingFieldException(index, 0x3, descriptor)
		return Ledger(current!!, records!!)
	}

	override fun serialize(encoder: Encoder, value: Ledger) {
		val descriptor = descriptor
		val composite = encoder.beginStructure(descriptor)
		val serializers = Ledger.childSerializers
		composite.encodeStringElement(descriptor, 0, value.current)
		// Same serializer as in deserialize, so written records read back in the same form.
		composite.encodeSerializableElement(descriptor, 1, serializers[1] as KSerializer<Map<String, Record>>, value.records)
		composite.endStructure(descriptor)
	}

}
