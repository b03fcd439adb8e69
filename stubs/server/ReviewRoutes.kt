/*
 * Stand-in for the app's backend, written for this project (not the real service): room reviews
 * as app.hotel.cache.ReviewRepository sends and AppHelpers.parseReview reads them. GET
 * /api/reviews?room=<id> → {"<room>": {"<review id>": {rating 0..1, timestamp (epoch ms, as
 * Review.date is read), name, text, weight, user?}}}, where "user" marks the caller's own review;
 * POST {roomId, rating, text} writes the caller's review of a room (one per user and room, a new
 * one replaces it). Only a user whose booking of that room has started may review it (this
 * stand-in's rule). The seed's reviews are by guests outside this stand-in, under their names.
 */
package stubs.server

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

class Review(val id: Long, val room: Int, val owner: String, var rating: Double, var text: String, var at: Long, val name: String? = null)

/** A guest's review of [room] in the seed: 1 to 5 [stars], written [day] days after the start day (negative: before). */
@kotlinx.serialization.Serializable
class SeedReview(val room: Int, val name: String, val stars: Int, val text: String, val day: Int)

fun reviewRoutes(state: State): List<Route> = listOf(
    Route("GET", "/api/reviews") { call ->
        val me = call.userPhoneOrNull()
        val room = call.param("room").toIntOrNull()?.takeIf { state.room(it) != null } ?: throw ApiError(301, "no such room", 404)
        Envelope.ok(buildJsonObject {
            putJsonObject(room.toString()) {
                state.reviews.filter { it.room == room }.sortedByDescending { it.at }.forEach { r ->
                    putJsonObject(r.id.toString()) {
                        put("rating", r.rating)
                        put("timestamp", r.at)
                        (state.users[r.owner]?.firstName ?: r.name)?.let { put("name", it) }
                        put("text", r.text)
                        put("weight", 1)
                        if (me != null && me == r.owner) put("user", me)
                    }
                }
            }
        })
    },
    Route("POST", "/api/reviews") { call ->
        val phone = call.requireUserPhone()
        val room = (call.body["roomId"] as? JsonPrimitive)?.intOrNull ?: throw ApiError(400, "missing field roomId", 400)
        val rating = (call.body["rating"] as? JsonPrimitive)?.doubleOrNull?.takeIf { it in 0.0..1.0 } ?: throw ApiError(400, "rating must be 0..1")
        val text = call.bodyString("text").trim()
        if (state.room(room) == null) throw ApiError(301, "no such room", 404)
        if (state.reservations.none { it.owner == phone && it.roomId == room && !it.canceled && it.start <= state.clock() }) {
            throw ApiError(317, "only a guest of this room can review it")
        }
        val own = state.reviews.firstOrNull { it.owner == phone && it.room == room }
        val review = own?.also { it.rating = rating; it.text = text; it.at = state.clock() }
            ?: Review(state.nextId++, room, phone, rating, text, state.clock()).also { state.reviews += it }
        Envelope.ok(buildJsonObject { put("id", review.id) })
    },
)
