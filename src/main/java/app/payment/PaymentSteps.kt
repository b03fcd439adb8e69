/*
 * Which step of the payment flow a payment state shows (PaymentStep.fromSession, also called
 * getPaymentStatus): paid or card saved, refund, unavailable, expired, or by the server's next
 * action (open the bank page, wait, approve, choose a method after a declined or failed attempt).
 * [slow] is set once the flow has been in progress for two minutes: a wait then counts as an
 * uncertain outcome.
 */
@file:JvmName("PaymentSteps")

package app.payment

fun stepOf(state: PaymentState2, slow: Boolean): PaymentStep {
    val attempt = state.attempt
    return when {
        state.isPaid ->
            if (state.receiptKind == MovementType.ADD_TOKEN || state.cardBinding == CardSaveState.SAVED) PaymentStep.CARD_SAVED
            else PaymentStep.PAID
        attempt != null && attempt.refund != RefundScope.NONE && attempt.refund != RefundScope.UNKNOWN -> PaymentStep.REFUND
        state.isReceiptCanceled || state.blockReason == AttemptState.NO_METHODS -> PaymentStep.UNAVAILABLE
        state.blockReason == AttemptState.EXPIRED -> PaymentStep.EXPIRED
        else -> when (state.nextAction) {
            is OpenUrl -> PaymentStep.OPENING
            ApproveWithoutPaymentAction -> PaymentStep.APPROVING
            ChooseMethodAction -> chooseStep(attempt)
            PendingAction.Wait -> if (slow) PaymentStep.UNCERTAIN else PaymentStep.WAITING
            NoAction ->
                if (state.canStartAttempt) chooseStep(attempt)
                else if (slow) PaymentStep.UNCERTAIN else PaymentStep.WAITING
        }
    }
}

/** Choosing a method: plainly, or again after the last attempt was declined or failed. */
private fun chooseStep(attempt: PaymentAttempt?): PaymentStep = when {
    attempt == null -> PaymentStep.CHOOSING_METHOD
    attempt.reason == PaymentError.DECLINED || attempt.reason == PaymentError.INSUFFICIENT_FUNDS -> PaymentStep.DECLINED
    attempt.status == PaymentState.FAILED -> PaymentStep.METHOD_ERROR
    else -> PaymentStep.CHOOSING_METHOD
}
