/* Hand-on: okio's default unsafe cursor and Okio.buffer(Source), under the names their callers use. */
package C2

import okio.Buffer
import okio.BufferedSource
import okio.Source
import okio.buffer

object b_2 {
    /**
     * A cursor for Buffer.readAndWriteUnsafe, shared by all callers: each use closes it before the
     * next one starts.
     */
    @JvmField
    val a: Buffer.UnsafeCursor = Buffer.UnsafeCursor()

    /** Okio.buffer: a buffered source reading from the given source. */
    @JvmStatic
    fun d(source: Source): BufferedSource = source.buffer()
}
