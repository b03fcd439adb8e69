/* Hand-on: okio's File.sink(), under the name its callers use. */
package app.buffer

import java.io.File
import okio.sink

object BufferFiles {
    /** A sink writing to the file from its start, replacing what it held. */
    @JvmStatic
    fun sink(file: File): okio.Sink = file.sink()
}
