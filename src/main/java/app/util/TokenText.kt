/*
 * Checks of the text fields of a token reply (AppTokensDTO): tokens must be plain printable ASCII,
 * expiry times ISO-8601 instants.
 */
package app.util

import app.api2.FormatException
import java.time.Instant
import java.time.format.DateTimeParseException

/** This text when it is non-empty printable ASCII without spaces; FormatException otherwise. */
fun String?.asAscii(): String = this?.takeIf { it.isNotEmpty() && it.all { c -> c in '!'..'~' } } ?: throw FormatException()

/** The epoch milliseconds of this ISO-8601 instant ("2026-12-18T06:00:00Z"), or null when it isn't one. */
fun String.isoToInstant(): Long? = try {
    Instant.parse(this).toEpochMilli()
} catch (e: DateTimeParseException) {
    null
}
