/*
 * Stand-in for firebase-encoders' package-private Encoder, the common base of its object and value
 * encoders, as the app's shrunk copy in app.encoding.ProtobufDataEncoder calls it: encode one value
 * into the context it is given.
 */
package app.encoders

import java.io.IOException

interface Encoder<V, C> {
    @Throws(IOException::class)
    fun encode(value: V, context: C)
}
