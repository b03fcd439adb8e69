/*
 * Turns two raw JSON response bodies, one of places and one of rooms, into a Catalog of domain
 * objects. parseVenueBundle parses each body, reads its top-level data array and maps every
 * element through toPlace or toRoom, and builds the version string from a hash of each body. Small
 * JsonObject extension readers normalise loosely typed fields: blank strings, non-string
 * primitives and non-finite numbers become null, and optional values fall back to defaults. A
 * missing required field or a malformed container throws FormatException and aborts the whole
 * bundle, while bad optional sub-items such as photos, metro stations or category links are
 * silently skipped.
 */
package app.hotel.cache

import app.api2.ApiResponse
import app.booking4.AccessCode
import app.buffer.ProfileCallback
import app.api2.FormatException
import app.geo.Catalog
import app.geo.CategoryLink
import app.geo.GeoPoint
import app.geo.MetroStation
import app.geo.Network
import app.geo.OfficeFeature
import app.geo.Photo
import app.geo.Place
import app.geo.PlaceDetails
import app.geo.PlaceParking
import app.geo.Room
import app.geo.RoomType
import app.geo.ServiceClass
import app.geo.Venue
import app.geo.VisitDetails
import app.geo.WiFiAccess
import app.geo.WorkingHours
import app.net.toValidUri
import common.Money
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import java.security.MessageDigest
import kotlin.math.roundToLong

internal object VenueParser {

    // Category slugs: lowercase ASCII letters, digits, underscores and hyphens, up to 80
    // characters, starting with a letter or digit; anything else is dropped.
    private val SLUG_PATTERN = Regex("[a-z0-9][a-z0-9_-]{0,79}")

    /**
     * Maps photo type strings to room types; toPhoto drops any string not listed here.
     */
    private val PLACE_TYPES = mapOf(
        "main" to RoomType.MAIN,
        "waitingRoom" to RoomType.WAITING_ROOM,
        "kitchen" to RoomType.KITCHEN,
        "wc" to RoomType.WC,
    )

    /**
     * Each key whose value reads as true adds the paired feature to a place; absent, false or
     * unreadable keys add nothing.
     */
    private val FEATURE_FLAGS = mapOf(
        "hasMeetingRoom" to OfficeFeature.MEETING_ROOM,
        "hasGroupRoom" to OfficeFeature.GROUP_ROOM,
        "hasMassageRoom" to OfficeFeature.MASSAGE_ROOM,
        "onFirstFloor" to OfficeFeature.FIRST_FLOOR,
        "hasCoffeeMachine" to OfficeFeature.COFFEE_MACHINE,
        "hasGoodWifi" to OfficeFeature.GOOD_WIFI,
        "hasChildrenRoom" to OfficeFeature.CHILDREN_ROOM,
    )

    @Throws(FormatException::class)
    fun parseVenueBundle(bodies: ActionRowBinding): Catalog {
        val placesJson = ProfileCallback.parseResponse(ApiResponse(bodies.primary))
        val roomsJson = ProfileCallback.parseResponse(ApiResponse(bodies.secondary))

        // The version is the places hash and the rooms hash joined by a colon, for example
        // "abc:def", so a change in either body changes the version.
        return Catalog(
            revision = listOf(
                placesJson.hash(bodies.primary),
                roomsJson.hash(bodies.secondary),
            ).joinToString(":"),
            places = placesJson.dataObjects().mapTo(ArrayList()) { toPlace(it) },
            rooms = roomsJson.dataObjects().mapTo(ArrayList()) { toRoom(it) },
        )

    }

    /**
     * Requires a data array whose every element is an object; a missing array or even one
     * non-object element throws instead of being skipped.
     */
    private fun JsonObject.dataObjects(): List<JsonObject> =
        (this["data"] as? JsonArray ?: throw FormatException()).map { it as? JsonObject ?: throw FormatException() }

    private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.simpleString()

    private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull

    // Accepts "true"/"false" as well as numbers (non-zero is true).
    private fun JsonObject.bool(key: String): Boolean? =
        when ((this[key] as? JsonPrimitive)?.content) {
            "true" -> true
            "false" -> false
            else -> int(key)?.let { it != 0 }
        }

