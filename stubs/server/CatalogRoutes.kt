/*
 * Stand-in for the app's backend, written for this project (not the real service): the catalogue
 * of places and rooms, and the schedule of a place. Field names are the ones the app reads:
 * places and rooms as app.hotel.cache.VenueParser (toPlace, toRoom) and RateParser.parseRates read
 * them, the {data:[…], hash} body VenueParser.parseVenueBundle takes; the schedule as
 * app.schedule3.ScheduleDTO / ScheduleIntervalDTO(Serializer) decode it for
 * ScheduleRepository.load; the reservation gaps as ScheduleRepository.getReservationGap reads them;
 * and the content snapshot MultiTypeHolder.fetchSnapshot reads ({version, minAppVersion}: the
 * version is a number derived from the catalogue served, so it changes when the catalogue does,
 * and minAppVersion the seed's minAppVersion "a.b.c" as a*10000 + b*100 + c).
 */
package stubs.server

import java.security.MessageDigest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

private fun JsonObjectBuilder.opt(key: String, value: String?) { if (value != null) put(key, value) }
private fun JsonObjectBuilder.opt(key: String, value: Number?) { if (value != null) put(key, value) }

/** VenueParser.toPlace: minutes of the day for the hours, minPrice in roubles, flags as booleans. */
private fun State.placeJson(p: SeedPlace, origin: String): JsonObject = buildJsonObject {
    val rooms = roomsOf(p.id)
    put("id", p.id)
    put("name", p.name)
    put("URLName", p.slug)
    put("address", p.address)
    opt("addressShort", p.addressShort)
    opt("addressDetails", p.addressDetails)
    putJsonArray("subway") {
        p.metro.forEach { m -> add(buildJsonObject { put("name", m.name); putJsonArray("color") { m.color.forEach { add(it) } }; opt("distanceTime", m.walk) }) }
    }
    opt("distanceTime", p.metro.firstOrNull()?.walk)
    put("openTime", State.minutes(p.open))
    put("lateEndTime", State.minutes(p.lateEnd))
    put("closeTime", State.minutes(p.close))
    put("isClosed", p.closed)
    put("notQualified", rooms.none { it.qualified })
    opt("minPrice", rooms.filter { !it.closed && it.kind != "parking" }.flatMap { r -> r.prices.hourly.map { it.price } }.minOrNull())
    put("premium", p.premium)
    put("toilets", p.toilets)
    if (p.lat != null && p.lon != null) putJsonObject("geo") { put("lat", p.lat); put("lon", p.lon) }
    p.features.forEach { put(it, true) }
    opt("kitchenArea", p.kitchenArea)
    opt("waitingRoom", p.waitingRoom)
    putJsonArray("photo") { photos(origin, "place-${p.id}", p.name, p.photos) }
    // The way-in details, as VenueParser.toVisitDetails reads them (the password only where hidden
    // details are read).
    opt("route", p.route)
    if (p.parking.isNotEmpty()) putJsonArray("parking") { p.parking.forEach { add(buildJsonObject { put("title", it.title); opt("description", it.description) }) } }
    if (p.wifi.isNotEmpty()) putJsonObject("wifi") {
        putJsonArray("networks") { p.wifi.forEach { add(buildJsonObject { put("name", it.name); opt("speed", it.speed) }) } }
        opt("password", p.wifiPassword)
    }
    if (p.wifiUnstable) put("wifiUnstable", true)
    if (p.categoryLinks.isNotEmpty()) putJsonArray("categoryLinks") { p.categoryLinks.forEach { add(buildJsonObject { put("category", it.category); opt("roomsCount", it.roomsCount) }) } }
}

/** The [count] placeholder photos of [key] ("room-21"), as VenueParser.toPhoto reads them, served by /photos/. */
private fun kotlinx.serialization.json.JsonArrayBuilder.photos(origin: String, key: String, name: String, count: Int) {
    for (n in 1..count) add(buildJsonObject { put("full", "$origin/photos/$key-$n.png"); put("desc", "$name, $n") })
}

