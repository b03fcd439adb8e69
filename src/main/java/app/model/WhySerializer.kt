/*
 * Converts Why values to and from a structure of three string elements. The init block registers
 * title, text and image in that order, so element indices 0, 1 and 2 stand for those fields
 * everywhere below. Decoding reads elements in whatever order the decoder reports them and records
 * each one in a bitmask. Why's secondary constructor then checks that all three arrived. Encoding
 * writes the three strings in index order and then ends the structure.
 */
package app.model

import j2.h0_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Reads and writes [Why] as a structure of three string elements. */
object WhySerializer : j2.B_2<Why> {
    override val descriptor: SerialDescriptor

    init {
        val builder = j2.W_2(
            "place.psycho.prototype.adapters.presenters.catalog.HomeShowcasePresenter.Texts.Why",
            this,
            3,
        )
        builder.k("title", false)
        builder.k("text", false)
        builder.k("image", false)
        descriptor = builder
    }

    /**
     * Element serializers are listed in index order, one for each of the three string elements.
     */
    override fun a(): Array<KSerializer<*>> =
        arrayOf<KSerializer<*>>(h0_2, h0_2, h0_2)

    override fun b(decoder: Decoder): Why {
        val dec = decoder.beginStructure(descriptor)
        var title: String? = null
        var text: String? = null
        var image: String? = null
        // One bit for each element that was read.
        var mask = 0

        var loop = true
        while (loop) {
            // A result of -1 ends the loop, and any index outside 0..2 throws f2.d_2.
            when (val index = dec.decodeElementIndex(descriptor)) {
                -1 -> loop = false
                0 -> {
                    title = dec.decodeStringElement(descriptor, 0)
                    // Each element sets its own bit, so reading only title and image leaves mask
                    // at 0b101, which Why's constructor treats as incomplete.
                    mask = mask or 0b1
                }
                1 -> {
                    text = dec.decodeStringElement(descriptor, 1)
                    mask = mask or 0b10
                }
                2 -> {
                    image = dec.decodeStringElement(descriptor, 2)
                    mask = mask or 0b100
                }
                else -> throw f2.d_2(index)
            }
        }
        // The structure is ended only after the loop has seen -1; it must come before the value is
        // built.
        dec.endStructure(descriptor)
        return Why(mask, title, text, image)
    }

    override fun c(): SerialDescriptor = descriptor

    override fun d(encoder: Encoder, value: Why) {
        val comp = encoder.beginStructure(descriptor)

        comp.encodeStringElement(descriptor, 0, value.title)
        comp.encodeStringElement(descriptor, 1, value.text)
        comp.encodeStringElement(descriptor, 2, value.image)

        comp.endStructure(descriptor)
    }
}
