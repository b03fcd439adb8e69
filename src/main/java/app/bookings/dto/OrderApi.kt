/*
 * The order endpoints the cancel flow and the slot quote use, sent through the given DataFetcher
 * the way the other repositories here call it: a JSON body, the reply's "data" decoded with
 * DataFetcher.json. The paths are named after the action (not named anywhere in the code; this
 * project's choice). The Int the callers pass (0 for cancel and quote) is kept as given; none of
 * these methods reads it.
 */
package app.bookings.dto

import app.api.FailureReason
import app.api.ReservationException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.booking4.AccessCode
import app.booking4.Refund2
import app.cart.ItemKind
import app.receipt.ReceiptDTO
import app.booking4.BookingTarget
import app.booking4.MoveQuote
import app.booking4.MoveWarning
import app.booking4.RepeatCheck
import app.booking4.RepeatRule
import app.booking4.SelectionResult
import app.cart.Cart
import cart.dto.CartQueryDTO
import cart.dto.RepeatOrdersBody
import cart.dto.RepeatOrdersBodySerializer
import cart.dto.RepeatOrdersBodyState
import cart.dto.RepeatOrdersDTOSerializer
import cart.dto.ReviewDTO
import common.Money
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

class OrderApi(private val fetcher: DataFetcher, val mode: Int) {

    /** The price receipt for reserving the given slot (room, start, duration, persons). */
    suspend fun getReserveReceipt(kind: ItemKind): app.billing2.Receipt {
        val body = buildJsonObject {
            put("room", kind.room)
            put("start", kind.startMillis)
            put("duration", kind.duration)
            put("persons", kind.persons)
        }
        // The server's refusal reaches Quoter as the ServiceException it turns into a Failed quote.
        val data = try {
            fetcher.fetchData(ApiRequest("/api/reserve-receipt", requestBody = body.toString()))
        } catch (e: app.api2.ApiException) {
            throw app.error.ServiceException(app.error.ErrorKind.REFUSED, e.code, e.detail)
        } catch (e: java.io.IOException) {
            throw app.error.ServiceException(app.error.ErrorKind.NO_CONNECTION, null, null)
        } ?: throw FormatException()
        return DataFetcher.json.decodeFromJsonElement(ReceiptDTO.serializer(), data).toModel()
    }

    /** The refund the server would give now for cancelling the booking behind [code]. */
    suspend fun getCancelDetails(code: AccessCode): Refund2 {
        val body = buildJsonObject { put("code", code.value) }
        val data = fetcher.fetchData(ApiRequest("/api/reserve-cancel-details", requestBody = body.toString()))
            ?: throw FormatException()
        return DataFetcher.json.decodeFromJsonElement(RefundDTO.serializer(), data).toDomain()
    }

    /**
     * Sends a prepared order request and decodes the reply's receipt. A signed-in request goes
     * through fetchData (no data is an error); otherwise fetchDataOrNull, where no data is too.
     */
    suspend fun execute(request: ApiRequest, signedIn: Boolean): Receipt {
        val data = (if (signedIn) fetcher.fetchData(request) else fetcher.fetchDataOrNull(request))
            ?: throw FormatException()
        return DataFetcher.json.decodeFromJsonElement(Receipt.serializer(), data)
    }

    /**
     * Splits booking [bookingId] at [time] (ms) into two bookings and gives the split's receipt id,
     * paid afterwards like a prolongation (MovementType.SPLIT). A server refusal is REFUSED (300:
     * SIGNED_OUT), a lost connection or a malformed reply UNCERTAIN, as the split may have happened.
     */
    suspend fun split(bookingId: Long, time: Long): Long {
        val body = buildJsonObject {
            put("id", bookingId)
            put("time", time)
        }
        return try {
            val data = (fetcher.fetchData(ApiRequest("/api/reserve-split", requestBody = body.toString()))
                ?: throw FormatException()).jsonObject
            data["id"]?.jsonPrimitive?.long?.takeIf { it > 0 } ?: throw FormatException()
        } catch (e: app.api2.ApiException) {
            val reason = if (e.statusCode == 300) FailureReason.SIGNED_OUT else FailureReason.REFUSED
            throw ReservationException(reason, e.detail)
        } catch (e: app.auth.NetworkException) {
            throw ReservationException(FailureReason.SIGNED_OUT)
        } catch (e: FormatException) {
            throw ReservationException(FailureReason.UNCERTAIN)
        } catch (e: java.io.IOException) {
            throw ReservationException(FailureReason.UNCERTAIN)
        } catch (e: IllegalArgumentException) {
            throw ReservationException(FailureReason.UNCERTAIN)
        }
    }

    /** Moves booking [id] to [target] as last quoted; the moved booking's id. */
    suspend fun move(id: Long, target: BookingTarget): Long {
        val body = buildJsonObject {
            put("id", id)
            put("room", target.room)
            put("start", target.start)
            put("duration", target.durationMinutes)
            target.persons?.let { put("persons", it) }
        }
        val data = (fetcher.fetchData(ApiRequest("/api/reserve-move", requestBody = body.toString()))
            ?: throw FormatException()).jsonObject
        return data["id"]?.jsonPrimitive?.long ?: throw FormatException()
    }

