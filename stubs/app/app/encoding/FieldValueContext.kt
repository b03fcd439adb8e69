/*
 * Stand-in for firebase-encoders-proto's package-private ProtobufValueEncoderContext, which the
 * app's ProtobufDataEncoder hands to a registered ValueEncoder: the value that encoder gives is
 * written as the current field, through the data encoder, once per field.
 */
package app.encoding

import app.encoders.FieldDescriptor
import com.google.firebase.encoders.EncodingException
import com.google.firebase.encoders.ValueEncoderContext

class FieldValueContext(@JvmField val encoder: ProtobufDataEncoder) : ValueEncoderContext {
    @JvmField
    var encoded: Boolean = false

    @JvmField
    var field: FieldDescriptor? = null

    @JvmField
    var skipDefault: Boolean = false

    private fun write(value: Any?): ValueEncoderContext {
        if (encoded) throw EncodingException("Cannot encode a second value in the ValueEncoderContext")
        encoded = true
        encoder.writeObject(field!!, value, skipDefault)
        return this
    }

    override fun add(value: String?): ValueEncoderContext = write(value)

    override fun add(value: Float): ValueEncoderContext = write(value)

    override fun add(value: Double): ValueEncoderContext = write(value)

    override fun add(value: Int): ValueEncoderContext {
        if (encoded) throw EncodingException("Cannot encode a second value in the ValueEncoderContext")
        encoded = true
        encoder.writeVarintField(field!!, value, skipDefault)
        return this
    }

    override fun add(value: Long): ValueEncoderContext = write(value)

    override fun add(value: Boolean): ValueEncoderContext = add(if (value) 1 else 0)

    override fun add(value: ByteArray): ValueEncoderContext = write(value)
}
