/*
 * Sends one request through a DataFetcher's executor and returns the whole reply envelope
 * ({"error", "message", "data"}), for callers that read more than "data" (PaymentApi). An error
 * envelope throws ApiException as DataFetcher does. [retry] marks a request whose reply must be
 * fresh (state polls, payment calls): it goes out with retryOnFail, which ApiClient sends as
 * no-cache. Also enc: a value URL-encoded for a query string.
 */
package app.network

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.buffer.ProfileCallback
import java.net.URLEncoder
import kotlinx.serialization.json.JsonObject

suspend fun send(fetcher: DataFetcher, request: ApiRequest, retry: Boolean): JsonObject {
    val sent = if (!retry || request.retryOnFail) request else with(request) {
        ApiRequest(path, requestBody, headers, options, maxSize, parser, baseUrl, accept, origin, locale, tag, true)
    }
    return ProfileCallback.parseResponse(fetcher.http.send(sent))
}

fun String.enc(): String = URLEncoder.encode(this, "UTF-8")
