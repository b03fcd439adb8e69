/*
 * iCalendar (RFC 5545) text helpers for the calendar file ActionDispatcher branch 15 exports
 * (FunctionRefAdapter's last branch is the reference to fold, with this object as its receiver):
 * escape makes a value safe for a TEXT property (backslash, semicolon, comma and line breaks are
 * escaped), fold splits a content line longer than 75 octets into CRLF + space continuation lines
 * without cutting a UTF-8 character. Written from that caller.
 */
package app.bookings.dto

object TextEscaper {
    fun escape(text: String): String = buildString {
        var i = 0
        while (i < text.length) {
            when (val c = text[i]) {
                '\\' -> append("\\\\")
                ';' -> append("\\;")
                ',' -> append("\\,")
                '\r' -> {
                    append("\\n")
                    // CRLF is one line break.
                    if (i + 1 < text.length && text[i + 1] == '\n') i++
                }
                '\n' -> append("\\n")
                else -> append(c)
            }
            i++
        }
    }

    /** The line as it goes into the file: at most 75 octets per physical line. */
    fun fold(line: String): String {
        val out = StringBuilder()
        var octets = 0
        var i = 0
        while (i < line.length) {
            val codePoint = line.codePointAt(i)
            val chars = Character.charCount(codePoint)
            val size = String(Character.toChars(codePoint)).toByteArray(Charsets.UTF_8).size
            // A continuation line starts with one space, which counts towards its 75 octets.
            if (octets + size > 75) {
                out.append("\r\n ")
                octets = 1
            }
            out.appendCodePoint(codePoint)
            octets += size
            i += chars
        }
        return out.toString()
    }
}
