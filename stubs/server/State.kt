/*
 * Stand-in for the app's backend, written for this project (not the real service): the in-memory
 * state, loaded from seed.json at start. Centres (places) with rooms, prices, opening hours and
 * equipment, one user, and a few reservations placed relative to the start day. Requests are
 * handled one at a time on the server's single thread, so the state needs no locks.
 */
package stubs.server

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class SeedUser(val phone: String, val firstName: String? = null, val lastName: String? = null, val cards: List<SeedCard> = emptyList())

/** A card the user saved on an earlier payment (the profile's paymentTokens). */
@Serializable
class SeedCard(val userId: String, val label: String, val style: String? = null, val gateway: String? = null)

@Serializable
class SeedMetro(val name: String, val color: List<String> = emptyList(), val walk: String? = null)

@Serializable
class SeedPlace(
    val id: Int, val name: String, val slug: String, val address: String,
    val addressShort: String? = null, val addressDetails: String? = null,
    val metro: List<SeedMetro> = emptyList(),
    val open: String = "09:00", val lateEnd: String = "22:00", val close: String = "23:00",
    val closed: Boolean = false, val premium: Int = 0, val toilets: Int = 0,
    val lat: Double? = null, val lon: Double? = null,
    /** Keys of VenueParser's flags: hasMeetingRoom, hasGroupRoom, hasCoffeeMachine, hasGoodWifi… */
    val features: List<String> = emptyList(),
    val kitchenArea: Double? = null, val waitingRoom: String? = null,
    /** How many placeholder photos the place has (CatalogRoutes.kt, /photos/). */
    val photos: Int = 0,
    /** The way in (VenueParser.toVisitDetails): the written route, the parking, the Wi-Fi. */
    val route: String? = null,
    val parking: List<SeedParking> = emptyList(),
    val wifi: List<SeedNetwork> = emptyList(),
    val wifiPassword: String? = null,
    val wifiUnstable: Boolean = false,
    /** The search categories the place belongs to (VenueParser's categoryLinks), with its rooms in each. */
    val categoryLinks: List<SeedCategoryLink> = emptyList(),
)

@Serializable
class SeedCategoryLink(val category: String, val roomsCount: Int? = null)

@Serializable
class SeedParking(val title: String, val description: String? = null)

@Serializable
class SeedNetwork(val name: String, val speed: Int? = null)

/** One price line; times are "HH:mm" in the place's zone, days 0 = Sunday … 6 = Saturday. */
@Serializable
class SeedRate(
    val days: List<Int>? = null, val from: String = "00:00", val to: String = "24:00",
    val price: Double, val priceOld: Double? = null, val personsFrom: Int? = null, val personsTo: Int? = null,
)

@Serializable
class SeedPrices(
    val hourly: List<SeedRate> = emptyList(),
    val morning: SeedRate? = null,
    val daily: List<SeedRate> = emptyList(),
    val vat: Int? = null, val vatMethod: String? = null,
)

@Serializable
class SeedRoom(
    val id: Int, val place: Int, val name: String, val slug: String, val kind: String = "room",
    val area: Double? = null, val capacity: Int? = null, val comfortCapacity: Int? = null,
    val rentable: Boolean = true, val closed: Boolean = false, val qualified: Boolean = false,
    val premium: Int = 0, val subtitle: String? = null, val cardSubtitle: String? = null,
    val color: String? = null, val colorOccupied: String? = null, val searchOrder: Int? = null,
    val hasPeopleNumberPrices: Boolean = false, val hasStationaryMassageTable: Boolean = false,
    val isGroupRoom: Boolean = false, val rating: Double? = null, val ratingsCount: Int = 0,
    val prices: SeedPrices = SeedPrices(),
    /** The search filters' options the room has: feature id → option ids (SearchRoutes.kt). */
    val features: Map<String, List<Int>> = emptyMap(),
    /** How many placeholder photos the room has (CatalogRoutes.kt, /photos/). */
    val photos: Int = 0,
)

@Serializable
class SeedEquipmentType(val id: String, val title: String)

/** A kind of equipment that can be added to a booking, its stock per place and type, and its price. */
@Serializable
class SeedEquipment(
    val kind: String, val name: String, val types: List<SeedEquipmentType>,
    val stock: Map<String, Map<String, Int>> = emptyMap(), val price: Double, val hourly: Boolean = false,
)

/** A reservation, [day] days after the server's start day, starting at [start] in the place's zone. */
@Serializable
class SeedReservation(
    val room: Int, val day: Int, val start: String, val duration: Int, val persons: Int = 1,
    val mine: Boolean = false, val comment: String? = null, val stuff: List<String> = emptyList(),
    /** False for a booking still to be paid (PaymentRoutes.kt). */
    val paid: Boolean = true,
    /** Set for a booking that is on at the server's start: it began this many minutes before (day and start unused). */
    val startedMinutesAgo: Int? = null,
)

