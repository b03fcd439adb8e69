/*
 * Caps reads at a fixed byte budget and reports end of stream once the budget is spent, even if
 * more data remains.
 */
package app.cache

import okio.Buffer
import okio.ForwardingSource
import app.buffer.Source
import kotlin.math.min

internal class LimitedSource(private var left: Long, source: Source) : ForwardingSource(source) {
    override fun read(sink: Buffer, byteCount: Long): Long {
        if (left == 0L) return -1L
        val read = super.read(sink, min(left, byteCount))
        if (read > 0) left -= read
        return read
    }
}
