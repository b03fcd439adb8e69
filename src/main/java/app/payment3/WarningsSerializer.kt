/*
 * Reads and writes Warnings as a structure with two optional list elements, html and plain, whose
 * items may themselves be null. Both list serializers are taken by index from the companion array
 * of Warnings. The decode loop fills whichever elements appear, in any order, until the decoder
 * returns -1.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.payment3

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object WarningsSerializer : GeneratedSerializer<Warnings> {
    /**
     * Indices 0 and 1 must match the companion array slots and the branches of the when. Both
     * elements are optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.StateDTO.Warnings", this, 2).apply {
        addElement("html", true)
        addElement("plain", true)
    }

    /**
     * Reads slot 0 of the companion array again on every access. The cast relies on that slot
     * holding a list of nullable strings.
     */
    @Suppress("UNCHECKED_CAST")
    private val htmlSerializer: KSerializer<List<String?>>
        get() = Warnings.childSerializers[0] as KSerializer<List<String?>>

    @Suppress("UNCHECKED_CAST")
    private val plainSerializer: KSerializer<List<String?>>
        get() = Warnings.childSerializers[1] as KSerializer<List<String?>>

    /**
     * Each list is wrapped in nullable, so a null for the whole list is accepted, separately from
     * null items inside the list.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(htmlSerializer.nullable, plainSerializer.nullable)

    override fun deserialize(decoder: Decoder): Warnings = decoder.beginStructure(descriptor).let { d ->
        var html: List<String?>? = null
        var plain: List<String?>? = null

        var dk1 = 0
        var decodeDone = false

        while (!decodeDone) {
            when (val index = d.decodeElementIndex(descriptor)) {
                0 -> {
                    dk1 = dk1 or 1
                    html = d.decodeNullableSerializableElement(descriptor, index, htmlSerializer, html)
                }
                1 -> {
                    dk1 = dk1 or 2
                    plain = d.decodeNullableSerializableElement(descriptor, index, plainSerializer, plain)
                }
                -1 -> decodeDone = true
                else -> throw UnknownFieldException(index)
            }
        }

        d.endStructure(descriptor)
        // An input with neither key yields Warnings(null, null).
        Warnings(html = html, plain = plain)
    }

    override fun serialize(encoder: Encoder, value: Warnings) = encoder.beginStructure(descriptor).let { e ->
        Warnings.let { companion ->
            if (e.shouldEncodeElementDefault(descriptor, 0) || value.html != null)
                // Example: html = ["a", null] is written as a two-item list with a null item. When
                // html is null it is skipped unless the format encodes defaults.
                e.encodeNullableSerializableElement(descriptor, 0, htmlSerializer, value.html)

            if (e.shouldEncodeElementDefault(descriptor, 1) || value.plain != null)
                e.encodeNullableSerializableElement(descriptor, 1, plainSerializer, value.plain)
        }
        e.endStructure(descriptor)
    }
}
