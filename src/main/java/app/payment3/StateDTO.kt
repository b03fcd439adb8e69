package app.payment3

import app.api2.DataFetcher
import app.api2.FormatException
import app.booking3.PlanComparator
import app.billing2.Receipt
import app.booking4.AccessCode
import app.booking5.DeepLinkParser
import app.core.SortKeyComparator
import app.helpers.AppHelpers
import app.payment.ApproveWithoutPaymentAction
import app.payment.AttemptState
import app.payment.ChooseMethodAction
import app.payment.MovementType
import app.payment.NoAction
import app.payment.OpenUrl
import app.payment.PaidReservation
import app.payment.PaymentAction
import app.payment.PaymentAttempt
import app.payment.PaymentError
import app.payment.PaymentMethodOption
import app.payment.PaymentState
import app.payment.PaymentState2
import app.payment.PaymentToken
import app.payment.PendingAction
import app.payment.RefundScope
import app.payment.TokenKind
import app.receipt.ReceiptDto
import common.Money
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URI
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

/** The same reply under the names the payment calls use (a state poll, an attempt's reply). */
internal typealias PayStateDTO = StateDTO
internal typealias PayResultDTO = StateDTO

@Serializable(with = StateDTOSerializer::class)
internal data class StateDTO(
    val schemaVersion: Int? = null,
    val receiptId: Long,
    val amountDue: JsonPrimitive? = null,
    val attempt: Attempt? = null,
    val canCancelAttempt: JsonPrimitive? = null,
    val canStartAttempt: JsonPrimitive? = null,
    val canStorePaymentMethod: JsonPrimitive? = null,
    val expiresAt: String? = null,
    val methods: List<OptionDTO>? = null,
    val newAttemptBlockedReason: String? = null,
    val nextAction: Action? = null,
    val purpose: String? = null,
    val tokenBinding: String? = null,
    val receiptCanceled: JsonPrimitive? = null,
    val serverTime: String? = null,
    val settlement: String? = null,
    val receipt: JsonObject? = null,
    val reservation: Reservation? = null,
    val user: User? = null,
    val warnings: Warnings? = null
) {
    companion object {
        /** Slot 8 (methods) is read by StateDTOSerializer; the other slots use fixed serializers. */
        val childSerializers: Array<KSerializer<*>?> =
            arrayOfNulls<KSerializer<*>>(20).also { it[8] = ListSerializer(OptionSerializer) }
    }

    fun toDomain(): PaymentState2 {
        // A null schemaVersion also fails here, as does a receiptId of zero or below.
        if (schemaVersion != 2 || receiptId <= 0) throw FormatException()
        // A missing amountDue, or one whose content is not numeric, throws FormatException instead
        // of producing a default.
        val due = (amountDue?.content ?: throw FormatException()).toBigDecimalOrNull() ?: throw FormatException()
        // Unknown or absent kinds become NoAction. An "open" whose URL fails the check below
        // becomes Wait rather than NoAction.
        val action: PaymentAction = when (nextAction?.kind) {
            "wait" -> PendingAction.Wait
            "open" -> nextAction?.url
                ?.takeIf { url ->
                    // only absolute https links without embedded credentials are opened
                    val uri = runCatching { URI(url) }.getOrNull()
                    // URI parsing errors are caught by runCatching, so a malformed URL counts as
                    // rejected instead of throwing.
                    uri != null && uri.host != null && uri.userInfo == null &&
                        uri.scheme.equals("https", ignoreCase = true)
                }
                ?.let(::OpenUrl)
                ?: PendingAction.Wait

            "chooseMethod" -> ChooseMethodAction
            "approveWithoutExternalPayment" -> ApproveWithoutPaymentAction
            null -> NoAction
            else -> NoAction
        }
        // Entries of the items array that are not objects are dropped.
        val items = (receipt?.get("items") as? JsonArray)
            .orEmpty()
            .mapNotNull { it as? JsonObject }
        val parsedReceipt = try {
            // A receipt with no object items is never decoded, so parsedReceipt is null and the
            // fold below sums nothing, giving a total of zero.
            if (items.isEmpty() || receipt == null) null
            else DataFetcher.lazyValue.decodeFromJsonElement(ReceiptDto.serializer(), receipt).toModel()
        } catch (e: IllegalArgumentException) {
            // kotlinx.serialization's SerializationException extends IllegalArgumentException, so
            // decoding errors also land here and fall back to the raw sum.
            null
        }
        // without a decodable receipt the total is summed from the raw item prices
        val parsedTotal = parsedReceipt?.let { Receipt.sumPrices(it.items) } ?: Money(
            (items.fold(BigDecimal.ZERO) { acc, item ->
                val price = (item["price"] as? JsonPrimitive)?.content?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                // A missing or non-numeric quantity counts as one, and a bad price counts as zero.
                val quantity = (item["quantity"] as? JsonPrimitive)?.content?.toBigDecimalOrNull() ?: BigDecimal.ONE
                // Each line is moved two places into minor units, and rounding happens once on the
                // sum. For example, price "12.345" with quantity 2 gives 2469.0, which rounds to
                // 2469. A sum beyond the Long range makes longValueExact throw
                // ArithmeticException.
                acc + (price * quantity).movePointRight(2)
            }).setScale(0, RoundingMode.HALF_UP).longValueExact()
        )
        // Enum matching here and below lowercases the constant name and strips underscores. A
        // constant named A_B therefore matches "aB" or "ab".
        val movement = MovementType.values().find { it.name.lowercase().replace("_", "") == (receipt?.get("type") as? JsonPrimitive)?.content.orEmpty().lowercase() } ?: MovementType.OTHER
        // An attempt with a blank id is treated as no attempt.
        val parsedAttempt = attempt?.takeIf { it.id.content.isNotBlank() }?.let {
            // An unmatched status becomes UNKNOWN and an unmatched refund becomes NONE, but an
            // unmatched reason stays null.
            PaymentAttempt(
                it.id.content,
                PaymentState.values().find { status -> status.name.lowercase().replace("_", "") == it.status.orEmpty().lowercase() } ?: PaymentState.UNKNOWN,
                PaymentError.values().find { reason -> reason.name.lowercase().replace("_", "") == it.reason.orEmpty().lowercase() },
                RefundScope.values().find { refund -> refund.name.lowercase().replace("_", "") == it.refund.orEmpty().lowercase() } ?: RefundScope.NONE
            )
        }
        // canStorePaymentMethod defaults to true only when absent. needsAgreement can be true only
        // when a user object is present. tokenBinding is set only for purpose "addToken", falling
        // back to PENDING. bookingCode accepts only string primitives that DeepLinkParser.toCartId
        // recognises.
        return PaymentState2(
            receiptId = receiptId,
            amountDue = Money(due.setScale(0, RoundingMode.HALF_UP).longValueExact()),
            total = parsedTotal,
            receiptKind = movement,
            attempt = parsedAttempt,
            canStartAttempt = AppHelpers.isTrueValue(canStartAttempt),
            canCancelAttempt = AppHelpers.isTrueValue(canCancelAttempt),
            methods = ArrayList(methods.orEmpty().map { PaymentMethodOption(it.gateway.orEmpty(), it.method, it.tokenId) }),
            blockReason = AttemptState.values().find { it.name.lowercase().replace("_", "") == newAttemptBlockedReason.orEmpty().lowercase() },
            nextAction = action,
            isPaid = settlement == "paid",
            isReceiptCanceled = AppHelpers.isTrueValue(receiptCanceled),
            expiresAt = AppHelpers.parseLongOrNull(expiresAt),
            serverTime = AppHelpers.parseLongOrNull(serverTime),
            warnings = warnings?.let { (AppHelpers.buildIndexedItems(it.html, true) + AppHelpers.buildIndexedItems(it.plain, false)).sortedWith(PlanComparator(26, SortKeyComparator(28))) }.orEmpty(),
            reservation = reservation?.let { booking ->
                val start = AppHelpers.parseLongOrNull(booking.start) ?: return@let null
                // A reservation whose start does not parse is dropped entirely. hasComment is
                // derived solely from a non-blank comment.
                PaidReservation(
                    id = booking.id,
                    roomID = booking.roomId,
                    start = start,
                    durationMinutes = booking.duration,
                    persons = booking.persons?.intOrNull,
                    hasComment = !booking.comment.isNullOrBlank()
                )
            },
            tokens = ArrayList(user?.paymentTokens.orEmpty().map { PaymentToken(it.userId, it.label.orEmpty()) }),
            needsAgreement = user != null && !AppHelpers.isTrueValue(user.data?.agreementAcceptDate),
            receipt = parsedReceipt,
            isLegalEntity = user?.agreement?.kind == "rental",
            cardBinding = if (purpose == "addToken") TokenKind.values().find { it.name.lowercase().replace("_", "") == tokenBinding.orEmpty().lowercase() } ?: TokenKind.PENDING else null,
            canStorePaymentMethod = canStorePaymentMethod?.let { AppHelpers.isTrueValue(it) } ?: true,
            receiptDate = (receipt?.get("date") as? JsonPrimitive)?.content?.let(AppHelpers::parseLongOrNull),
            receiptCode = (receipt?.get("code") as? JsonPrimitive)?.takeIf { it.isString }
                ?.content
                ?.takeIf { with(DeepLinkParser) { it.toCartId() } != null }
                ?.let(::AccessCode)
        )
    }
}
