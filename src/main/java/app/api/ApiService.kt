/*
 * Wraps a DataFetcher to call JSON endpoints and turns each JsonElement reply into plain values or
 * model objects, throwing typed exceptions when a request fails. Most methods go through execute,
 * which picks one exception family from the constructor's variant: 1 gives CardReadException, 2
 * gives KeyException, and any other value gives ProblemException. sendReport and setDiscount call
 * the fetcher directly with their own fixed mapping, fetchRaw reads the raw client response, and
 * callSafely maps failures from any block to SessionException. The service keeps no mutable state,
 * so each call builds its request, sends it and parses the reply on its own.
 */
package app.api

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.ApiResponse
import app.api2.DataFetcher
import app.api2.FormatException
import app.auth.NetworkException
import app.fragment.ResourceUtils
import app.json.JsonBuilders
import app.model2.DiscountStatus
import app.model3.JsonArray
import app.model3.JsonBuilder
import app.model3.JsonElement
import app.model3.JsonObject
import app.model3.JsonUtils
import app.model3.JsonPrimitive as NullableText
import app.reader.CardReadError
import app.reader.CardReadException
import app.reader.RoomProblemReport
import app.registration.DiscountErrorType
import app.registration.DiscountException
import app.registration.KeyErrorType
import app.registration.KeyException
import app.registration.ProblemErrorType
import app.registration.ProblemException
import app.registration.PromoCodeResult
import app.support.ProblemReport
import app.support.RoomProblemType
import receipts.BillingStatus
import receipts.SessionException
import kotlinx.serialization.SerializationException
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The variant is fixed at construction, so one instance always raises the same exception family
 * from execute, whichever method calls it; a variant-2 instance running listProblemTypes reports
 * network failures as KeyException but still throws CardReadException for a reply that is not an
 * array.
 */
class ApiService(private val api: DataFetcher, private val variant: Int) {

    suspend fun listKeys(): List<String> {
        // A null reply gives an empty list, while a non-null reply that is not an array throws
        // KeyException with SERVICE.
        val response = execute(ApiRequest("/api/key-list")) ?: return emptyList()
        val array = response as? JsonArray ?: throw KeyException(KeyErrorType.SERVICE)
        val keys = ArrayList<String>()
        for (item in array) {
            // Entries that are not objects, or whose key is missing or not a string, are skipped
            // silently, so [{"key":"a"},{"key":5},7] yields ["a"]; order and duplicates are kept.
            val key = ((item as? JsonObject)?.get("key") as? NullableText)?.takeIf { it.isString }?.content
            if (key != null) keys.add(key)
        }
        return keys
    }

    // Each variant reports failures with its own exception type.
    @Throws(CardReadException::class)
    suspend fun execute(request: ApiRequest): JsonElement? {
        // Kotlin uses the first catch that matches, so the specific handlers must stay above
        // IOException to keep their own mapping if they subclass it.
        return when (variant) {
            1 -> try {
                api.fetchDataOrNull(request)
            } catch (exception: ApiException) {
                // Only code 300 maps to SIGNED_OUT and every other code maps to REFUSED; this
                // branch keeps the server message but drops the code, which the other two branches
                // pass on.
                throw CardReadException(
                    if (exception.code == 300) CardReadError.SIGNED_OUT else CardReadError.REFUSED,
                    exception.errorMessage
                )
            } catch (_: NetworkException) {
                throw CardReadException(CardReadError.SIGNED_OUT)
            } catch (_: FormatException) {
                throw CardReadException(CardReadError.SERVICE)
            } catch (_: IOException) {
                throw CardReadException(CardReadError.OFFLINE)
            }

            2 -> try {
                api.fetchDataOrNull(request)
            } catch (exception: ApiException) {
                throw KeyException(
                    if (exception.code == 300) KeyErrorType.SIGNED_OUT else KeyErrorType.REFUSED,
                    exception.errorMessage,
                    exception.code
                )
            } catch (_: NetworkException) {
                throw KeyException(KeyErrorType.SIGNED_OUT)
            } catch (_: FormatException) {
                throw KeyException(KeyErrorType.SERVICE)
            } catch (_: IOException) {
                throw KeyException(KeyErrorType.OFFLINE)
            }

            else -> try {
                api.fetchDataOrNull(request)
            } catch (exception: ApiException) {
                throw ProblemException(
                    if (exception.code == 300) ProblemErrorType.SIGNED_OUT else ProblemErrorType.REFUSED,
                    exception.errorMessage,
                    exception.code
                )
            } catch (_: NetworkException) {
                throw ProblemException(ProblemErrorType.SIGNED_OUT)
            } catch (_: FormatException) {
                throw ProblemException(ProblemErrorType.SERVICE)
            } catch (_: IOException) {
                throw ProblemException(ProblemErrorType.OFFLINE)
            }
        }
    }

