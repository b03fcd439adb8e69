/*
 * Stand-in for firebase-encoders-proto's two private encoder lambdas that the app's
 * ProtobufDataEncoder copies: kind 1 writes a map entry as a message of its key (field 1) and value
 * (field 2); any other kind is the fallback for a type no encoder is registered for, which fails.
 */
package app.fallback

import app.encoders.EncoderContext
import app.encoders.ObjectEncoder
import app.encoding.ProtobufDataEncoder
import com.google.firebase.encoders.EncodingException

class FallbackEncoder(@JvmField val kind: Int) : ObjectEncoder<Any> {
    override fun encode(value: Any, context: EncoderContext) {
        if (kind == 1) {
            val entry = value as Map.Entry<*, *>
            context.add(ProtobufDataEncoder.KEY_DESCRIPTOR, entry.key)
            context.add(ProtobufDataEncoder.VALUE_DESCRIPTOR, entry.value)
        } else {
            throw EncodingException("Couldn't find encoder for type " + value.javaClass.canonicalName)
        }
    }
}
