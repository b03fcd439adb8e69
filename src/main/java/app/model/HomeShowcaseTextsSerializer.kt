/*
 * Converts Texts to and from any kotlinx.serialization format as a structure of eight required
 * elements. The descriptor fixes each element's name and index. childSerializers, deserialize and
 * serialize all rely on that same index order: the three list elements use the serializers held in
 * Texts.childSerializers, and the five strings use the String serializer. Decoding records each
 * element it meets in a bit mask and fails if any bit is still clear when the input ends.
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

object HomeShowcaseTextsSerializer : GeneratedSerializer<Texts> {

	/**
	 * Index order here is the contract: element i in the input is routed to case i in deserialize
	 * and written at index i in serialize, so adding, removing or reordering an element means
	 * changing all three places.
	 */
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.presenters.catalog.HomeShowcasePresenter.Texts", this, 8).apply {
		addElement("benefits", false)
		addElement("why", false)
		addElement("reviews", false)
		addElement("whyHeader", false)
		addElement("whyIntro", false)
		addElement("reviewsHeader", false)
		addElement("reviewsNote", false)
		addElement("roomTitle", false)
	}

	/**
	 * Gives the serializer for each element by index; entries 0 to 2 must line up with the
	 * fields[0..2] used in deserialize and serialize.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
		val fields = Texts.childSerializers
		return arrayOf<KSerializer<*>>(fields[0]!!, fields[1]!!, fields[2]!!, String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer())
	}

	@Suppress("UNCHECKED_CAST")
	override fun deserialize(decoder: Decoder): Texts {
		var benefits_field : List<BenefitTexts>? = null
		var why_field : List<Why>? = null
		var reviews_field : List<ReviewTexts>? = null
		var whyHeader_field : String? = null
		var whyIntro_field : String? = null
		var reviewsHeader_field : String? = null
		var reviewsNote_field : String? = null
		var roomTitle_field : String? = null
		// One bit per element index: index 0 sets 0x1 and index 7 sets 0x80, so a complete input
		// ends with 0xff. For example, input lacking roomTitle leaves seen at 0x7f, and the check
		// after the loop throws.
		var seen = 0
		val d = decoder.beginStructure(descriptor)
		val fields = Texts.childSerializers
		loop@ while (true) {
			// The decoder returns indices in the order the input presents them, not necessarily 0
			// to 7; a repeated string key simply overwrites the earlier value.
			when (val i = d.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> break@loop
				0 -> {
					// If this key appeared earlier, its value is passed to fields[0] as the
					// previous value.
					benefits_field = d.decodeSerializableElement(descriptor, i, fields[0] as KSerializer<List<BenefitTexts>>, benefits_field)
					seen = seen or 0x1
				}
				1 -> {
					why_field = d.decodeSerializableElement(descriptor, i, fields[1] as KSerializer<List<Why>>, why_field)
					seen = seen or 0x2
				}
				2 -> {
					reviews_field = d.decodeSerializableElement(descriptor, i, fields[2] as KSerializer<List<ReviewTexts>>, reviews_field)
					seen = seen or 0x4
				}
				3 -> {
					whyHeader_field = d.decodeStringElement(descriptor, i)
					seen = seen or 0x8
				}
				4 -> {
					whyIntro_field = d.decodeStringElement(descriptor, i)
					seen = seen or 0x10
				}
				5 -> {
					reviewsHeader_field = d.decodeStringElement(descriptor, i)
					seen = seen or 0x20
				}
				6 -> {
					reviewsNote_field = d.decodeStringElement(descriptor, i)
					seen = seen or 0x40
				}
				7 -> {
					roomTitle_field = d.decodeStringElement(descriptor, i)
					seen = seen or 0x80
				}
				else -> throw UnknownFieldException(i)
			}
		}
		d.endStructure(descriptor)
		// Every element is required; report the ones the input left out.
		if (0xff != (seen and 0xff)) throwMissingFieldException(seen, 0xff, descriptor)
		// No !! here can throw, because the mask check above has already rejected any element left
		// null.
		return Texts(benefits= benefits_field!!, why= why_field!!, reviews= reviews_field!!, whyHeader= whyHeader_field!!, whyIntro= whyIntro_field!!, reviewsHeader= reviewsHeader_field!!, reviewsNote= reviewsNote_field!!, roomTitle= roomTitle_field!!)
	}

	@Suppress("UNCHECKED_CAST")
	override fun serialize(encoder: Encoder, value: Texts) {
		val e = encoder.beginStructure(descriptor)
		val fields = Texts.childSerializers
		// Every element is written in index order on each call; none is skipped or defaulted.
		e.encodeSerializableElement(descriptor, 0, fields[0] as KSerializer<Any?>, value.benefits)
		e.encodeSerializableElement(descriptor, 1, fields[1] as KSerializer<Any?>, value.why)
		e.encodeSerializableElement(descriptor, 2, fields[2] as KSerializer<Any?>, value.reviews)
		e.encodeStringElement(descriptor, 3, value.whyHeader)
		e.encodeStringElement(descriptor, 4, value.whyIntro)
		e.encodeStringElement(descriptor, 5, value.reviewsHeader)
		e.encodeStringElement(descriptor, 6, value.reviewsNote)
		e.encodeStringElement(descriptor, 7, value.roomTitle)
		e.endStructure(descriptor)
	}

}
