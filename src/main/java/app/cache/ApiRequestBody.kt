/*
 * ApiClient's POST body: the request's JSON text, followed by the query bytes when both are set.
 * A failure while writing reaches the waiting call through OkHttp's onFailure, so cont is only held.
 */
package app.cache

import kotlinx.coroutines.CancellableContinuation
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

internal class ApiRequestBody(
    private val json: String?,
    private val data: ByteArray?,
    private val cont: CancellableContinuation<*>,
) : RequestBody() {
    override fun contentType() = "application/json; charset=utf-8".toMediaType()

    override fun contentLength(): Long =
        (json?.toByteArray(Charsets.UTF_8)?.size ?: 0).toLong() + (data?.size ?: 0)

    override fun writeTo(sink: BufferedSink) {
        if (json != null) sink.writeUtf8(json)
        if (data != null) sink.write(data)
    }
}
