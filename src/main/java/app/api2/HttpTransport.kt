/*
 * Wraps ApiClient as a RequestExecutor and, for JSON requests under /api/, inspects the body for
 * error code 106; when it is found, the ActionHandler receives a ForceUpdateSignal carrying the
 * validated minVersion. The response itself is always returned unchanged.
 */
package app.api2

import app.cache.ApiClient
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

/** Sends requests through an [ApiClient] and checks API responses for a force-update error. */
class HttpTransport(val client: ApiClient,
                    val onForceUpdate: (Any?) -> Any?) : RequestExecutor {

    companion object {

        /**
         * Accepts one to four dot-separated groups of one to six digits, such as "2.10.3"; "v2" or
         * "1.2.3.4.5" fail.
         */
        val versionPattern = Regex("[0-9]{1,6}(?:\\.[0-9]{1,6}){0,3}")

    }

    override suspend fun send(request: ApiRequest): ApiResponse {
        val response = client.send(request)

        if (request.path.startsWith("/api/") && request.accept == "application/json") {
            if ("106" in response.body) {
                // Lightweight check for "106"
                val text = response.body

                // Need to validate what is received for desired code
                var signal: ForceUpdateSignal? = null
                try {
                    val element = DataFetcher.lazyValue.parseToJsonElement(text) as? JsonObject
                    val errorText = element?.get("error") as? JsonPrimitive
                    // intOrNull reads the primitive's content, so both the number 106 and the
                    // string "106" match.
                    val code = errorText?.intOrNull
                    if (code == 106) {
                        // Then extract minVersion
                        val minimum = (((element?.get("data") as? JsonObject)?.get("minVersion")
                                as? JsonPrimitive)?.content)
                                ?.takeIf { versionPattern.matches(it) }
                        // minimum is null when minVersion is missing or fails the pattern, yet the
                        // signal is still sent.
                        signal = ForceUpdateSignal(minimum)
                    }
                } catch (ex: SerializationException) {
                    // Not valid JSON, so no update is forced
                }

                if (signal != null) {
                    // Signal to tell that we should force update now
                    onForceUpdate(signal)
                }
            }
        }

        return response
    }

}
