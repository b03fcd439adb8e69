/*
 * A kind-switched helper (the int picks its role). Its companion parses the server's envelope
 * {"error":int,"message":str,"data":...}: a non-zero error throws ApiException with the code,
 * message and data; a body that is not a JSON object throws FormatException. It also builds the
 * room search's request body and parses the hits of its reply.
 */
package app.buffer

import app.api2.ApiException
import app.api2.ApiResponse
import app.api2.DataFetcher
import app.api2.FormatException
import app.chart.ExemptOption
import app.chart.SearchQuery
import app.chart.SearchResult
import app.helpers.AppHelpers
import app.range.ComparableRange
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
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
                throw ApiException(error, message, root["data"]?.takeUnless { it == JsonNull }, message)
            }
            return root
        }

        /** The objects of the array under [key] (other elements are dropped; no array gives none). */
        fun getObjectList(response: JsonObject, key: String): List<JsonObject> =
            AppHelpers.getObjectList(response, key)

        /**
         * The body of POST /api/search: the criteria of [query] as the server reads them. The day
         * and the exact start travel as epoch milliseconds, the filters as {"feature": [options]}, and
         * absent criteria are left out.
         */
        fun buildQueryJson(query: SearchQuery): String = buildJsonObject {
            put("persons", query.persons)
            query.day?.let { put("date", it) }
            query.getStartTime()?.let { put("start", it) }
            query.durationMinutes?.let { put("duration", it) }
            query.period?.let { put("period", it.value) }
            put("filters", buildJsonObject {
                for ((feature, options) in query.filters) {
                    put(feature.toString(), JsonArray(options.map { JsonPrimitive(it) }))
                }
            })
            if (query.minArea > 0) put("minArea", query.minArea)
            if (query.maxArea > 0) put("maxArea", query.maxArea)
            query.category?.let { put("category", it) }
        }.toString()

        /**
         * One room hit of a search reply: {"room": id, "priceFrom"/"priceTo": the room's price range,
         * "sum": the price of the asked booking, "weight": relevance, "start": the nearby start a
         * fuzzy hit was found for, "parking": {"free", "label"}, "freeUntil": ISO time}. Null for an
         * entry without a room id, a fuzzy entry without a start, or, when [requireAvailableBooking],
         * an entry without a bookable sum.
         */
        fun parseRoomQuery(item: JsonObject, fuzzy: Boolean, requireAvailableBooking: Boolean): SearchResult? {
            val room = (item["room"] as? JsonPrimitive)?.intOrNull ?: return null
            val sum = item["sum"]?.takeUnless { it == JsonNull }?.let { AppHelpers.getAmountInMinorUnits(item, "sum") }
            if (requireAvailableBooking && sum == null) return null
            val nearbyStart = if (fuzzy) AppHelpers.getLongValue(item, "start") ?: return null else null
            val from = item["priceFrom"]?.takeUnless { it == JsonNull }?.let { AppHelpers.getAmountInMinorUnits(item, "priceFrom") }
            val to = item["priceTo"]?.takeUnless { it == JsonNull }?.let { AppHelpers.getAmountInMinorUnits(item, "priceTo") }
            val parking = (item["parking"] as? JsonObject)?.let {
                ExemptOption(AppHelpers.getBooleanValue(it, "free"), AppHelpers.getStringValue(it, "label") ?: "")
            }
            return SearchResult(
                room = room,
                priceRange = if (from != null) ComparableRange(from, to ?: from) else null,
                sum = sum,
                weight = AppHelpers.getDoubleValue(item, "weight") ?: 0.0,
                nearbyStart = nearbyStart,
                parking = parking,
                freeUntil = AppHelpers.getLongValue(item, "freeUntil"),
            )
        }
    }
}
