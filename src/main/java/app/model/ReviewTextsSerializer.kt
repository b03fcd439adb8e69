/*
 * Converts ReviewTexts to and from a three-element structure: room as an Int at index 0, then
 * author and text as strings. Decoding accepts the elements in any order the decoder yields them,
 * tracks them in a three-bit mask and throws if any is missing. Encoding writes all three in index
 * order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model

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

object ReviewTextsSerializer : GeneratedSerializer<ReviewTexts> {

	/**
	 * Element order here fixes the indices that the when cases and the encode calls below depend
	 * on.
	 */
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.presenters.catalog.HomeShowcasePresenter.Texts.Review", this, 3).apply {
		addElement("room", false)
		addElement("author", false)
		addElement("text", false)
	}

	override fun childSerializers(): Array<KSerializer<*>> {
		return arrayOf<KSerializer<*>>(Int.serializer(), String.serializer(), String.serializer())
	}

	override fun deserialize(decoder: Decoder): ReviewTexts {
		// Unlike the strings, room is a non-null Int that starts at 0, so only the mask check
		// below tells an absent room apart from a real 0; that check must stay in place.
		var room_field : Int = 0
		var author_field : String? = null
		var text_field : String? = null
		// Bits 1, 2 and 4 mark room, author and text. A complete input gives 7, while one lacking
		// author gives 5 and fails the check.
		var seen = 0
		val d = decoder.beginStructure(descriptor)
		loop@ while (true) {
			when (val i = d.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> break@loop
				0 -> {
					room_field = d.decodeIntElement(descriptor, i)
					seen = seen or 1
				}
				1 -> {
					author_field = d.decodeStringElement(descriptor, i)
					seen = seen or 2
				}
				2 -> {
					text_field = d.decodeStringElement(descriptor, i)
					seen = seen or 4
				}
				else -> throw UnknownFieldException(i)
			}
		}
		d.endStructure(descriptor)
		// Every element is required; report the ones the input left out.
		if (7 != (seen and 7)) throwMissingFieldException(seen, 7, descriptor)
		return ReviewTexts(room= room_field, author= author_field!!, text= text_field!!)
	}

	override fun serialize(encoder: Encoder, value: ReviewTexts) {
		val e = encoder.beginStructure(descriptor)
		e.encodeIntElement(descriptor, 0, value.room)
		e.encodeStringElement(descriptor, 1, value.author)
		e.encodeStringElement(descriptor, 2, value.text)
		e.endStructure(descriptor)
	}

}
