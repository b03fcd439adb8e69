/*
 * Hand-on: kotlinx.serialization.json's JsonObjectBuilder.put(key, String/Number/Boolean)
 * extensions, as the static helpers ApiService calls, over app.model3.JsonBuilder.
 */
package app.json

import app.model3.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * Static helpers that wrap each value in a JsonPrimitive and hand it to the builder's put,
 * returning whatever that put returns.
 */
object JsonBuilders {
    /**
     * A null value goes in as JSON null rather than skipping the key.
     */
    @JvmStatic fun putString(builder: JsonBuilder, key: String, value: String?): JsonElement? =
        builder.put(key, JsonPrimitive(value))

    @JvmStatic fun putNumber(builder: JsonBuilder, key: String, value: Number?): JsonElement? =
        builder.put(key, JsonPrimitive(value))

    @JvmStatic fun putBoolean(builder: JsonBuilder, key: String, value: Boolean?): JsonElement? =
        builder.put(key, JsonPrimitive(value))
}

/**
 * Lets Kotlin callers write put(key, number); putNumber passes a JsonPrimitive, not a Number, so
 * its call never resolves back to this extension.
 */
fun JsonBuilder.put(key: String, value: Number?): JsonElement? = JsonBuilders.putNumber(this, key, value)