    // Runs the block and maps its failures to session errors.
    @Throws(SessionException::class)
    suspend fun <T> callSafely(block: suspend () -> T): T {
        // SerializationException and ArithmeticException also map to SERVICE, so a parsing or
        // arithmetic failure inside the block looks like bad service data; any exception not
        // listed, including coroutine cancellation, propagates unchanged.
        try {
            return block()
        } catch (exception: ApiException) {
            throw SessionException(
                if (exception.code == 300) BillingStatus.SIGNED_OUT else BillingStatus.REFUSED,
                exception.errorMessage,
                exception.code
            )
        } catch (_: NetworkException) {
            throw SessionException(BillingStatus.SIGNED_OUT)
        } catch (_: FormatException) {
            throw SessionException(BillingStatus.SERVICE)
        } catch (_: SerializationException) {
            throw SessionException(BillingStatus.SERVICE)
        } catch (_: ArithmeticException) {
            throw SessionException(BillingStatus.SERVICE)
        } catch (_: IOException) {
            throw SessionException(BillingStatus.OFFLINE)
        }
    }

    @Throws(CardReadException::class)
    suspend fun reportProblem(reservationId: Long, report: RoomProblemReport): Long {
        val root = JsonBuilder()
        JsonBuilders.putNumber(root, "id", reservationId)
        // A blank description is left out of the body instead of being sent as an empty string.
        if (!report.description.isBlank()) JsonBuilders.putString(root, "description", report.description)
        val list = ArrayList<JsonObject>()
        for (item in report.items) {
            val problem = JsonBuilder()
            JsonBuilders.putString(problem, "type", item.type)
            // The count field is written only when the problem has a count.
            item.count?.let { JsonBuilders.putNumber(problem, "count", it.toInt()) }
            if (!item.comment.isBlank()) JsonBuilders.putString(problem, "comment", item.comment)
            val photos = ArrayList<JsonElement>()
            for (photo in item.photos) {
                photos.add(JsonUtils.textOf(photo))
            }
            // The photos array is always present and is empty when the problem has no photos.
            problem.put("photos", JsonArray(photos))
            list.add(problem.build())
        }
        root.put("problems", JsonArray(list))
        // Sent through execute, so transport failures follow this instance's variant mapping.
        val response = execute(ApiRequest("/api/reservation/problem", root.build().toString()))
        val ticketId = ((response as? JsonObject)?.get("ticketId") as? NullableText)?.let { JsonUtils.longOrNull(it) }
        // A missing, non-numeric, zero or negative ticketId throws SERVICE, so a ticketId of 0
        // fails while 42 returns 42.
        return ticketId?.takeIf { it > 0 } ?: throw CardReadException(CardReadError.SERVICE)
    }

    @Throws(CardReadException::class)
    suspend fun sendReport(report: ProblemReport): String {
        try {
            // A new formatter is made on every call because SimpleDateFormat is not thread-safe,
            // and it is set to UTC so the literal Z suffix is true; a date of 0 formats as
            // 1970-01-01T00:00:00Z.
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val body = JsonBuilder()
            JsonBuilders.putString(body, "platform", "Android")
            JsonBuilders.putString(body, "appVersion", "1.0.1")
            JsonBuilders.putString(body, "system", report.system)
            JsonBuilders.putString(body, "device", report.device)
            JsonBuilders.putString(body, "locale", report.locale)
            JsonBuilders.putString(body, "timeZone", report.timeZone)
            JsonBuilders.putString(body, "reportDate", dateFormat.format(Date(report.reportDate)))
            JsonBuilders.putBoolean(body, "authorized", report.isSignedIn)
            JsonBuilders.putString(body, "connection", if (report.isOnline) "online" else "offline")
            // Calls the fetcher directly, so the error mapping below applies regardless of
            // variant.
            val response = api.fetchDataOrNull(ApiRequest("/api/report", body.build().toString()))
            // The reply must be a non-blank JSON string, which is returned as is; anything else
            // throws SERVICE.
            return (response as? NullableText)?.takeIf { it.isString }?.content?.takeIf { !it.isBlank() }
                ?: throw CardReadException(CardReadError.SERVICE)
        } catch (error: ApiException) {
            // Every ApiException becomes REFUSED here, with no special case for code 300.
            throw CardReadException(CardReadError.REFUSED, error.errorMessage)
        } catch (_: FormatException) {
            throw CardReadException(CardReadError.SERVICE)
        } catch (_: IOException) {
            throw CardReadException(CardReadError.OFFLINE)
        }
    }

