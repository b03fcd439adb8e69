/*
 * Holds one receipt's payment snapshot and derives from it which payment options may be used.
 * canPayWithOption and canPayWithOptionNow both end in the private isOptionApplicable check, gated
 * by canStartAttempt and by isAttemptCancellable respectively, and isTokenNotRequired feeds all of
 * them. equals, hashCode and toString are written by hand over all twenty-four properties, so a
 * new property must be added to all three.
 */
package app.payment

import app.billing2.Receipt
import app.booking4.AccessCode
import app.geo.Room
import common.Money

data class PaymentState2(
    val receiptId: Long,
    val amountDue: Money,
    val total: Money,
    val receiptKind: MovementType,
    val attempt: PaymentAttempt?,
    val canStartAttempt: Boolean,
    val canCancelAttempt: Boolean,
    val methods: ArrayList<PaymentMethodOption>,
    val blockReason: AttemptState?,
    val nextAction: PaymentAction,
    val isPaid: Boolean,
    val isReceiptCanceled: Boolean,
    val expiresAt: Long?,
    val serverTime: Long?,
    val warnings: List<PaymentWarning>,
    val reservation: PaidReservation?,
    val tokens: ArrayList<PaymentToken>,
    val needsAgreement: Boolean,
    val receipt: Receipt?,
    val isLegalEntity: Boolean,
    val cardBinding: CardSaveState?,
    val canStorePaymentMethod: Boolean,
    val receiptDate: Long?,
    val receiptCode: AccessCode?
) {
    /**
     * True when any card binding state exists or the receipt is an ADD_TOKEN movement; needToken
     * is its negation.
     */
    val isTokenNotRequired: Boolean
        get() = cardBinding != null || receiptKind == MovementType.ADD_TOKEN

    /**
     * Yields the reservation id only for an unpaid, uncancelled, unexpired state whose reservation
     * matches a parking room by id and has no comment. For example, a parking room 5 with roomID 5
     * and hasComment false gives the id, while a comment or a non-parking room gives null.
     */
    fun getReservationId(room: Room?): Long? =
        ((reservation?.takeIf { !isPaid && !isReceiptCanceled && blockReason != AttemptState.EXPIRED && room != null && room.id == it.roomID && ( room.isParking && !it.hasComment ) })?.id)

    fun canPayWithOption(option: PaymentMethodOption, methodInfo: PaymentMethodInfo?, forSaveToken: Boolean): Boolean =
        canStartAttempt && isOptionApplicable(option, methodInfo, forSaveToken)

    /**
     * Besides isAttemptCancellable, saving a token here also needs either no token requirement or
     * permission to store a method; with forSaveToken false that middle clause always passes.
     */
    fun canPayWithOptionNow(option: PaymentMethodOption, methodInfo: PaymentMethodInfo?, forSaveToken: Boolean): Boolean =
        isAttemptCancellable() && ( !forSaveToken || isTokenNotRequired || canStorePaymentMethod) && isOptionApplicable(option, methodInfo, forSaveToken)

    val needToken: Boolean
        get() = !isTokenNotRequired

    fun hasRecurringAmong(among: List<PaymentMethodInfo>): Boolean =
        needToken && canStorePaymentMethod && among.find { it.isRecurring } != null

    private fun isOptionApplicable(option: PaymentMethodOption, methodInfo: PaymentMethodInfo?, forSaveToken: Boolean): Boolean =
        if ( methods.contains(option) ) {
            // A token option applies only while a token is needed and its tokenID names one of
            // tokens.
            if (option.tokenID != null) {
                needToken && tokens.find { it.id == option.tokenID } != null
            } else {
                val str = option.method
                // A null methodInfo fails this first comparison, so the result is then false.
                // Otherwise bank-group methods are refused unless the receipt is BONUS. The last
                // clause accepts either a non-saving payment that needs a token or any recurring
                // method; for example, a card method outside BANK with forSaveToken true passes
                // only if isRecurring.
                str == methodInfo?.method &&
                        (methodInfo == null || !methodInfo.method.isNullOrEmpty() && str == methodInfo.method) &&
                        !(methodInfo != null && methodInfo.group == PaymentMethodGroup.BANK && receiptKind != MovementType.BONUS) &&
                        (!forSaveToken && needToken || methodInfo != null && methodInfo.isRecurring)
            }
        } else {
            false
        }

    /**
     * methods, tokens and warnings compare element by element in order, so the same options in a
     * different order make two states unequal.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
            other is PaymentState2 &&
            other.receiptId == receiptId &&
            other.amountDue == amountDue &&
            other.total == total &&
            other.receiptKind == receiptKind &&
            other.attempt == attempt &&
            other.canStartAttempt == canStartAttempt &&
            other.canCancelAttempt == canCancelAttempt &&
            other.methods == methods &&
            other.blockReason == blockReason &&
            other.nextAction == nextAction &&
            other.isPaid == isPaid &&
            other.isReceiptCanceled == isReceiptCanceled &&
            other.expiresAt == expiresAt &&
            other.serverTime == serverTime &&
            other.warnings == warnings &&
            other.reservation == reservation &&
            other.tokens == tokens &&
            other.needsAgreement == needsAgreement &&
            other.receipt == receipt &&
            other.isLegalEntity == isLegalEntity &&
            other.cardBinding == cardBinding &&
            other.canStorePaymentMethod == canStorePaymentMethod &&
            other.receiptDate == receiptDate &&
            other.receiptCode == receiptCode

    /**
     * Any of these forces false: no attempt, a startable attempt, a paid or cancelled receipt, a
     * block reason other than ACTIVE_ATTEMPT, a needed token with amountDue at most Money.ZERO by
     * compareTo, a null or empty attempt id, any refund scope other
     * than NONE, or a card binding that is SAVED or FAILED.
     */
    fun isAttemptCancellable(): Boolean =
        if (attempt == null || canStartAttempt || isPaid || isReceiptCanceled || blockReason != AttemptState.ACTIVE_ATTEMPT || (! isTokenNotRequired && amountDue.compareTo(Money.ZERO) <= 0) || attempt.id.isNullOrEmpty() || attempt.refund != RefundScope.NONE || (cardBinding == CardSaveState.SAVED || cardBinding == CardSaveState.FAILED))
            false
        else
            // Only the attempt statuses at ordinals 0, 4 and 6 allow a next action.
            when (attempt.status.ordinal) {
                0 ->
                    nextAction == NoneAction || nextAction == PendingAction.Wait
                4, 6 ->
                    nextAction == PendingAction.Wait
                else ->
                    false
            }

    override fun toString(): String {
        return "PaymentState(" +
                "receiptID=$receiptId, " +
                "amountDue=$amountDue, " +
                "total=$total, " +
                "receiptKind=$receiptKind, " +
                "attempt=$attempt, " +
                "canStartAttempt=$canStartAttempt, " +
                "canCancelAttempt=$canCancelAttempt, " +
                "methods=$methods, " +
                "blockReason=$blockReason, " +
                "nextAction=$nextAction, " +
                "isPaid=$isPaid, " +
                "isReceiptCanceled=$isReceiptCanceled, " +
                "expiresAt=$expiresAt, " +
                "serverTime=$serverTime, " +
                "warnings=$warnings, " +
                "reservation=$reservation, " +
                "tokens=$tokens, " +
                "needsAgreement=$needsAgreement, " +
                "receipt=$receipt, " +
                "isLegalEntity=$isLegalEntity, " +
                "cardBinding=$cardBinding, " +
                "canStorePaymentMethod=$canStorePaymentMethod, " +
                "receiptDate=$receiptDate, " +
                "receiptCode=$receiptCode)"
    }

    override fun hashCode(): Int {
        var result = receiptId.hashCode()
        // Money properties are hashed by kopecks while equals compares whole Money values, so
        // equal Money values must have equal kopecks to keep the hash contract.
        result = 31 * result + amountDue.kopecks.hashCode()
        result = 31 * result + total.kopecks.hashCode()
        result = 31 * result + receiptKind.hashCode()
        result = 31 * result + (attempt?.hashCode() ?: 0)
        result = 31 * result + canStartAttempt.hashCode()
        result = 31 * result + canCancelAttempt.hashCode()
        result = 31 * result + methods.hashCode()
        result = 31 * result + (blockReason?.hashCode() ?: 0)
        result = 31 * result + nextAction.hashCode()
        result = 31 * result + isPaid.hashCode()
        result = 31 * result + isReceiptCanceled.hashCode()
        result = 31 * result + (expiresAt?.hashCode() ?: 0)
        result = 31 * result + (serverTime?.hashCode() ?: 0)
        result = 31 * result + warnings.hashCode()
        result = 31 * result + (reservation?.hashCode() ?: 0)
        result = 31 * result + tokens.hashCode()
        result = 31 * result + needsAgreement.hashCode()
        result = 31 * result + (receipt?.hashCode() ?: 0)
        result = 31 * result + isLegalEntity.hashCode()
        result = 31 * result + (cardBinding?.hashCode() ?: 0)
        result = 31 * result + canStorePaymentMethod.hashCode()
        result = 31 * result + (receiptDate?.hashCode() ?: 0)
        result = 31 * result + (receiptCode?.hashCode() ?: 0)
        return result
    }
}
