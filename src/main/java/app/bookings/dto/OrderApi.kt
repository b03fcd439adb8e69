/*
 * The order endpoints the cancel flow and the slot quote use, sent through the given DataFetcher
 * the way the other repositories here call it: a JSON body, the reply's "data" decoded with
 * DataFetcher.json. The paths are named after the action (not named anywhere in the code; this
 * project's choice). The Int the callers pass (0 for cancel and quote) is kept as given; none of
 * these methods reads it. The split, move, quote, cancel details, holds and equipment order go
 * through the first commit's DTOs of this package (SplitBody/SplitEnvelope, Command with
 * EstimateDTO or BookingIdDto, RefundEnvelope, ChangeDto, OrderDTO) with their field names.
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
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import money.toMoneyAmount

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
        return DataFetcher.json.decodeFromJsonElement(RefundEnvelopeSerializer, data).refund.toDomain()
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
     * Splits booking [bookingId] at [time] (ms; SplitBody's timeSplit is its UTC ISO form, as
     * ResponseMapper.formatUtcTimestamp writes times) into two bookings and gives the split's
     * receipt id (SplitEnvelope's receipt), paid afterwards like a prolongation
     * (MovementType.SPLIT). A server refusal is REFUSED (300:
     * SIGNED_OUT), a lost connection or a malformed reply UNCERTAIN, as the split may have happened.
     */
    suspend fun split(bookingId: Long, time: Long): Long {
        val body = DataFetcher.json.encodeToString(SplitBodySerializer, SplitBody(bookingId, ResponseMapper.formatUtcTimestamp(time)))
        return try {
            val data = fetcher.fetchData(ApiRequest("/api/reserve-split", requestBody = body))
                ?: throw FormatException()
            DataFetcher.json.decodeFromJsonElement(SplitEnvelopeSerializer, data).receipt.id.takeIf { it > 0 } ?: throw FormatException()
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

    /** The move Command of booking [id] to [target] (targetDate in ms); [dry] for a quote. */
    private fun moveCommand(id: Long, target: BookingTarget, dry: Boolean?): String =
        DataFetcher.json.encodeToString(CommandSerializer, Command(id, target.start, target.durationMinutes, target.persons, target.room, dry))

    /** Moves booking [id] to [target] as last quoted (Command → BookingIdDto); the moved booking's id. */
    suspend fun move(id: Long, target: BookingTarget): Long {
        val data = fetcher.fetchData(ApiRequest("/api/reserve-move", requestBody = moveCommand(id, target, null)))
            ?: throw FormatException()
        return DataFetcher.json.decodeFromJsonElement(BookingIdSerializer, data).id ?: throw FormatException()
    }

    /**
     * What moving booking [id] to [target] would cost or give back (the dry Command → EstimateDTO):
     * the surcharge is its receipt's total, the refund its bonus hours and points, its warning
     * the one MoveWarning.
     */
    suspend fun getMoveQuote(id: Long, target: BookingTarget): MoveQuote {
        val data = fetcher.fetchData(ApiRequest("/api/reserve-move-quote", requestBody = moveCommand(id, target, true)))
            ?: throw FormatException()
        val estimate = DataFetcher.json.decodeFromJsonElement(EstimateSerializer, data)
        val receipt = estimate.receipt?.toModel()
        return MoveQuote(
            surcharge = receipt?.total ?: Money.ZERO,
            refundHours = estimate.refund?.bonusHours?.content?.toBigDecimal() ?: java.math.BigDecimal.ZERO,
            refundPoints = estimate.refund?.bonusPoints?.content?.toBigDecimal() ?: java.math.BigDecimal.ZERO,
            warnings = listOfNotNull(estimate.warning?.let(::MoveWarning)),
            receipt = receipt,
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
        return requesting {
            val data = fetcher.fetchData(ApiRequest("/api/add-equipment", requestBody = body.toString())) ?: throw FormatException()
            DataFetcher.json.decodeFromJsonElement(OrderDtoSerializer, data)
        }
    }

    /**
     * The booking's pending changes (GET /api/reservation-holds?id=; a guess, the code names no
     * path), each a ChangeDto: neither paid nor cancelled, its type the MovementType's name, its sum
     * its items' price (roubles) times quantity, its payBefore expiresAt (UTC ISO).
     */
    suspend fun fetchHolds(bookingId: Long): List<app.booking4.Hold> = requesting {
        val data = fetcher.fetchData(ApiRequest("/api/reservation-holds?id=$bookingId")) ?: throw FormatException()
        DataFetcher.json.decodeFromJsonElement(kotlinx.serialization.builtins.ListSerializer(ChangeDtoSerializer), data)
            .filter { !app.helpers.AppHelpers.isTrueValue(it.paid) && !app.helpers.AppHelpers.isTrueValue(it.canceled) }
            .map { change ->
                val sum = change.items.orEmpty().sumOf { item ->
                    (item.price?.content?.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO) * (item.quantity?.content?.toBigDecimalOrNull() ?: java.math.BigDecimal.ONE)
                }
                app.booking4.PendingChange(
                    change.id, app.payment.MovementType.valueOf(change.type ?: throw FormatException()),
                    sum.movePointRight(2).toMoneyAmount(),
                    change.expiresAt?.let { app.dates.DateParser.parseIsoTimestamp(it) },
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