private fun rateJson(r: SeedRate, withTime: Boolean = true): JsonObject = buildJsonObject {
    if (withTime) putJsonObject("time") { put("start", State.minutes(r.from)); put("end", State.minutes(r.to)) }
    put("price", r.price)
    opt("priceOld", r.priceOld)
    r.days?.let { days -> putJsonArray("days") { days.forEach { add(it) } } }
    if (r.personsFrom != null || r.personsTo != null) putJsonObject("persons") { opt("start", r.personsFrom); opt("end", r.personsTo) }
}

/** VenueParser.toRoom, with pricingPlan as RateParser.parseRates reads it. */
private fun roomJson(r: SeedRoom, origin: String): JsonObject = buildJsonObject {
    put("id", r.id)
    put("place", r.place)
    put("name", r.name)
    put("URLName", r.slug)
    put("kind", r.kind)
    opt("area", r.area)
    opt("capacity", r.capacity)
    opt("comfortCapacity", r.comfortCapacity)
    put("rentable", r.rentable)
    put("isClosed", r.closed)
    put("qualified", r.qualified)
    put("premium", r.premium)
    opt("subtitle", r.subtitle)
    opt("cardSubtitle", r.cardSubtitle)
    opt("color", r.color)
    opt("colorOccupied", r.colorOccupied)
    opt("searchOrder", r.searchOrder)
    put("hasPeopleNumberPrices", r.hasPeopleNumberPrices)
    put("hasStationaryMassageTable", r.hasStationaryMassageTable)
    put("isGroupRoom", r.isGroupRoom)
    opt("rating", r.rating)
    put("ratingsCount", r.ratingsCount)
    putJsonArray("photo") { photos(origin, "room-${r.id}", r.name, r.photos) }
    putJsonObject("pricingPlan") {
        putJsonArray("hourly") { r.prices.hourly.forEach { add(rateJson(it)) } }
        r.prices.morning?.let { put("morning", rateJson(it)) }
        putJsonArray("daily") { r.prices.daily.forEach { add(rateJson(it, withTime = false)) } }
        opt("vat", r.prices.vat)
        opt("vatMethod", r.prices.vatMethod)
    }
}

/** {error, message, data:[…], hash}: the hash changes whenever the listed data changes. */
private fun listReply(items: List<JsonObject>): Reply {
    val data = JsonArray(items)
    val hash = MessageDigest.getInstance("SHA-256").digest(data.toString().toByteArray())
        .take(8).joinToString("") { "%02x".format(it) }
    return Envelope.ok(data, mapOf("hash" to JsonPrimitive(hash)))
}

private fun Call.intParam(name: String): Int? =
    query[name]?.let { it.toIntOrNull() ?: throw ApiError(400, "bad parameter $name", 400) }

/** ScheduleIntervalDTO: others' bookings show only when a room is taken; the user's own carry their details. */
internal fun State.intervalJson(r: Reservation, mine: Boolean): JsonObject = buildJsonObject {
    put("start", State.iso(r.start))
    put("duration", r.duration)
    put("roomId", r.roomId)
    put("isOwned", mine)
    put("canceled", r.canceled)
    if (mine) {
        put("id", r.id)
        put("owner", users[r.owner]?.let { listOfNotNull(it.firstName, it.lastName).joinToString(" ").takeIf { n -> n.isNotBlank() } })
        put("code", r.code)
        opt("comment", r.comment)
        put("persons", r.persons)
        putJsonArray("stuff") { r.stuff.forEach { kind -> add(buildJsonObject { put("kind", kind.substringBefore('/')) }) } }
    }
}

