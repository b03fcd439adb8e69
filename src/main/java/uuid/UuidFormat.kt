/*
 * Writes part of a UUID word as lowercase hex digits, for Uuid's hyphenated text form.
 */
package uuid

private val HEX_DIGITS = "0123456789abcdef".encodeToByteArray()

/**
 * Writes bytes [startByte] until [endByte] of [value] (byte 0 is the most significant) as two hex
 * digits each into [buffer], starting at [offset].
 */
internal fun formatUnsignedLong(value: Long, buffer: ByteArray, offset: Int, startByte: Int, endByte: Int) {
    var index = offset
    for (byte in startByte until endByte) {
        val bits = (value ushr ((7 - byte) * 8)).toInt() and 0xff
        buffer[index++] = HEX_DIGITS[bits ushr 4]
        buffer[index++] = HEX_DIGITS[bits and 0x0f]
    }
}
