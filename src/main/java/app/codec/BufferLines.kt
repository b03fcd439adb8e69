/*
 * Byte helpers for okio Buffers: a lowercase hex digit table and a line reader that drops LF
 * or CRLF endings.
 */
package app.codec

import okio.Buffer

/** Lowercase hex digits as bytes. */
@JvmField
internal val HEX_DIGITS = "0123456789abcdef".toByteArray()

/**
 * Reads the current line as UTF-8 and consumes the trailing `\n`, also
 * consuming a preceding `\r` if present (CRLF-tolerant).
 *
 * [byteCount] is the number of bytes before the `\n` in the buffer.
 */
internal fun Buffer.readLine(byteCount: Long): String = if (byteCount > 0 && this[byteCount - 1L] == '\r'.code.toByte()) {
    // For "ab\r\n", byteCount is 3 and byte 2 is \r, so "ab" is read and two bytes are skipped.
    val line = readString(byteCount - 1L, Charsets.UTF_8)
    skip(2L) // skip both \r and \n
    line
} else {
    val line = readString(byteCount, Charsets.UTF_8)
    skip(1L) // skip \n
    line
}