fun catalogRoutes(state: State): List<Route> = listOf(
    // The catalogue's "places" label (HotelInfoCache/DoorHost, missing in the app, fetch by label):
    // all places, or one with ?id=; ?lang= is accepted and names are served as seeded.
    Route("GET", "/api/places") { call ->
        call.userPhoneOrNull()
        val id = call.intParam("id")
        listReply(state.places.filter { id == null || it.id == id }.map { state.placeJson(it, call.origin) })
    },
    // The "rooms" label: all rooms, or ?id= one room, or ?place= the rooms of one place.
    Route("GET", "/api/rooms") { call ->
        call.userPhoneOrNull()
        val id = call.intParam("id")
        val place = call.intParam("place")
        listReply(state.rooms.filter { (id == null || it.id == id) && (place == null || it.place == place) }.map { roomJson(it, call.origin) })
    },
    // ScheduleRepository.load: ?start=<epoch s>&days=&place=<id|-1>&v=2 → {intervals:[…]}, the
    // bookings of the place's rooms overlapping the window; place -1 (the favourites' schedule,
    // signed in) those of every room, the app keeps its favourite rooms' columns.
    Route("GET", "/api/schedule") { call ->
        val startMillis = (call.param("start").toLongOrNull() ?: throw ApiError(400, "bad start", 400)) * 1000
        val days = call.intParam("days")?.takeIf { it in 1..62 } ?: throw ApiError(400, "days must be 1..62", 400)
        val placeId = call.intParam("place") ?: throw ApiError(400, "missing place", 400)
        val me = if (placeId == -1) call.requireUserPhone() else call.userPhoneOrNull()
        if (placeId != -1 && state.place(placeId) == null) throw ApiError(301, "no such place", 404)
        val endMillis = startMillis + days * 86_400_000L
        val rooms = if (placeId == -1) state.rooms.map { it.id }.toSet() else state.roomsOf(placeId).map { it.id }.toSet()
        val intervals = state.reservations
            .filter { it.roomId in rooms && it.start < endMillis && it.start + it.duration * 60_000L > startMillis }
            .filter { r -> val mine = me != null && r.owner == me; !r.canceled || mine }
            .sortedBy { it.start }
            .map { state.intervalJson(it, me != null && it.owner == me) }
        Envelope.ok(buildJsonObject { put("intervals", JsonArray(intervals)) })
    },
    // ScheduleRepository.getReservationGap: minutes to keep free between bookings.
    Route("GET", "/api/site-variables") { _ ->
        Envelope.ok(buildJsonObject {
            put("minReservationsGap", state.seed.minReservationsGap)
            put("minReservationsGapParking", state.seed.minReservationsGapParking)
            // The search filters (SearchFiltersLoader, parseFeatures).
            put("features", kotlinx.serialization.json.Json.encodeToJsonElement(kotlinx.serialization.serializer<Map<String, SeedFeature>>(), state.seed.searchFeatures))
            put("featuresGroups", JsonArray(state.seed.featureGroups.map { JsonPrimitive(it) }))
        })
    },
    Route("GET", "/api/content/snapshot") { call ->
        call.session()
        val catalogue = state.places.map { state.placeJson(it, call.origin) } + state.rooms.map { roomJson(it, call.origin) }
        val digest = MessageDigest.getInstance("SHA-256").digest(JsonArray(catalogue).toString().toByteArray())
        val version = ((digest[0].toInt() and 0x7f) shl 24) or ((digest[1].toInt() and 0xff) shl 16) or
            ((digest[2].toInt() and 0xff) shl 8) or (digest[3].toInt() and 0xff)
        val min = state.seed.minAppVersion?.split('.')?.map { it.toIntOrNull() ?: 0 }?.let { p ->
            p.getOrElse(0) { 0 } * 10000 + p.getOrElse(1) { 0 } * 100 + p.getOrElse(2) { 0 }
        } ?: 0
        Envelope.ok(buildJsonObject { put("version", version); put("minAppVersion", min) })
    },
)
