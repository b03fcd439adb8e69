/*
 * Wraps four prolongation endpoints over two DataFetcher instances and turns their JSON replies
 * into domain values: option lookups and prolong requests go through api, and the
 * reservation-based "dynamic" variants go through site. Each public method sends one ApiRequest,
 * takes a JsonObject reply and reads it with the companion helpers. Every failure is rethrown as a
 * ProlongationException carrying a Phase. Read calls report parse failures as SERVICE and I/O
 * failures as OFFLINE, while the two prolong calls report every non-API failure as UNCERTAIN.
 */
package app.bookings.dto

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.auth.NetworkException
import app.booking4.AccessCode
import app.booking4.ProlongationOptions
import app.booking4.ShiftDirection
import app.prolongation.Phase
import app.prolongation.ProlongationException
import app.prolongation.ProlongationInfo
import app.prolongation.ProlongationResult
import common.Money
import java.io.IOException
import java.math.RoundingMode
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull

class ProlongationClient(private val api: DataFetcher, private val site: DataFetcher) {

    /**
     * Any reply that is not a JSON object is treated like malformed data. API code 300 becomes
     * SIGNED_OUT and every other API code becomes REFUSED, keeping the server's message and code.
     */
    suspend fun fetchProlongOptions(id: Long, direction: ShiftDirection): ProlongationOptions =
        try {
            val x = api.fetchDataOrNull(ApiRequest(path = "/api/prolongation/options?id=$id&direction=${direction.label}")) as? JsonObject
                ?: throw FormatException()
            parseOptions(x)
        } catch (e: ApiException) {
            throw ProlongationException(if (e.code == 300) Phase.SIGNED_OUT else Phase.REFUSED, e.message, e.code)
        } catch (_: NetworkException) {
            throw ProlongationException(Phase.SIGNED_OUT, null, null)
        } catch (_: FormatException) {
            throw ProlongationException(Phase.SERVICE, null, null)
        } catch (_: IOException) {
            throw ProlongationException(Phase.OFFLINE, null, null)
        } catch (_: IllegalArgumentException) {
            throw ProlongationException(Phase.SERVICE, null, null)
        } catch (_: ArithmeticException) {
            throw ProlongationException(Phase.SERVICE, null, null)
        }

    /**
     * Serializes the request with the shared DataFetcher.json format and returns the new positive id from
     * the reply. Parse, I/O, argument and arithmetic failures all become UNCERTAIN here, unlike
     * the SERVICE and OFFLINE split in the read calls.
     */
    suspend fun requestProlong(id: Long, direction: ShiftDirection, duration: Int): Long =
        try {
            val body = DataFetcher.json.encodeToString(ProlongRequest.serializer(), ProlongRequest(duration = duration, id = id, direction = direction.label))
            val x = api.fetchDataOrNull(ApiRequest(path = "/api/prolongation/prolong", requestBody = body)) as? JsonObject
                ?: throw FormatException()
            // A missing, non-numeric, zero or negative id counts as a malformed reply.
            getPrimitiveParam(x, "id")?.longOrNull?.takeIf { it > 0 } ?: throw FormatException()
        } catch (e: ApiException) {
            throw ProlongationException(if (e.code == 300) Phase.SIGNED_OUT else Phase.REFUSED, e.message, e.code)
        } catch (_: NetworkException) {
            throw ProlongationException(Phase.SIGNED_OUT, null, null)
        } catch (_: FormatException) {
            throw ProlongationException(Phase.UNCERTAIN, null, null)
        } catch (_: IOException) {
            throw ProlongationException(Phase.UNCERTAIN, null, null)
        } catch (_: IllegalArgumentException) {
            throw ProlongationException(Phase.UNCERTAIN, null, null)
        } catch (_: ArithmeticException) {
            throw ProlongationException(Phase.UNCERTAIN, null, null)
        }

    /**
     * Returns null instead of throwing when the server answers with API code 301. The inner try
     * maps every failure to a ProlongationException, and the outer catch then filters on its code.
     * Only ApiException supplies a code, so only a refused call can produce null.
     */
    suspend fun fetchDynamicOptions(reservationId: Int): ProlongationInfo? =
        try {
            try {
                val x = site.fetchDataOrNull(ApiRequest(path = "/api/prolongation/dynamic-options/$reservationId")) as? JsonObject
                    ?: throw FormatException()
                val res = x["reservation"] as? JsonObject ?: throw FormatException()
                // The start must be a JSON number that fits a Long. A string such as "abc" fails
                // longOrNull and is rejected.
                val startMs = getPrimitiveParam(res, "start")?.longOrNull ?: throw FormatException()
                // duration is given in minutes
                val durMs = (getIntParam(res, "duration") ?: 0) * 60_000L
                // A missing duration becomes 0 and is rejected here. The third test keeps startMs
                // + durMs from overflowing. For example, start 1000 with duration 30 gives durMs
                // 1,800,000 and endMs 1,801,000.
                if (startMs <= 0 || durMs <= 0 || startMs > Long.MAX_VALUE - durMs) throw FormatException()
                val endMs = startMs + durMs
                val options = x["options"] as? JsonObject ?: throw FormatException()
                val opts = parseOptions(options)
                // A blank or missing roomName is passed on as null.
                val roomName = getPrimitiveParam(x, "roomName")?.content?.takeIf { it.isNotBlank() }
                ProlongationInfo(startMs, endMs, opts, roomName)
            } catch (e: ApiException) {
                throw ProlongationException(if (e.code == 300) Phase.SIGNED_OUT else Phase.REFUSED, e.message, e.code)
            } catch (_: NetworkException) {
                throw ProlongationException(Phase.SIGNED_OUT, null, null)
            } catch (_: FormatException) {
                throw ProlongationException(Phase.SERVICE, null, null)
            } catch (_: IOException) {
                throw ProlongationException(Phase.OFFLINE, null, null)
            } catch (_: IllegalArgumentException) {
                throw ProlongationException(Phase.SERVICE, null, null)
            } catch (_: ArithmeticException) {
                throw ProlongationException(Phase.SERVICE, null, null)
            }
        } catch (e: ProlongationException) {
            // code 301 yields no options instead of an error
            if (e.code == 301) null else throw e
        }