    @Throws(CardReadException::class)
    suspend fun listProblemTypes(): List<RoomProblemType> {
        // A null or non-array reply throws SERVICE.
        val array = execute(ApiRequest("/api/reservation/problem-types")) as? JsonArray
            ?: throw CardReadException(CardReadError.SERVICE)
        // Entries without a non-blank string code and title are dropped, and countable is true
        // only when the value parses as boolean true.
        return buildList {
            for (item in array) {
                (item as? JsonObject)?.let { value ->
                    (value["code"] as? NullableText)?.takeIf { it.isString }?.content?.takeIf { !it.isBlank() }?.let { code ->
                        (value["title"] as? NullableText)?.takeIf { it.isString }?.content?.takeIf { !it.isBlank() }?.let { title ->
                            add(
                                RoomProblemType(
                                    code,
                                    title,
                                    (value["countable"] as? NullableText)?.let { JsonUtils.booleanOrNull(it) } == true
                                )
                            )
                        }
                    }
                }
            }
        }.distinctBy { it.code }
    }

    suspend fun newBookingCode(request: ApiRequest): String {
        // A null or non-object reply throws ProblemException with SIGNED_OUT, although execute may
        // already have thrown this variant's own exception type.
        val root = execute(request) as? JsonObject
            ?: throw ProblemException(ProblemErrorType.SIGNED_OUT)
        val code = (root["code"] as? NullableText)?.takeIf { it.isString }?.content?.takeIf { !it.isBlank() }
        val id = (root["id"] as? NullableText)?.let { JsonUtils.longOrNull(it) }?.takeIf { it > 0L }
        // A non-blank code wins over the id, so code "ab" gives "Cab"; a positive id is formatted
        // with ResourceUtils.withPrefix and "R" only when there is no code, and with neither the
        // call throws SERVICE.
        return when {
            code != null -> "C$code"
            id != null -> ResourceUtils.withPrefix(id, "R")
            else -> throw ProblemException(ProblemErrorType.SERVICE)
        }
    }

    @Throws(SessionException::class, FormatException::class)
    suspend fun fetchRaw(path: String): ApiResponse {
        // Uses the fetcher's client directly and returns the whole response, so callers read the
        // status and body themselves.
        val response = api.client.send(ApiRequest(path))
        // Any status of 500 or above becomes FormatException and 401 becomes SIGNED_OUT; every
        // other status, including other 4xx codes, is returned to the caller.
        if (response.statusCode >= 500) throw FormatException()
        if (response.statusCode == 401) throw SessionException(BillingStatus.SIGNED_OUT)
        return response
    }

    @Throws(KeyException::class, CardReadException::class)
    suspend fun addKey(key: String) {
        val builder = JsonBuilder()
        JsonBuilders.putString(builder, "key", key)
        val response = execute(ApiRequest("/api/key-add", builder.build().toString()))
        val value = response as? NullableText
        // Only a reply that parses as boolean true counts as success; false, null or any other
        // value throws KeyException with SERVICE.
        if (value == null || JsonUtils.booleanOrNull(value) != true) {
            throw KeyException(KeyErrorType.SERVICE)
        }
    }

    @Throws(DiscountException::class)
    suspend fun setDiscount(discountCode: String): PromoCodeResult {
        return try {
            val builder = JsonBuilder()
            JsonBuilders.putString(builder, "code", discountCode)
            val root = api.fetchDataOrNull(ApiRequest(
                "/api/set-discount",
                builder.build().toString()
            )) as? JsonObject
                ?: throw FormatException()
            // Falls back to the submitted code when the reply has no string code.
            val code = (root["code"] as? NullableText)?.takeIf { it.isString }?.content ?: discountCode
            // A missing status throws FormatException, which the catch below maps to SERVICE; an
            // unrecognised status string such as "expired" becomes INVALID instead of failing.
            val status = when ((root["status"] as? NullableText)?.takeIf { it.isString }?.content ?: throw FormatException()) {
                "already_has_promo" -> DiscountStatus.ALREADY_HAS_PROMO
                "discount_ended" -> DiscountStatus.DISCOUNT_ENDED
                "discount_used" -> DiscountStatus.DISCOUNT_USED
                "pending" -> DiscountStatus.PENDING
                "applied" -> DiscountStatus.APPLIED
                "new_clients_only" -> DiscountStatus.NEW_CLIENTS_ONLY
                "discount_has_bookings" -> DiscountStatus.DISCOUNT_HAS_BOOKINGS
                "discount_applied" -> DiscountStatus.DISCOUNT_APPLIED
                else -> DiscountStatus.INVALID
            }
            PromoCodeResult(code, status)
        } catch (exception: ApiException) {
            // Every ApiException becomes REFUSED with the server message, whatever its code.
            throw DiscountException(DiscountErrorType.REFUSED, exception.errorMessage)
        } catch (_: FormatException) {
            throw DiscountException(DiscountErrorType.SERVICE)
        } catch (_: IOException) {
            throw DiscountException(DiscountErrorType.OFFLINE)
        }
    }
}
