/*
 * The app's one Json configuration (unknown keys ignored: the server adds fields), and decode,
 * under the names its callers use (JsonCodec.json, JsonCodec.instance.decode).
 */
package app.model3

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

object JsonCodec {
    @JvmField val json: Json = Json { ignoreUnknownKeys = true }

    @JvmStatic val instance: JsonCodec get() = this

    fun <T> decode(deserializer: DeserializationStrategy<T>, text: String): T =
        json.decodeFromString(deserializer, text)
}
