/*
 * Wraps a response source, counting the bytes read and throwing an IOException as soon as the
 * running total passes the request's maxSize.
 */
package app.cache

import app.api2.ApiRequest
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import java.io.IOException

internal class SizeLimitedSource(source: BufferedSource, private val request: ApiRequest) : ForwardingSource(source) {
    private var bytesRead = 0L
    override fun read(sink: Buffer, byteCount: Long): Long { val n = super.read(sink, byteCount); if (n > 0) bytesRead += n; if (bytesRead > request.maxSize) throw IOException("API response exceeds size limit"); return n }
}