    /**
     * Rejects infinities and also NaN, because NaN fails the comparison, so callers only ever
     * receive finite numbers.
     */
    private fun JsonObject.float(key: String): Double? =
        (this[key] as? JsonPrimitive)?.doubleOrNull?.takeIf { Math.abs(it) <= Double.MAX_VALUE }

    /**
     * Premium 2 and 1 map to their classes; any other number, a missing key or a non-integer value
     * falls back to STANDARD.
     */
    private fun JsonObject.myPremium(): ServiceClass = when (int("premium")) {
        2 -> ServiceClass.PREMIUM
        1 -> ServiceClass.BUSINESS
        else -> ServiceClass.STANDARD
    }

    // A single string value is treated as a one-element list.
    private fun JsonObject.strList(key: String): List<String> =
        when (val element = this[key]) {
            is JsonArray -> element.mapNotNull { (it as? JsonPrimitive)?.simpleString() }
            is JsonPrimitive -> listOfNotNull(element.simpleString())
            else -> emptyList()
        }

    // Trimmed string content; null for JSON null, non-string primitives and blank text.
    private fun JsonPrimitive.simpleString(): String? =
        content.takeIf { this != JsonNull && isString }?.trim()?.takeIf { it.isNotBlank() }

    /**
     * Zero, negative, missing or non-integer values throw, so every parsed Place and Room has a
     * positive id.
     */
    @Throws(FormatException::class)
    private fun JsonObject.requirePositiveInt(key: String): Int =
        int(key)?.takeIf { it > 0 } ?: throw FormatException()

    /**
     * A missing or non-array value, and any non-object element, is ignored, which yields an empty
     * or shorter list instead of an error.
     */
    private fun JsonObject.objectList(key: String): List<JsonObject> =
        (this[key] as? JsonArray).orEmpty().filterIsInstance<JsonObject>()

    /**
     * Only id, name and URLName are required; every other field has a default or is nullable, so
     * sparse records still parse. minPrice must be a non-negative number within the bound, is
     * scaled to hundredths and rounded, so 12.5 becomes Money(1250).
     */
    fun toPlace(value: JsonObject): Place = Place(
        id = value.requirePositiveInt("id"), name = value.str("name") ?: throw FormatException(),
        slug = value.str("URLName") ?: throw FormatException(), address = value.str("address").orEmpty(),
        addressDetails = value.str("addressDetails"), metro = value.objectList("subway").mapNotNull { toMetroStation(it) },
        // Minutes since midnight; out-of-range values fall back to the default hours.
        bookingHours = run {
            val openTime = value.int("openTime") ?: 540
            val lateEndTime = value.int("lateEndTime") ?: 1320
            // The open time must lie in 0..1439 and the end must be at least one minute later and
            // at most 1440; for example open 600 with end 600 fails the check and yields
            // WorkingHours.DEFAULT.
            if (openTime >= 0 && openTime < 1440 && openTime + 1 <= lateEndTime && lateEndTime < 1441) {
                WorkingHours(openTime, lateEndTime)
            } else {
                WorkingHours.DEFAULT
            }
        },
        isClosed = value.bool("isClosed") == true, isPartner = value.bool("notQualified") == true,
        lockCloseMinute = value.int("closeTime") ?: 1380,
        photos = value.objectList("photo").mapNotNull { it.toPhoto() },
        minPrice = value.float("minPrice")
            ?.takeIf { it in 0.0..9.223372036854776E16 }
            ?.let { Money((it * 100).roundToLong()) },
        walkTime = value.str("distanceTime"), waitingRoom = value.str("waitingRoom"),
        prepositionalName = value.str("prepositionalName"), shortAddress = value.str("addressShort"),
        level = value.myPremium(), toilets = value.int("toilets") ?: 0,
        location = (value["geo"] as? JsonObject).let { geo ->
            val lat = geo?.float("lat")
            val lon = geo?.float("lon")
            // A zero on either axis counts as missing, as does any value outside the latitude or
            // longitude range, and either case leaves location null.
            if (lat != null && lon != null && lat != 0.0 && lon != 0.0 &&
                lat in -90.0..90.0 && lon in -180.0..180.0
            ) {
                GeoPoint(lat, lon)
            } else {
                null
            }
        },
        features = buildSet {
            // Flags are checked in map order, and the set ignores repeats.
            FEATURE_FLAGS.forEach { (k, v) -> if (value.bool(k) == true) add(v) }
            // A positive kitchen area or any non-blank kitchen description is enough to add
            // KITCHEN, with no flag needed.
            if ((value.float("kitchenArea") ?: 0.0) > 0 || value.str("kitchenDesc") != null) add(OfficeFeature.KITCHEN)
        }.toList(),
        categoryLinks = (value["categoryLinks"] as? JsonArray).orEmpty().mapNotNull { el ->
            val slug = when (el) { is JsonObject -> el.str("category"); is JsonPrimitive -> el.simpleString(); else -> null }
                ?.takeIf { SLUG_PATTERN.matches(it) } ?: return@mapNotNull null
            // Entries may be objects with a category key or bare strings; a slug that fails
            // SLUG_PATTERN drops the entry, and roomsCount can only come from the object form.
            CategoryLink(
                key = slug,
                roomsCount = (el as? JsonObject)?.int("roomsCount"),
            )
        },
    )