/** A kind of room problem the user can report (ApiService.listProblemTypes). */
@Serializable
class SeedProblemType(val code: String, val title: String, val countable: Boolean = false)

/** A promo code (/api/set-discount): for new clients only, or no longer running. */
@Serializable
class SeedPromo(val code: String, val newClientsOnly: Boolean = false, val ended: Boolean = false)

/** A document page (DocumentRoutes.kt): a title and its paragraphs, per language code. */
@Serializable
class SeedDocument(val title: String, val paragraphs: List<String>)

/** The app's latest release that the update manifest names (StaticRoutes.kt). */
@Serializable
class SeedRelease(val packageName: String, val versionCode: Long, val versionName: String, val minSdk: Int)

@Serializable
class Seed(
    val timeZone: String = "Europe/Moscow",
    val minReservationsGap: Int = 0,
    val minReservationsGapParking: Int = 0,
    /** Oldest app version served; an older X-Client-Version gets error 106 with this minVersion. */
    val minAppVersion: String? = null,
    val user: SeedUser,
    val places: List<SeedPlace>,
    val rooms: List<SeedRoom>,
    val equipment: List<SeedEquipment> = emptyList(),
    val reservations: List<SeedReservation> = emptyList(),
    val problemTypes: List<SeedProblemType> = emptyList(),
    val promoCodes: List<SeedPromo> = emptyList(),
    /** "consent", "policy", "framework" → language code → document. */
    val documents: Map<String, Map<String, SeedDocument>> = emptyMap(),
    val release: SeedRelease? = null,
    /** The search filters (/api/site-variables' features, SearchRoutes.kt) and their groups' names. */
    val searchFeatures: Map<String, SeedFeature> = emptyMap(),
    val featureGroups: List<String> = emptyList(),
    /** The search categories /api/categories lists (FeedParser.parseCategories' objects). */
    val searchCategories: List<kotlinx.serialization.json.JsonObject> = emptyList(),
    /** Guests' reviews of the rooms (ReviewRoutes.kt). */
    val reviews: List<SeedReview> = emptyList(),
    /** The home screen's story highlights (StoryRoutes.kt). */
    val stories: List<SeedHighlight> = emptyList(),
    /** The seed user's invoices (InvoiceRoutes.kt). */
    val invoices: List<SeedInvoice> = emptyList(),
)

class User(val phone: String, var firstName: String?, var lastName: String?) {
    // The profile (UserRoutes.kt): a user who has completed registration (the seed user has) is
    // "confirmed"; a phone that only signed in is not yet.
    var id: Long = 0
    var registered = false
    var patronymic: String? = null
    var email: String? = null
    var sendEmail = false
    var sendSMS = true
    var agreeAds: Boolean? = null
    var showNameOnKiosk = false
    var nameOnKiosk: String? = null
    var showSettingsPopup = true
    /** When the user accepted the rental agreement (PaymentProcessor.updateAgreementDate), epoch ms. */
    var agreementAcceptDate: Long? = null
    /** The user's access keys (/api/key-list, /api/key-add). */
    val keys = ArrayList<String>()
    /** The promo code applied to the account (/api/set-discount), one at a time. */
    var promo: String? = null
    var deletion: DeletionRequest? = null
    /** The user's saved cards (the profile's paymentTokens, /api/user/remove-payment-token). */
    val cards = ArrayList<SeedCard>()
}

/** An account deletion request and the user's reason. */
class DeletionRequest(val id: Long, val reason: String, val createdAt: Long, var status: String = "pending")

class Reservation(
    val id: Long, var roomId: Int, var start: Long, var duration: Int, var persons: Int,
    /** Normalized phone of the owner, or null for someone outside this stand-in. */
    val owner: String?, var comment: String?, val code: String, val stuff: MutableList<String>,
    var canceled: Boolean = false,
    /** The code of the booking's cancel link (ScheduleItemDto.cancelCode, /api/reserve-cancel). */
    val cancelCode: String = "",
    /** Roubles paid toward the booking, and when. */
    var paid: Double = 0.0, var paidAt: Long = 0,
    /** When it was cancelled, and the roubles given back then, in money or as points (ReservationRoutes.kt). */
    var canceledAt: Long = 0, var refunded: Double = 0.0, var refundedAsPoints: Double = 0.0,
    /** The receipt's type (MovementType): "main", or the last prolongation's (BookingChangeRoutes.kt). */
    var movement: String = "main",
    /** When it was ordered (the seed's: at the server's start), or last moved or prolonged: its payment window starts then. */
    var orderedAt: Long = 0,
)

