/*
 * Streams one attachment as its header, then the unpadded URL-safe base64 of exactly size bytes
 * read from fileResolver(id), then a closing quote, and encodedSize predicts that length in
 * advance. next links a following attachment, which MultipartPart writes right after this one.
 */
package app.api

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

@OptIn(ExperimentalEncodingApi::class)
class MultipartAttachment(
    val header: ByteArray,
    val id: String,
    val size: Int,
    val next: MultipartAttachment?,
) {
    /** Number of bytes [writeTo] emits: header, unpadded base64 content and the closing quote. */
    fun encodedSize(): Int {
        // For size 10, three full groups give 12 characters and the leftover byte gives 2 more, so
        // the total is header.size + 15.
        val fullGroups = size / 3
        val remainder = size % 3
        val remainderBytes = when (remainder) {
            0 -> 0
            1 -> 2
            else -> 3
        }
        return header.size + (fullGroups * 4) + remainderBytes + 1
    }

    fun writeTo(
        output: OutputStream,
        fileResolver: (String) -> InputStream,
        progress: () -> Unit,
    ) {
        progress()
        output.write(header)
        val encoder = Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT)
        fileResolver(id).use { inputStream ->
            val buffer = ByteArray(MULTIPART_BUFFER_SIZE)
            var remaining = size
            while (remaining > 0) {
                // The 12288-byte buffer is a multiple of 3, so unpadded chunks join into the same
                // text as encoding the whole file at once, which matches encodedSize.
                val chunkSize = minOf(MULTIPART_BUFFER_SIZE, remaining)
                var copied = 0
                while (copied < chunkSize) {
                    progress()
                    val readCount = inputStream.read(buffer, copied, chunkSize - copied)
                    // A stream that ends before size bytes throws, and bytes beyond size are never
                    // read.
                    if (readCount <= 0) throw IOException("Incomplete chat attachment")
                    copied += readCount
                }
                output.write(encoder.encodeToByteArray(buffer, 0, chunkSize))
                remaining -= chunkSize
            }
        }
        output.write('"'.code)
    }

    private companion object {
        const val MULTIPART_BUFFER_SIZE = 12_288
    }
}