    @Throws(FormatException::class)
    fun toRoom(value: JsonObject): Room {
        // Both ids are read before the Room is built because qualifiedTeamEvents also tests them
        // against Venue's id sets, which can mark a room qualified even when the qualified flag is
        // absent.
        val id = value.requirePositiveInt("id")
        val placeId = value.requirePositiveInt("place")
        // rentable defaults to true when absent, unlike the other booleans, which default to
        // false; rating is clamped into 0..1, and zero or negative area, capacity and
        // comfortCapacity become null.
        return Room(
            id = id, placeId = placeId,
            name = value.str("name") ?: throw FormatException(), slug = value.str("URLName") ?: throw FormatException(),
            kind = value.str("kind") ?: "room", area = value.float("area")?.takeIf { it > 0 },
            capacity = value.int("capacity")?.takeIf { it > 0 },
            isRentable = value.bool("rentable") ?: true, isClosed = value.bool("isClosed") == true,
            isQualified = value.bool("qualified") == true || id in Venue.LOBBY_ROOM_IDS || placeId in Venue.SPECIAL_PLACE_IDS,
            photos = value.objectList("photo").mapNotNull { it.toPhoto() },
            pricing = RateParser.parseRates(value["pricingPlan"] as? JsonObject),
            profile = value.str("cardSubtitle"), localName = value.str("localName"), colorHex = value.str("color"),
            hasGuestSurcharge = value.bool("hasPeopleNumberPrices") ?: false,
            comfortCapacity = value.int("comfortCapacity")?.takeIf { it > 0 },
            subtitle = value.str("subtitle"), level = value.myPremium(),
            hasStationaryMassageTable = value.bool("hasStationaryMassageTable") == true,
            isGroupRoom = value.bool("isGroupRoom") == true,
            rating = value.float("rating")?.coerceIn(0.0, 1.0),
            ratingsCount = value.int("ratingsCount") ?: 0, searchOrder = value.int("searchOrder"),
            occupiedColorHex = value.str("colorOccupied")?.let { parseColorTintToHex(it) },
        )
    }

    /**
     * A station without a usable name yields null, and toPlace drops it; its colour may be a
     * single string or an array.
     */
    fun toMetroStation(value: JsonObject): MetroStation? = value.str("name")?.let {
        MetroStation(name = it, lines = value.strList("color"), walkTime = value.str("distanceTime"))
    }

    /**
     * The first present of full, small and thumb becomes the full URL and fills any missing size,
     * so a photo with only thumb set gets three equal URLs; a photo with none of them is skipped.
     */
    private fun JsonObject.toPhoto(): Photo? =
        (str("full") ?: str("small") ?: str("thumb"))?.let { full ->
            Photo(
                thumb = str("thumb") ?: full, small = str("small") ?: full,
                full = full, caption = str("desc"), colorHex = str("color"),
                kinds = strList("type").mapNotNull { PLACE_TYPES[it] }.toSet(),
                listOrder = int("placeListOrder"), isPortrait = bool("portrait") == true,
                thumbhash = str("th")?.takeIf { it.isNotBlank() },
                video = str("video")?.toValidUri()?.toASCIIString(),
            )
        }

