/*
 * Immutable snapshot of a payment flow for one tid.
 */
package payment

data class PaymentSession(
    val tid: String,
    val attemptID: String?,
    val command: PaymentCommand?,
    val approvalRequested: Boolean,
    val checkoutID: String?,
    val shouldResume: Boolean
) {
    /**
     * Starts a resumable session from a checkout ID alone, with no attempt, no command and no
     * approval requested yet.
     */
    constructor(tid: String, checkoutID: String) : this(tid, null, null, false, checkoutID, true)

    /** The fields under the names the payment flow reads. */
    val transactionId: String get() = tid
    val attemptId: String? get() = attemptID
    val isResumable: Boolean get() = shouldResume

    /** A command or an approval is pending, so the outcome is not known yet and no new input goes in. */
    val locked: Boolean get() = command != null || approvalRequested

    override fun toString(): String = "PaymentSession(tid=$tid, attemptID=$attemptID, command=$command, approvalRequested=$approvalRequested, " +
            "checkoutID=$checkoutID, shouldResume=$shouldResume)"
}
