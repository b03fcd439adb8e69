/*
 * Declares the read side of a decoder: primitive values, null checks, field indices, nested
 * structures and inline values, while decodeWith passes the decoder itself to the given object's
 * b.
 * It is the library's Decoder (kotlinx.serialization.encoding.Decoder) under the project's member names: the Decoder members
 * hand on to them, so a KSerializer can read from it.
 */
package serialization

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

interface Decodable : Decoder {

    fun asInt(): Int
    fun asLong(): Long
    fun asDouble(): Double

    fun <T: Any> decodeWith(deserializer: KSerializer<T>): T = deserializer.deserialize(this)
    fun decodeIndex(descriptor: SerialDescriptor): Int

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder

    fun asFloat(): Float

    fun asByte(): Byte

    fun isNullValue(): Boolean

    fun asChar(): Char

    override fun decodeInline(descriptor: SerialDescriptor): Decodable

    fun asShort(): Short

    fun asBoolean(): Boolean

    fun asString(): String

    override val serializersModule: SerializersModule get() = EmptySerializersModule()
    override fun decodeNotNullMark(): Boolean = !isNullValue()
    override fun decodeNull(): Nothing? = null
    override fun decodeBoolean(): Boolean = asBoolean()
    override fun decodeByte(): Byte = asByte()
    override fun decodeShort(): Short = asShort()
    override fun decodeChar(): Char = asChar()
    override fun decodeInt(): Int = asInt()
    override fun decodeLong(): Long = asLong()
    override fun decodeFloat(): Float = asFloat()
    override fun decodeDouble(): Double = asDouble()
    override fun decodeString(): String = asString()
    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int = decodeIndex(enumDescriptor)
}
