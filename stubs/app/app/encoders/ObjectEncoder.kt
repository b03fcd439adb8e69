/*
 * Stand-in for firebase-encoders' ObjectEncoder in the app's shrunk copy, whose context is the
 * shrunk EncoderContext: encodes an object as a message, one add per field.
 */
package app.encoders

interface ObjectEncoder<T> : Encoder<T, EncoderContext>