    /**
     * What moving booking [id] to [target] would cost (surcharge in kopecks) or give back (hours,
     * points), with the server's warnings and the receipt when it sends one.
     */
    suspend fun getMoveQuote(id: Long, target: BookingTarget): MoveQuote {
        val body = buildJsonObject {
            put("id", id)
            put("room", target.room)
            put("start", target.start)
            put("duration", target.durationMinutes)
            target.persons?.let { put("persons", it) }
        }
        val data = (fetcher.fetchData(ApiRequest("/api/reserve-move-quote", requestBody = body.toString()))
            ?: throw FormatException()).jsonObject
        return MoveQuote(
            surcharge = Money(data["surcharge"]?.jsonPrimitive?.long ?: 0L),
            refundHours = data["refundHours"]?.jsonPrimitive?.content?.toBigDecimal() ?: java.math.BigDecimal.ZERO,
            refundPoints = data["refundPoints"]?.jsonPrimitive?.content?.toBigDecimal() ?: java.math.BigDecimal.ZERO,
            warnings = data["warnings"]?.jsonArray?.map { MoveWarning(it.jsonPrimitive.content) }.orEmpty(),
            receipt = data["receipt"]?.takeIf { it !is JsonNull }
                ?.let { DataFetcher.json.decodeFromJsonElement(ReceiptDTO.serializer(), it).toModel() },
        )
    }

    /**
     * Plans [rule]'s repeats of [newItem] at place [placeId] beside the lines of the cart
     * [existingCartId] (POST /api/repeat-orders: RepeatOrdersBody → RepeatOrdersDTO): each repeat's
     * slot with the messages of the server's conflicts at its position. [tag] and [extras] are not
     * read (the callers pass none that the body holds).
     */
    suspend fun repeatOrder(newItem: ItemKind, placeId: Int, rule: RepeatRule, existingCartId: Cart?, tag: String?, extras: List<*>): RepeatCheck {
        val body = RepeatOrdersBody(
            CartQueryDTO.fromSlot(newItem, placeId, 0, null, emptyList()),
            RepeatOrdersBodyState(rule.count, rule.every, rule.unit.name.lowercase()),
            existingCartId?.let { messaging.support.MessagingUtils.toItemList(it) }.orEmpty(),
        )
        val data = fetcher.fetchData(ApiRequest("/api/repeat-orders", requestBody = DataFetcher.json.encodeToString(RepeatOrdersBodySerializer, body)))
            ?: throw FormatException()
        val reply = DataFetcher.json.decodeFromJsonElement(RepeatOrdersDTOSerializer, data)
        return RepeatCheck(rule.occurrences(newItem.startMillis).mapIndexed { position, start ->
            SelectionResult(newItem.copy(startMillis = start), ArrayList(reply.conflicts.filter { it.position == position }.mapNotNull { it.message }))
        })
    }

    /**
     * Orders [equipment] (its kind and type) for booking [bookingId] (POST /api/add-equipment); the
     * server's reply. A refusal is SERVICE_FAILURE with the server's message, a lost connection
     * NO_CONNECTION.
     */
    suspend fun execute(bookingId: Long, equipment: app.cart.CartEquipment): Any? {
        val body = buildJsonObject {
            put("id", bookingId)
            put("kind", equipment.kind)
            put("type", equipment.type)
        }
        return requesting { fetcher.fetchData(ApiRequest("/api/add-equipment", requestBody = body.toString())) }
    }

    /** The booking's pending changes (GET /api/reservation-holds?id=; a guess, the code names no path). */
    suspend fun fetchHolds(bookingId: Long): List<app.booking4.Hold> = requesting {
        (fetcher.fetchData(ApiRequest("/api/reservation-holds?id=$bookingId")) ?: throw FormatException()).jsonArray.map {
            val o = it.jsonObject
            app.booking4.PendingChange(
                o["id"]!!.jsonPrimitive.long, app.payment.MovementType.valueOf(o["kind"]!!.jsonPrimitive.content),
                Money(o["sum"]!!.jsonPrimitive.long), o["payBefore"]?.takeIf { p -> p !is JsonNull }?.jsonPrimitive?.long,
            )
        }
    }

    /**
     * The price receipt for reserving the whole cart (CartReserveReceiptContinuation's frame): the
     * receipt of the cart review the pricing service asks for (ApiPricing), the cart sent as its
     * stored JSON; a refusal comes back as getReserveReceipt's.
     */
    suspend fun getCartReserveReceipt(cart: Cart): app.billing2.Receipt {
        val data = try {
            fetcher.fetchData(ApiRequest("/api/app/cart/review", app.persistence.PaymentStateStore.encodeCart(cart)))
        } catch (e: app.api2.ApiException) {
            throw app.error.ServiceException(app.error.ErrorKind.REFUSED, e.code, e.detail)
        } catch (e: java.io.IOException) {
            throw app.error.ServiceException(app.error.ErrorKind.NO_CONNECTION, null, null)
        } ?: throw FormatException()
        return (DataFetcher.json.decodeFromJsonElement(ReviewDTO.serializer(), data).receipt ?: throw FormatException()).toModel()
    }

    private suspend fun <T> requesting(block: suspend () -> T): T = try {
        block()
    } catch (e: app.api2.ApiException) {
        throw app.registration.RequestException(app.registration.FailureKind.SERVICE_FAILURE, e.detail, e.statusCode)
    } catch (e: java.io.IOException) {
        throw app.registration.RequestException(app.registration.FailureKind.NO_CONNECTION)
    }

    /**
     * The pricing plan of room [roomId] in [language], as the catalogue serves the room (GET
     * /api/rooms?id=&lang=, its pricingPlan read by VenueParser); null when the server has no such
     * room.
     */
    suspend fun getRoomPricingPlan(roomId: Int, language: app.equipment.EquipmentId): app.geo.PricingPlan? {
        val data = fetcher.fetchData(ApiRequest("/api/rooms?id=$roomId&lang=${language.code}")) ?: return null
        val room = (data as? kotlinx.serialization.json.JsonArray ?: throw FormatException()).firstOrNull() ?: return null
        return app.hotel.cache.VenueParser.toRoom(room.jsonObject).pricing
    }
}
