/*
 * Wraps the payment endpoints. Each call sends an ApiRequest through one of two DataFetchers,
 * decodes the JSON "data" field into DTOs and converts them to domain values. Most calls run
 * inside mapErrors, which turns API, network, parsing and arithmetic failures into a
 * PaymentException whose fallback kind the caller picks. Lookups go through paymentClient, while
 * approval and payment go through authorizedClient.
 */
package app.payment3

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.auth.NetworkException
import app.cart.Cart
import app.booking5.ActionFunctionAdapter
import app.network.enc
import app.network.send
import app.payment.PaymentMethodInfo
import app.payment.PaymentState2 as PaymentState
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import payment.ErrorContext
import payment.PaymentErrorKind
import payment.PaymentException
import java.io.IOException
import cart.dto.CartQueryDTO
import messaging.support.MessagingUtils
import schedule.ScheduleItemId

class PaymentApi(
    val paymentClient: DataFetcher,
    val authorizedClient: DataFetcher,
    val settings: ActionFunctionAdapter?,
) {
    /**
     * Entries whose toPaymentMethod returns null are dropped, so the list may be shorter than the
     * server's array.
     */
    suspend fun getPaymentMethods(): List<PaymentMethodInfo> =
        mapErrors(PaymentErrorKind.UNAVAILABLE) {
            val data = send(
                paymentClient,
                ApiRequest("/api/payment-methods"),
                retry = false,
            )["data"] ?: throw FormatException()
            DataFetcher.json.decodeFromJsonElement(ListSerializer(MethodDTO.serializer()), data)
        }.mapNotNull { it.toPaymentMethod() }

    suspend fun getAgreement(): String =
        mapErrors(PaymentErrorKind.UNAVAILABLE) {
            val resp = paymentClient.http.send(ApiRequest("/api/agreement"))
            // Any 2xx status with a non-blank body is returned as is; a blank body or any other
            // status is treated as a format error.
            if (resp.statusCode in 200 until 300 && !resp.body.isBlank()) {
                resp.body
            } else {
                throw FormatException()
            }
        }

    /**
     * Unlike the other calls, this one is not wrapped in mapErrors, so callers get whatever send
     * throws, untranslated.
     */
    suspend fun approvePayment(bookingId: Long) {
        send(
            authorizedClient,
            ApiRequest("/api/approve-payment?receipt=${bookingId}"),
            retry = true,
        )
    }

    /**
     * Network and parse failures map to the UNCERTAIN kind. The catch rethrows known statuses with
     * a requirement code added, keeping kind and message; for example, httpStatus 411 becomes
     * PASSPORT_REQUIRED. Any other status is rethrown unchanged.
     */
    suspend fun pay(request: ApiRequest) = try {
        mapErrors(PaymentErrorKind.UNCERTAIN) {
            val data = send(authorizedClient, request, retry = true)["data"] ?: throw FormatException()
            DataFetcher.json.decodeFromJsonElement(PayResultDTO.serializer(), data)
        }.toDomain()
    } catch (error: PaymentException) {
        // Server status codes that name what the user still has to do before paying
        val requirement = when (error.httpStatus) {
            407 -> ErrorContext.EMAIL_UNCONFIRMED
            408 -> ErrorContext.NAME_UNCONFIRMED
            409 -> ErrorContext.NAME_AND_EMAIL_UNCONFIRMED
            410 -> ErrorContext.REGISTRATION_INCOMPLETE
            411 -> ErrorContext.PASSPORT_REQUIRED
            412 -> ErrorContext.PASSPORT_AND_EMAIL_REQUIRED
            606 -> ErrorContext.PARKING_DEPOSIT_REQUIRED
            800 -> ErrorContext.UNPAID_PENALTIES
            else -> throw error
        }
        throw PaymentException(error.kind, error.httpStatus, error.message, requirement)
    }

    /**
     * A retry of true makes UNCERTAIN the fallback kind and false makes it UNAVAILABLE. The same
     * flag is passed to send.
     */
    suspend fun fetchPaymentState(request: ApiRequest, retry: Boolean): PaymentState =
        mapErrors(if (retry) PaymentErrorKind.UNCERTAIN else PaymentErrorKind.UNAVAILABLE) {
            val data = send(paymentClient, request, retry)["data"] ?: throw FormatException()
            DataFetcher.json.decodeFromJsonElement(PayStateDTO.serializer(), data).toDomain()
        }

    /**
     * The transaction id is encoded with enc before it goes into the query string. The call passes
     * retry false, so failures map to UNAVAILABLE.
     */
    suspend fun getPaymentState(transactionId: String): PaymentState =
        fetchPaymentState(ApiRequest("/api/pay/state?tid=${transactionId.enc()}"), false)

    /**
     * Orders every item of the cart at once (CheckoutBody with the cart's queries in cart order,
     * paid by the default method) and gives the transaction to pay, as
     * CheckoutReply.receiptNumber forms it.
     */
    suspend fun checkoutCart(cart: Cart): String = checkout(MessagingUtils.toItemList(cart))

    /** Orders one slot of the schedule the same way as a one-item cart. */
    suspend fun checkoutSchedule(item: ScheduleItemId): String =
        checkout(arrayListOf(CartQueryDTO.fromSlot(item.slot, item.placeId, 0, null, emptyList())))

    private suspend fun checkout(queries: ArrayList<CartQueryDTO>): String =
        mapErrors(PaymentErrorKind.UNCERTAIN) {
            val body = DataFetcher.json.encodeToString(CheckoutBody.serializer(), CheckoutBody(queries))
            val data = send(authorizedClient, ApiRequest("/api/pay/checkout", body), retry = false)["data"]
                ?: throw FormatException()
            DataFetcher.json.decodeFromJsonElement(CheckoutReply.serializer(), data)
        }.receiptNumber()

    /**
     * Only the listed exception types are translated, and any other exception propagates as is. A
     * NetworkException always becomes SIGNED_OUT, whatever kind is passed in.
     */
    private suspend fun <T> mapErrors(
        networkFailureKind: PaymentErrorKind,
        block: suspend () -> T,
    ): T = try {
        block()
    } catch (error: ApiException) {
        throw error.toPaymentException()
    } catch (error: NetworkException) {
        throw PaymentException(PaymentErrorKind.SIGNED_OUT)
    } catch (error: IOException) {
        throw PaymentException(networkFailureKind)
    } catch (error: IllegalArgumentException) {
        throw PaymentException(networkFailureKind)
    } catch (error: ArithmeticException) {
        throw PaymentException(networkFailureKind)
    }

    private fun ApiException.toPaymentException(): PaymentException {
        // Status 300 from the server means the session is no longer valid
        val kind = if (code == 300) PaymentErrorKind.SIGNED_OUT else PaymentErrorKind.REJECTED
        return PaymentException(kind, code, message)
    }

    companion object {
        @JvmStatic
        fun transactionRequest(path: String, transactionId: String, attemptId: String?): ApiRequest {
            val body = buildJsonObject {
                put("tid", transactionId)
                put("attemptId", attemptId)
            }.toString()
            return ApiRequest(path, body)
        }
    }
}
