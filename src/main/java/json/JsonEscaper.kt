package json

internal object JsonEscaper {
    private const val CONTROL_FLAG: Byte = 1

    // Escape sequence for each character below 0x5d, or null when it is written as is
    val ESCAPES: Array<String?> = Array(0x5d) { i ->
        if (i < 0x20) {
            "\\u" + hexDigit(i shr 12) + hexDigit(i shr 8) + hexDigit(i shr 4) + hexDigit(i)
        } else {
            null
        }
    }.apply {
        this['"'.code] = "\\\""
        this['\\'.code] = "\\\\"
        this['\t'.code] = "\\t"
        this['\b'.code] = "\\b"
        this['\n'.code] = "\\n"
        this['\r'.code] = "\\r"
        this['\u000C'.code] = "\\f"
    }

    // Control characters are marked with 1, characters with a short escape with its letter
    val ESCAPE_FLAGS: ByteArray = ByteArray(0x5d).apply {
        for (i in 0 until 0x20) {
            this[i] = CONTROL_FLAG
        }

        this['"'.code] = '"'.code.toByte()
        this['\\'.code] = '\\'.code.toByte()
        this['\t'.code] = 't'.code.toByte()
        this['\b'.code] = 'b'.code.toByte()
        this['\n'.code] = 'n'.code.toByte()
        this['\r'.code] = 'r'.code.toByte()
        this['\u000C'.code] = 'f'.code.toByte()
    }

    fun appendEscaped(builder: StringBuilder, value: String) {
        builder.append('"')
        var safeStart = 0

        // Characters at or past the table's end, or with a null entry, are skipped here and copied
        // later as part of a run. For a value made of a, a quote and b, the loop appends a, then
        // the escaped quote, and leaves safeStart at 2.
        value.forEachIndexed { index, char ->
            if (char.code < ESCAPES.size && ESCAPES[char.code] != null) {
                builder.append(value, safeStart, index)
                builder.append(ESCAPES[char.code])
                safeStart = index + 1
            }
        }

        if (safeStart == 0) {
            builder.append(value)
        } else {
            builder.append(value, safeStart, value.length)
        }

        builder.append('"')
    }

    // Lower-case hex digit of the lowest four bits
    fun hexDigit(i: Int): Char {
        // Masking keeps only the low four bits, so callers shift first: for i = 0x1f, hexDigit(i
        // shr 4) gives 1 and hexDigit(i) gives f.
        val value = i and 0x0f
        return if (value < 10) {
            ('0'.code + value).toChar()
        } else {
            ('a'.code + value - 10).toChar()
        }
    }
}
