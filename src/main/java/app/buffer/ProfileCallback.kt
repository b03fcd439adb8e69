/*
 * A kind-switched helper (the int picks its role). Its companion parses the server's envelope
 * {"error":int,"message":str,"data":...}: a non-zero error throws ApiException with the code,
 * message and data; a body that is not a JSON object throws FormatException.
 */
package app.buffer

import app.api2.ApiException
import app.api2.ApiResponse
import app.api2.DataFetcher
import app.api2.FormatException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

class ProfileCallback(val kind: Int) {
    /** The envelope parse as the loaders call it, on the response inside limiter.run. */
    fun ApiResponse.parseResponse(): JsonObject = Companion.parseResponse(this)

    companion object {
        fun parseResponse(response: ApiResponse): JsonObject {
            val root = try {
                DataFetcher.lazyValue.parseToJsonElement(response.body) as? JsonObject
            } catch (e: SerializationException) {
                null
            } ?: throw FormatException()
            val error = (root["error"] as? JsonPrimitive)?.intOrNull ?: 0
            if (error != 0) {
                val message = (root["message"] as? JsonPrimitive)?.takeIf { it.isString }?.content
                throw ApiException(error, message, root["data"]?.takeUnless { it == JsonNull }, response.body)
            }
            return root
        }
    }
}
