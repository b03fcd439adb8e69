/*
 * Stand-in for firebase-encoders-proto's package-private LengthCountingOutputStream: a stream that
 * keeps no bytes, only counts them, so that ProtobufDataEncoder learns a nested message's length
 * before writing it.
 */
package app.encoding

import java.io.OutputStream

class CountingOutputStream : OutputStream() {
    @JvmField
    var count: Long = 0L

    override fun write(b: Int) {
        count++
    }

    override fun write(b: ByteArray) {
        count += b.size
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        if (off < 0 || len < 0 || off + len > b.size) throw IndexOutOfBoundsException()
        count += len
    }
}