    /**
     * A null invoiceitemsId is sent as an empty string. It still decides below whether the reply
     * must carry a code.
     */
    suspend fun requestDynamicProlong(reservationId: Int, duration: Int, invoiceitemsId: String?): ProlongationResult =
        try {
            val body = DataFetcher.json.encodeToString(
                DynamicProlongRequest.serializer(),
                DynamicProlongRequest(invoiceitemsId = invoiceitemsId ?: "", duration = duration, reservationId = reservationId),
            )
            val x = site.fetchDataOrNull(ApiRequest(path = "/api/prolongation/dynamic-prolong", requestBody = body)) as? JsonObject
                ?: throw FormatException()
            val id = getPrimitiveParam(x, "id")?.longOrNull?.takeIf { it > 0 } ?: throw FormatException()
            // The code is accepted only if it is a JSON string of 1 to 128 characters with no
            // whitespace or control characters. A numeric literal or an empty string yields null.
            val returnedCode = (x["code"] as? JsonPrimitive)
                ?.takeIf { it.isString }?.content
                ?.takeIf { it.length in 1..128 && it.none { c -> c.isWhitespace() || c.isISOControl() } }
            // A server code gives "C" plus that code. With no usable code, a call that had an
            // invoiceitemsId counts as malformed. Otherwise the access falls back to "R" plus the
            // id, e.g. "R42".
            val access = if (returnedCode != null) "C$returnedCode" else if (invoiceitemsId != null) throw FormatException() else "R$id"
            ProlongationResult(id, AccessCode(access))
        } catch (e: ApiException) {
            throw ProlongationException(if (e.code == 300) Phase.SIGNED_OUT else Phase.REFUSED, e.message, e.code)
        } catch (_: NetworkException) {
            throw ProlongationException(Phase.SIGNED_OUT, null, null)
        } catch (_: FormatException) {
            throw ProlongationException(Phase.UNCERTAIN, null, null)
        } catch (_: IOException) {
            throw ProlongationException(Phase.UNCERTAIN, null, null)
        } catch (_: IllegalArgumentException) {
            throw ProlongationException(Phase.UNCERTAIN, null, null)
        } catch (_: ArithmeticException) {
            throw ProlongationException(Phase.UNCERTAIN, null, null)
        }

    private companion object {
        /**
         * Every key that parses as an Int is read as a duration mapped to its price. Named keys
         * such as "endOfDay" fail toIntOrNull and are skipped. For example,
         * {"30":"4.50","endOfDay":"1200"} yields durations {30=450} and endOfDay 1200.
         */
        fun parseOptions(x: JsonObject): ProlongationOptions {
            val priced = x.entries.mapNotNull { (k, v) ->
                val dur = k.toIntOrNull() ?: return@mapNotNull null
                // Entries whose value is not a primitive or not a decimal are dropped silently
                // rather than failing the whole parse.
                val price = (v as? JsonPrimitive)?.let { nt -> parsePriceCents(nt) } ?: return@mapNotNull null
                dur to price
            }.toMap()
            return ProlongationOptions(
                prices = priced,
                foreignReservation = getIntParam(x, "foreignReservation"),
                endOfDay = getIntParam(x, "endOfDay"),
                endOfProlong = getIntParam(x, "endOfProlong"),
                lateEndPrice = getPrimitiveParam(x, "lateEndPrice")?.let { parsePriceCents(it) },
                startInPast = getBooleanParam(x, "startInPast"),
                paysLateEndInCash = getBooleanParam(x, "paymentByCash"),
            )
        }

        fun getPrimitiveParam(x: JsonObject, name: String): JsonPrimitive? = x[name] as? JsonPrimitive

        /**
         * The value is read as a decimal and then truncated to Int, so "90.7" gives 90. A missing
         * or non-numeric value gives null.
         */
        fun getIntParam(x: JsonObject, name: String): Int? =
            getPrimitiveParam(x, name)?.content?.toBigDecimalOrNull()?.toInt()

        /**
         * Only the content "true" or "1" counts as true. A missing key gives false.
         */
        fun getBooleanParam(x: JsonObject, name: String): Boolean =
            getPrimitiveParam(x, name)?.content in setOf("true", "1")

        /**
         * Converts a decimal amount to whole cents, rounding half up, e.g. "12.345" → 1234.5 →
         * 1235. A non-decimal value gives null.
         */
        fun parsePriceCents(v: JsonPrimitive): Money? {
            val whole = v.content.toBigDecimalOrNull()
                ?.movePointRight(2)?.setScale(0, RoundingMode.HALF_UP)
                ?: return null
            // longValueExact throws ArithmeticException when the cents do not fit a Long. Callers
            // map that exception to SERVICE or UNCERTAIN.
            return Money(whole.longValueExact())
        }
    }
}
