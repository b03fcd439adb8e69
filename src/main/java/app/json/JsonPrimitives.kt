/*
 * Readers of the optional JSON primitives in the server's DTOs (RepeatDetailsDTO keeps its start
 * times and availability flags as raw primitives): a start time in the server's ISO-8601 form as
 * epoch milliseconds, and a flag as a Boolean. Written from BookingRepeatGateway, their caller.
 */
package app.json

import app.api2.FormatException
import app.dates.DateParser
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

/** The time in epoch milliseconds, or null when the value is absent, JSON null or not a timestamp. */
fun JsonPrimitive?.parseMillis(): Long? {
    val text = this?.contentOrNull ?: return null
    return try {
        DateParser.parseIsoTimestamp(text)
    } catch (e: FormatException) {
        null
    }
}

/** True only for a JSON true; absent, null or anything else reads as false. */
fun JsonPrimitive?.asBoolean(): Boolean = this?.booleanOrNull ?: false
