/*
 * Stand-in for firebase-encoders-proto's ProtoEnum as the app's shrunk copy names it: a value
 * encoded as its number (ProtobufDataEncoder writes intValue as a varint).
 */
package app.encoding

interface IntValued {
    fun intValue(): Int
}