    // Uses the server-provided hash, else a SHA-256 hex digest of the raw body.
    private fun JsonObject.hash(body: String): String = str("hash") ?: MessageDigest
        .getInstance("SHA-256")
        .digest(body.encodeToByteArray())
        .joinToString("") { "%02x".format(it.toInt() and 0xff) }

    /**
     * `colorOccupied` value -> `#rrggbb`, or `null` if unparseable. Accepts two forms:
     *  - hex: `#abc` / `#abcdef`. 3-digit notation gets each char doubled (#abc → #aabbcc);
     *    6-digit is passed through.
     *  - rgb: `rgb(247, 149, 51)` / `rgb(0,0,0)` — parenthesis-wrapped
     *    triplet of decimal numbers.
     */
    private fun parseColorTintToHex(raw: String): String? {
        val value = raw.trim().toString()
        return when {
            // Hex form: three digits are doubled, six are returned unchanged, and any other length
            // gives null.
            value.startsWith("#") -> {
                val digits = value.drop(1)
                when (digits.length) {
                    // For example "#f80" becomes "#ff8800".
                    3 -> "#" + digits.map { "$it$it" }.joinToString("")
                    6 -> value
                    else -> null
                }
            }

            value.startsWith("rgb") -> {
                // Takes the text between the first "(" and the following ")"; without a "(" the
                // body is empty, splits into a single token and returns null, and components
                // beyond the third are ignored.
                val body = value.substringAfter('(', "").substringBefore(')', "")
                    .split(',')
                    .take(3)
                    .takeIf { it.size == 3 } ?: return null
                // Each component must parse as a finite number, or the whole colour is null; it is
                // truncated to an integer and written as two hex digits, so rgb(247, 149, 51)
                // gives #f79533.
                val bytes = body.map { token ->
                    token.trim().toDoubleOrNull()
                        ?.takeIf { Math.abs(it) <= Double.MAX_VALUE }
                        ?: return null
                }
                "#" + bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
            }

            else -> null
        }
    }

    /**
     * The way-in details of a place or room item (HotelInfoCache.parseCommonInfo): the route text,
     * the parking entries, the Wi-Fi networks with their password, whether the Wi-Fi is unstable and
     * the way-in photos. The password is kept only with [includeHidden] (CenterLoader sets it for an
     * admin's own booking of the room); otherwise it is left out.
     */
    /**
     * The details a place's page shows (PageLoader): its metro stations as toPlace reads them, its
     * description (HTML) as content blocks and its way-in details without hidden ones.
     */
    fun toPlaceDetails(value: JsonObject): PlaceDetails = PlaceDetails(
        ArrayList(value.objectList("subway").mapNotNull { toMetroStation(it) }),
        value.str("description")?.let { HtmlContentParser.parseBlocks(org.jsoup.Jsoup.parseBodyFragment(it).body()) }.orEmpty(),
        toVisitDetails(value, false),
    )

    fun toVisitDetails(value: JsonObject, includeHidden: Boolean): VisitDetails {
        val wifi = value["wifi"] as? JsonObject
        return VisitDetails(
            route = value.str("route"),
            parking = value.objectList("parking").mapNotNull { item ->
                item.str("title")?.let { PlaceParking(it, item.str("description")) }
            },
            wifi = wifi?.let {
                WiFiAccess(
                    networks = it.objectList("networks").mapNotNull { network ->
                        network.str("name")?.let { name -> Network(name, network.int("speed")) }
                    },
                    password = it.str("password")?.takeIf { includeHidden }?.let(::AccessCode),
                )
            },
            isWifiUnstable = value.bool("wifiUnstable") == true,
            photos = value.objectList("wayInPhoto").mapNotNull { it.toPhoto() },
        )
    }
}
