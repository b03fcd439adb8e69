/*
 * Stand-in for firebase-encoders' ValueEncoder as the app's shrunk copy names it (a child of the
 * stand-in Encoder): encodes a value as one field, through the library's ValueEncoderContext.
 */
package app.encoders

import com.google.firebase.encoders.ValueEncoderContext

interface ValueEncoder<T> : Encoder<T, ValueEncoderContext>
