/*
 * Checks of the text fields of a token reply (AppTokensDTO): tokens must be plain printable ASCII,
 * expiry times the server's ISO-8601 UTC timestamps.
 */
package app.util

import app.api2.FormatException
import app.dates.DateParser

/** This text when it is non-empty printable ASCII without spaces; FormatException otherwise. */
fun String?.asAscii(): String = this?.takeIf { it.isNotEmpty() && it.all { c -> c in '!'..'~' } } ?: throw FormatException()

/** The epoch milliseconds of this timestamp ("2026-12-18T06:00:00Z"), or null when it isn't one. */
fun String.isoToInstant(): Long? = try {
    DateParser.parseIsoTimestamp(this)
} catch (e: FormatException) {
    null
}
