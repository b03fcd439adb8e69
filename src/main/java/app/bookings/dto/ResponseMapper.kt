/*
 * Stateless helpers that turn API errors and loosely typed JSON primitives into app values:
 * failures, booleans, amounts in cents, access codes and UTC timestamps.
 */
package app.bookings.dto

import app.api2.ApiException
import app.booking4.AccessCode
import app.failure.ErrorCode
import app.failure.Failure
import common.Money
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ResponseMapper {
    val contactPathRegex = Regex("/contacts(?:/[A-Za-z0-9_-]+)+")

    fun toFailure(exception: ApiException): Failure {
        val code = when (exception.code) {
            300 -> ErrorCode.SIGNED_OUT
            301, 703 -> ErrorCode.NOT_FOUND
            else -> ErrorCode.SERVICE
        }
        return Failure(code, exception.message)
    }

    /**
     * Accepts true or 1, quoted or bare; null, JsonNull, false and 0 all give false.
     */
    fun isTrue(c: JsonPrimitive?) = c?.content == "true"
        || c?.intOrNull == 1
    
    fun toCents(c: JsonPrimitive?): Money? {
        val value = c?.content ?: return null
        val bigDecimal = value.toBigDecimalOrNull() ?: return null
        return runCatching {
            // For "12.345" the shift gives 1234.5 and HALF_UP rounding gives 1235 cents. A value
            // beyond Long range makes longValueExact throw, and runCatching turns that into null.
            val cents = bigDecimal.movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP).longValueExact()
            Money(cents)
        }.getOrNull()
    }

    /**
     * JsonNull is filtered first because its content is the text null, which would otherwise pass
     * as non-blank.
     */
    fun toNonBlank(c: JsonPrimitive?) = c?.takeIf { it != JsonNull }
        ?.content
        ?.takeIf { it.isNotBlank() }
        ?.let(::AccessCode)

    fun formatUtcTimestamp(millis: Long): String {
        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
        // being shared; 0 formats as 1970-01-01T00:00:00.000Z.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
        format.timeZone = TimeZone.getTimeZone("UTC")

        return format.format(Date(millis))
    }
}
