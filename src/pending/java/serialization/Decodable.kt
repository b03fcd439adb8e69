/*
 * Declares the read side of a decoder: primitive values, null checks, field indices, nested
 * structures and inline values, while decodeWith passes the decoder itself to the given object's
 * b.
 */
package serialization

import h2.f_2

interface Decodable {

    fun asInt(): Int
    fun asLong(): Long
    fun asDouble(): Double

    fun <T: Any> decodeWith(deserializer: f2.a_2<T>): T = deserializer.b(this)
    fun decodeIndex(descriptor: f_2): Int

    fun beginStructure(descriptor: f_2): i2.a_2

    fun asFloat(): Float

    fun asByte(): Byte

    fun isNullValue(): Boolean

    fun asChar(): Char

    fun decodeInline(descriptor: f_2): Decodable

    fun asShort(): Short

    fun asBoolean(): Boolean

    fun asString(): String

}
