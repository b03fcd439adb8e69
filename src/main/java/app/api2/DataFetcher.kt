/*
 * Sends an ApiRequest through the injected RequestExecutor, parses the reply with
 * ProfileCallback.parseResponse and returns its "data" member; the two methods differ in how a
 * missing or null value and error code 300 are handled.
 */
package app.api2

import app.buffer.ProfileCallback
import app.model2.CalendarSubscriptionToken
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** Executes API requests and extracts the "data" value of the responses. */
class DataFetcher(val http: RequestExecutor) {

    /** The executor under the name that callers sending a raw request use. */
    val client: RequestExecutor get() = http

    companion object {

        val limiter = ProfileCallback(17)

        /**
         * Shared parser that skips unknown keys; HttpTransport reuses it for its force-update
         * check.
         */
        val lazyValue = Json { ignoreUnknownKeys = true }

        /** The same parser under the name other callers use. */
        val json: Json get() = lazyValue
        val RegAppJson: Json get() = lazyValue

    }

    /** Executes the given [request], and returns the extracted "data" value. */
    suspend fun fetchData(request: ApiRequest): JsonElement? {
        val response = http.send(request)

        try {
            val json = ProfileCallback.parseResponse(response)
            // A missing or JSON null "data" throws FormatException here, which is not an
            // ApiException and so escapes the catch below.
            return json["data"].takeUnless { it == JsonNull }
                ?: throw FormatException()
        } catch (error: ApiException) {
            // Error 300 on a 200 response means there is no data
            if (response.statusCode == 200 && error.code == 300) {
                return null
            } else {
                throw error
            }
        }
    }

    /** Executes the given [request], returning null if no data was received. */
    suspend fun fetchDataOrNull(request: ApiRequest): JsonElement? {
        val response = http.send(request)

        // Errors from parsing propagate unchanged; only a missing or null "data" yields null.
        val json = ProfileCallback.parseResponse(response)

        return json["data"].takeUnless { it == JsonNull }
    }

    /**
     * Asks the server for a one-time web sign-in link (`<base>/api/app/auth/web-login?code=...`)
     * for the signed-in user; the web chat checks the link before using it. Null when the reply
     * holds no link.
     */
    suspend fun createWebLoginUrl(): String? =
        (fetchData(ApiRequest("/api/app/auth/web-login-link", requestBody = "{}")) as? JsonPrimitive)?.contentOrNull

    /**
     * The signed-in user's calendar subscription token, the key of the webcal feed of the user's
     * bookings (the code names no path for it: `/api/webcal-token`, beside the feed's
     * `/api/webcal/<token>`, is a guess). Null when the reply holds no token.
     */
    suspend fun fetchCalendarToken(): CalendarSubscriptionToken? =
        (fetchData(ApiRequest("/api/webcal-token")) as? JsonPrimitive)?.contentOrNull?.let(::CalendarSubscriptionToken)

}
