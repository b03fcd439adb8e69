/*
 * Hand-on: kotlinx.serialization GeneratedSerializer, for hand-written serializers that implement
 * it under the names a, b, c and d. The real members hand on to those.
 */
@file:OptIn(InternalSerializationApi::class)

package j2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

interface B_2<T> : GeneratedSerializer<T> {
    /** The element serializers, in element index order. */
    fun a(): Array<KSerializer<*>>

    /** Reads a value. */
    fun b(decoder: Decoder): T

    /** The descriptor of the serialized form. */
    fun c(): SerialDescriptor

    /** Writes [value]. */
    fun d(encoder: Encoder, value: T)

    override fun childSerializers(): Array<KSerializer<*>> = a()

    override fun deserialize(decoder: Decoder): T = b(decoder)

    override val descriptor: SerialDescriptor
        get() = c()

    override fun serialize(encoder: Encoder, value: T) = d(encoder, value)
}
