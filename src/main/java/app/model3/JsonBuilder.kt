/*
 * Builds one JSON object field by field (kotlinx's JsonObjectBuilder role; that one has no public
 * constructor). ApiService fills request bodies with it, through put and app.json.JsonBuilders.
 */
package app.model3

class JsonBuilder {
    private val content = LinkedHashMap<String, JsonElement>()

    /** Sets [key] to [element]; returns the value it had before, if any. */
    fun put(key: String, element: JsonElement): JsonElement? = content.put(key, element)

    fun build(): JsonObject = JsonObject(LinkedHashMap(content))
}
