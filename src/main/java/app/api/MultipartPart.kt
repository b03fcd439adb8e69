/*
 * Writes one part of a request body to the OutputStream passed as the first argument, calling the
 * second argument, a callback, before the part starts and again before reads. Kind 0, set by the
 * attachment-list constructor, writes prefix, then each attachment followed by its next one and a
 * closing brace byte, then header. Kind 1 writes prefix, then the standard base64 of exactly
 * source.size bytes from the stream factory held in body, then header. The fields are typed Any,
 * so body and payloadSize must be the pair that the chosen constructor stored.
 */
package app.api

import app.reader.FileSource
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

@OptIn(ExperimentalEncodingApi::class)
class MultipartPart : Function2<Any?, Any?, Unit> {
    val kind: Int

    val prefix: ByteArray
    val payloadSize: Any
    val header: ByteArray
    val body: Any

    constructor(
        prefix: ByteArray,
        body: () -> InputStream,
        header: ByteArray,
        payloadSize: FileSource,
    ) {
        kind = 1
        this.prefix = prefix
        this.body = body
        this.header = header
        this.payloadSize = payloadSize
    }

    constructor(
        prefix: ByteArray,
        body: ArrayList<MultipartAttachment>,
        payloadSize: (String) -> InputStream,
        header: ByteArray,
    ) {
        kind = 0
        this.prefix = prefix
        this.body = body
        this.header = header
        this.payloadSize = payloadSize
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        val output: OutputStream
        val beforeChunk: () -> Unit
        when (kind) {
            0 -> {
                output = p1 as OutputStream
                beforeChunk = p2 as () -> Unit
                beforeChunk()
                output.write(prefix)
                val attachments = body as ArrayList<MultipartAttachment>
                val reader = payloadSize as (String) -> InputStream
                // Each attachment is followed directly by its next one, if any, before the brace
                // byte, and only that one level of next is written here.
                for (attachment in attachments) {
                    attachment.writeTo(output, reader, beforeChunk)
                    attachment.next?.writeTo(output, reader, beforeChunk)
                    output.write(directionCode)
                }
                output.write(header)
            }

            else -> {
                val source = payloadSize as FileSource
                output = p1 as OutputStream
                beforeChunk = p2 as () -> Unit
                beforeChunk()
                output.write(prefix)
                (body as () -> InputStream)().use { inputStream ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var remaining = source.size
                    // Copies exactly source.size bytes, base64-encoded chunk by chunk.
                    while (remaining > 0) {
                        beforeChunk()
                        // BUFFER_SIZE is a multiple of 3, so every full chunk encodes without
                        // padding and the pieces join into one valid base64 text: 12288 bytes
                        // become 16384 characters, and only the last chunk can be padded.
                        val chunkSize = minOf(BUFFER_SIZE, remaining)
                        var copied = 0
                        while (copied < chunkSize) {
                            beforeChunk()
                            // Reading loops until the chunk is full, since read may return fewer
                            // bytes, and an early end throws IOException.
                            val readCount = inputStream.read(buffer, copied, chunkSize - copied)
                            if (readCount <= 0) throw IOException("Incomplete ticket photo")
                            copied += readCount
                        }
                        output.write(Base64.Default.encodeToByteArray(buffer, 0, chunkSize))
                        remaining -= chunkSize
                    }
                }
                output.write(header)
            }
        }
    }

    private companion object {
        const val BUFFER_SIZE = 12_288
        const val directionCode = 125 // '}'
    }
}
