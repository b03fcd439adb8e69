/*
 * Converts BenefitTexts to and from a two-element structure, with title at index 0 and text at
 * index 1. deserialize reads elements in whatever order the decoder returns them, marks each in a
 * bit mask and rejects input missing either one; serialize always writes both in index order.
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

object BenefitTextsSerializer : GeneratedSerializer<BenefitTexts> {

	/**
	 * The addElement order sets the indices that both deserialize and serialize below depend on,
	 * so all three must change together.
	 */
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.presenters.catalog.HomeShowcasePresenter.Texts.Benefit", this, 2).apply {
		addElement("title", false)
		addElement("text", false)
	}

	override fun childSerializers(): Array<KSerializer<*>> {
		return arrayOf<KSerializer<*>>(String.serializer(), String.serializer())
	}

	override fun deserialize(decoder: Decoder): BenefitTexts {
		var title_field : String? = null
		var text_field : String? = null
		// Bit 1 marks title and bit 2 marks text; for example, input with only a title ends with
		// seen = 1, and 1 != 3 raises the missing-field error for text.
		var seen = 0
		val d = decoder.beginStructure(descriptor)
		loop@ while (true) {
			when (val i = d.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> break@loop
				0 -> {
					title_field = d.decodeStringElement(descriptor, i)
					seen = seen or 1
				}
				1 -> {
					text_field = d.decodeStringElement(descriptor, i)
					seen = seen or 2
				}
				else -> throw UnknownFieldException(i)
			}
		}
		d.endStructure(descriptor)
		// Both elements are required; report the ones the input left out.
		if (3 != (seen and 3)) throwMissingFieldException(seen, 3, descriptor)
		// Neither !! can throw here, because the mask check has already rejected incomplete input.
		return BenefitTexts(title= title_field!!, text= text_field!!)
	}

	override fun serialize(encoder: Encoder, value: BenefitTexts) {
		val e = encoder.beginStructure(descriptor)
		e.encodeStringElement(descriptor, 0, value.title)
		e.encodeStringElement(descriptor, 1, value.text)
		e.endStructure(descriptor)
	}

}
