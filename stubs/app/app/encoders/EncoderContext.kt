/*
 * Stand-in for the app's shrunk copy of firebase-encoders' ObjectEncoderContext: only the three
 * adds its ProtobufDataEncoder keeps (a field's object, int and long value), each handing the
 * context back for the next field.
 */
package app.encoders

import java.io.IOException

interface EncoderContext {
    @Throws(IOException::class)
    fun add(field: FieldDescriptor, value: Any?): EncoderContext

    @Throws(IOException::class)
    fun addInt(field: FieldDescriptor, value: Int): EncoderContext

    @Throws(IOException::class)
    fun addLong(field: FieldDescriptor, value: Long): EncoderContext
}
