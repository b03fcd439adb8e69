/*
 * Hand-on: kotlinx.serialization.json's element helpers (JsonPrimitive.intOrNull, longOrNull,
 * booleanOrNull, JsonPrimitive(String)) under the object its callers name, plus readArray, which
 * reads one JSON array from an android.util.JsonReader into a JsonArray (the envelope parser in
 * ResponseMapper reads "data" with it).
 */
package app.model3

import android.util.JsonReader
import android.util.JsonToken
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

object JsonUtils {
    @JvmStatic fun intOrNull(value: JsonPrimitive): Int? = value.intOrNull
    @JvmStatic fun longOrNull(value: JsonPrimitive): Long? = value.longOrNull
    @JvmStatic fun booleanOrNull(value: JsonPrimitive): Boolean? = value.booleanOrNull
    @JvmStatic fun textOf(value: String?): JsonPrimitive = kotlinx.serialization.json.JsonPrimitive(value)

    /** Reads the array the reader stands at, with nested arrays and objects. */
    @JvmStatic fun readArray(reader: JsonReader): JsonArray {
        val items = ArrayList<JsonElement>()
        reader.beginArray()
        while (reader.hasNext()) items.add(readValue(reader))
        reader.endArray()
        return JsonArray(items)
    }

    private fun readValue(reader: JsonReader): JsonElement = when (reader.peek()) {
        JsonToken.BEGIN_ARRAY -> readArray(reader)
        JsonToken.BEGIN_OBJECT -> {
            val map = LinkedHashMap<String, JsonElement>()
            reader.beginObject()
            while (reader.hasNext()) map[reader.nextName()] = readValue(reader)
            reader.endObject()
            JsonObject(map)
        }
        JsonToken.STRING -> kotlinx.serialization.json.JsonPrimitive(reader.nextString())
        JsonToken.NUMBER -> {
            val text = reader.nextString()
            kotlinx.serialization.json.JsonPrimitive(text.toLongOrNull() ?: text.toDouble())
        }
        JsonToken.BOOLEAN -> kotlinx.serialization.json.JsonPrimitive(reader.nextBoolean())
        JsonToken.NULL -> { reader.nextNull(); JsonNull }
        else -> throw IllegalStateException("Unexpected " + reader.peek())
    }
}