/** An access token: a bootstrap one (user null) or a signed-in user's one. */
class Session(val token: String, val deviceId: String, val user: String?, val expiresAt: Long, val refreshToken: String?)

class RefreshGrant(val token: String, val deviceId: String, val user: String, val expiresAt: Long, var revoked: Boolean = false)

/** A sign-in code sent to a phone. */
class PendingCode(val code: String, val expiresAt: Long, var attemptsLeft: Int)

class State(seedText: String, val accessTtlMillis: Long, val refreshTtlMillis: Long, val clock: () -> Long = System::currentTimeMillis) {
    /** True when [clientVersion] ("android/1.0.1") is older than the seed's minAppVersion. */
    fun isOutdated(clientVersion: String?): Boolean {
        val min = seed.minAppVersion ?: return false
        val version = clientVersion?.substringAfter('/') ?: return false
        val a = version.split('.').map { it.toIntOrNull() ?: 0 }
        val b = min.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d < 0
        }
        return false
    }

    val seed: Seed = Json { ignoreUnknownKeys = true }.decodeFromString(Seed.serializer(), seedText)
    val zone: ZoneId = ZoneId.of(seed.timeZone)
    val places: List<SeedPlace> = seed.places
    val rooms: List<SeedRoom> = seed.rooms
    val users = LinkedHashMap<String, User>()
    val reservations = ArrayList<Reservation>()

    // Sign-in and tokens (AuthRoutes.kt).
    val sessions = HashMap<String, Session>()
    val refreshGrants = HashMap<String, RefreshGrant>()
    val codes = HashMap<String, PendingCode>()
    /** deviceId → phone whose code that device has confirmed, until it takes its tokens. */
    val authorized = HashMap<String, String>()
    /** deviceId → until when that device waits for the user's call to the sign-in line. */
    val awaitedCalls = HashMap<String, Long>()

    // Support tickets and their uploaded photos (TicketRoutes.kt).
    val tickets = ArrayList<Ticket>()
    val ticketPhotos = HashMap<String, ByteArray>()
    // Payment attempts by id, each for one booking's receipt (PaymentRoutes.kt).
    val attempts = LinkedHashMap<String, PayAttempt>()
    val bonusPurchases = ArrayList<BonusPurchase>()
    // Room reviews (ReviewRoutes.kt) and the app's diagnostic reports (TicketRoutes.kt).
    val reviews = ArrayList<Review>()
    /** user → highlight id → the last story number the user was shown (StoryRoutes.kt). */
    val storiesSeen = HashMap<String, HashMap<Int, Int>>()
    val reports = ArrayList<String>()
    /** Users' requests for staff: search wishes, settings calls (UserRoutes.kt). */
    val requests = ArrayList<String>()
    // Fiscal receipts of payments and refunds (FiscalRoutes.kt).
    val fiscals = ArrayList<Fiscal>()
    // The users' invoices (InvoiceRoutes.kt).
    val invoices = ArrayList<Invoice>()
    /** The release the update manifest offers: the seed's, the app's own version, unless a newer one is published. */
    var release: SeedRelease? = seed.release
    // The support chat and the web chat's one-time sign-in codes (ChatRoutes.kt).
    val chat = ArrayList<ChatMessage>()
    val chatReadUpTo = HashMap<String, Long>()
    val webLoginCodes = HashMap<String, Pair<String, Long>>()
    /** deviceId → the push token registered for it, with its user (PushRoutes.kt). */
    val pushTokens = HashMap<String, PushToken>()
    var nextId = 1L
    /** Minutes an order stays payable (State.payBeforeOf; PaymentRoutes.kt refuses a payment after them). */
    var payWindowMinutes = 15

    private var nextReservationId = 1000L
    private val random = java.security.SecureRandom()

    init {
        val user = seed.user
        val phone = normalizePhone(user.phone) ?: error("seed user phone ${user.phone} is not a valid number")
        users[phone] = User(user.phone, user.firstName, user.lastName).also { it.id = nextId++; it.registered = true; it.cards += user.cards }
        require(rooms.all { r -> places.any { it.id == r.place } }) { "a seed room names an unknown place" }
        val today = LocalDate.now(zone)
        for (r in seed.reservations) {
            require(rooms.any { it.id == r.room }) { "a seed reservation names an unknown room ${r.room}" }
            val start = r.startedMinutesAgo?.let { clock() - it * 60_000L }
                ?: today.plusDays(r.day.toLong()).atTime(LocalTime.parse(r.start)).atZone(zone).toInstant().toEpochMilli()
            val made = addReservation(r.room, start, r.duration, r.persons, if (r.mine) phone else null, r.comment, r.stuff)
            // The seed's bookings count as paid when they were made, a week before the start day.
            if (r.paid) {
                made.paid = priceOf(made.roomId, made.start, made.duration, made.persons) ?: 0.0
                made.paidAt = start - 7 * 86_400_000L
                made.owner?.let { addFiscal(it, made.id, "SALE", made.paid, made.paidAt) }
            }
        }
        seedInvoices(phone, today)
        for (r in seed.reviews) {
            val at = today.plusDays(r.day.toLong()).atTime(12, 0).atZone(zone).toInstant().toEpochMilli()
            reviews += Review(nextId++, r.room, "", (r.stars - 1) / 4.0, r.text, at, r.name)
        }
    }

    fun addReservation(roomId: Int, start: Long, duration: Int, persons: Int, owner: String?, comment: String?, stuff: List<String>): Reservation {
        val id = nextReservationId++
        val code = (1000 + (id * 7919 % 9000)).toString()
        val cancelCode = ByteArray(8).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        return Reservation(id, roomId, start, duration, persons, owner, comment, code, stuff.toMutableList(), cancelCode = cancelCode, orderedAt = clock())
            .also { reservations += it }
    }

    /** Until when [r] can be paid: its payment window from the order, and never past its start. */
    fun payBeforeOf(r: Reservation): Long = minOf(r.orderedAt + payWindowMinutes * 60_000L, r.start)

    /**
     * The price in roubles of [roomId] for [minutes] from [start] for [persons]: each minute at the
     * hourly rate that covers its weekday, time and persons; null when some minute has no rate
     * (outside the room's hours). The price segments for a receipt are [priceSegments].
     */
    fun priceOf(roomId: Int, start: Long, minutes: Int, persons: Int): Double? =
        priceSegments(roomId, start, minutes, persons)?.sumOf { it.rate.price * it.minutes / 60.0 }

    class PriceSegment(val rate: SeedRate, val fromMinute: Int, var minutes: Int)

    fun priceSegments(roomId: Int, start: Long, minutes: Int, persons: Int): List<PriceSegment>? {
        val room = room(roomId) ?: return null
        val segments = ArrayList<PriceSegment>()
        for (i in 0 until minutes) {
            val at = java.time.Instant.ofEpochMilli(start + i * 60_000L).atZone(zone)
            val dow = at.dayOfWeek.value % 7
            val minute = at.hour * 60 + at.minute
            val rate = room.prices.hourly.firstOrNull {
                (it.days == null || dow in it.days) && State.minutes(it.from) <= minute && minute < State.minutes(it.to) &&
                    (it.personsFrom == null || persons >= it.personsFrom) && (it.personsTo == null || persons <= it.personsTo)
            } ?: return null
            val last = segments.lastOrNull()
            if (last != null && last.rate === rate && last.fromMinute + last.minutes == minute) last.minutes++
            else segments += PriceSegment(rate, minute, 1)
        }
        return segments
    }

    /** Whether [roomId] has no booking but [except] (other than a cancelled one) overlapping [start, start+minutes). */
    fun isFree(roomId: Int, start: Long, minutes: Int, except: Reservation? = null): Boolean {
        val end = start + minutes * 60_000L
        return reservations.none { it !== except && !it.canceled && it.roomId == roomId && it.start < end && it.start + it.duration * 60_000L > start }
    }

    fun place(id: Int): SeedPlace? = places.firstOrNull { it.id == id }
    fun room(id: Int): SeedRoom? = rooms.firstOrNull { it.id == id }
    fun roomsOf(placeId: Int): List<SeedRoom> = rooms.filter { it.place == placeId }

    companion object {
        private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC)

        /** The app's timestamp form (MessagingUtils.parseIsoTimestamp): UTC, whole seconds. */
        fun iso(millis: Long): String = ISO.format(java.time.Instant.ofEpochMilli(millis))

        /** "HH:mm" (or "24:00") to minutes of the day. */
        fun minutes(hhmm: String): Int = hhmm.substringBefore(':').toInt() * 60 + hhmm.substringAfter(':').toInt()

        /**
         * The app's phone rule (AppUtils.normalizePhone): digits only, an 11-digit number starting
         * with 7 or 8 loses that digit, and the result must be 10 digits starting with 9.
         */
        fun normalizePhone(input: String): String? {
            var digits = input.filter { it in '0'..'9' }
            if (digits.length == 11 && digits[0] in "78") digits = digits.drop(1)
            return digits.takeIf { it.length == 10 && it[0] == '9' }
        }
    }
}
