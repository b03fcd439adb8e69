/*
 * Loads a schedule item by numeric reservation id and turns it into BookingDetails. The fetch uses
 * the same status, parse and "data" checks as the code-based lookup. On a NOT_FOUND ApiException,
 * RetryFetchAction runs through the repository before the failure is rethrown. On success, the
 * booking must carry the requested id. OfferTask then runs before the payments, entrance codes,
 * equipment and photo routes are mapped.
 */
package app.bookings.dto

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.api2.ResponseParseException
import app.auth.ApiScope
import app.auth.NetworkException
import app.booking4.BookingDetails
import app.booking4.BookingPayment
import common.Money
import app.errors.ApiException
import app.errors.ErrorCode
import app.payment.ui.OfferTask
import app.payment.ui.RetryFetchAction
import kotlinx.serialization.json.JsonNull
import messaging.support.MessagingUtils

class ScheduleItemByIdLoader(
    private val repository: DoorHost,
    private val reservationId: Long,
) {

    suspend operator fun invoke(scope: ApiScope): BookingDetails {
        val item = try {
            val request = ApiRequest(
                path = "/api/schedule-item?id=" + reservationId,
                maxSize = 4194304,
            )
            val response = scope.fetcher.transport.fetchData(request)
            if (response.statusCode == 404) throw ApiException(ErrorCode.NOT_FOUND)
            if (response.statusCode >= 500) throw FormatException()

            val root = try {
                DataFetcher.limiter.run { response.parseResponse() }
            } catch (e: ResponseParseException) {
                throw e.toFailure()
            }
            val data = root["data"]
                ?.takeUnless { it == JsonNull }
                ?: throw NetworkException()
            DataFetcher.lazyValue.decodeFromJsonElement(ScheduleItemDto.serializer(), data)
        } catch (failure: ApiException) {
            if (failure.code == ErrorCode.NOT_FOUND) {
                with(repository) { scope.collectOrThrow(RetryFetchAction(repository, reservationId)) }
            }
            throw failure
        }

        // A null booking, or one whose bookingId string differs from reservationId (for example
        // "41" for id 42), is treated as a malformed response.
        val booking = item.toBooking()
            ?.takeIf { it.bookingId == reservationId.toString() }
            ?: throw FormatException()
        // The offer task runs only after the id check passes, and before the details are
        // assembled.
        with(repository) { scope.collectOrThrow(OfferTask(booking, repository, reservationId)) }
        // A null entries list gives null payments. A missing amount becomes Money.ZERO while sum
        // and fee stay nullable. An unparseable creditedAt becomes null. Equipment is grouped by
        // kind, and each group lists its types, with a null type turned into an empty string.
        return BookingDetails(
            booking = booking,
            payments = item.entries?.map { payment ->
                BookingPayment(
                    amount = payment.amount.toCents() ?: Money.ZERO,
                    refundable = payment.refundable.isTrue(),
                    originalQuantity = payment.quantity?.content?.toBigDecimalOrNull(),
                    originalSum = payment.sum.toCents(),
                    originalFee = payment.fee.toCents(),
                    creditedAt = payment.creditedAt?.let { value ->
                        runCatching { MessagingUtils.parseIsoTimestamp(value) }.getOrNull()
                    },
                )
            },
            emergencyEntranceCode = item.emergencyEntranceCode.toNonBlank(),
            emergencyRoomCode = item.emergencyRoomCode.toNonBlank(),
            equipment = item.equipment
                .orEmpty()
                .groupBy { it.kind }
                .mapValues { group -> group.value.map { it.type.orEmpty() } },
            cancelCode = item.cancelCode.toNonBlank(),
            photoRoutes = item.photoRoutes(),
        )
    }
}
