/*
 * Wraps one untyped delegate that each operation casts to the type it needs, so callers must use
 * the constructor matching the method they call, or a ClassCastException follows. The payment path
 * fetches the remote state for a receipt, checks that it matches, and maps it to a step, approving
 * zero-cost payments at once. The order path builds an OrderApi from the session client or the
 * default client. onComplete resumes a suspended coroutine from a finished task.
 */
package app.container

import android.view.accessibility.AccessibilityNodeProvider
import app.booking4.RepeatRule
import app.booking7.ApplyingStep
import app.booking7.AwaitingPaymentOffer
import app.booking7.ChargeStep
import app.booking7.PriceRule
import app.booking7.ProceedStep
import app.booking7.TokenResultMismatch
import app.bookings.dto.OrderApi
import app.cart.Cart
import app.container.AppContainer
import app.container.AppContainer as Context2
import app.fragment.ResourceUtils
import app.item.ItemKind
import app.payment.AttemptState
import app.payment.MovementType
import app.payment.PaymentState2
import app.payment.ApproveWithoutPaymentAction as TokenKind
import app.payment3.PaymentApi
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import common.Money
import java.io.IOException
import java.util.Objects
import kotlinx.coroutines.CancellableContinuation
import payment.ErrorCode
import payment.PaymentException

/**
 * Holds a single delegate whose type depends on the constructor used: a continuation
 * waiting on a task, a [PaymentApi], an [AppContainer] or an accessibility provider.
 */
class AuthTokenListener(
    val delegate: Any?,
) : OnCompleteListener<Any?> {

    /**
     * Rejects a null context up front, so the delegate is never null through this constructor.
     */
    constructor(context: Context2) : this(delegate = Objects.requireNonNull(context))

    constructor(payments: PaymentApi) : this(delegate = payments)

    // Derives the token from the receipt id itself and forwards everything to requestToken, so
    // the listener must wrap a PaymentApi.
    suspend fun fetchToken(
        id: Long,
        movement: MovementType,
        approve: Boolean,
    ): PriceRule = requestToken(
        receiptId = id,
        movement = movement,
        approve = approve,
        token = ResourceUtils.concat(id, "R"),
    )

    suspend fun runTokenFlow(
        selection: ItemKind,
        place: Int,
        rules: RepeatRule,
        snapshot: Cart,
        carPlate: String?,
        equipment: List<*>,
    ): app.booking4.RepeatCheck {
        val container = delegate as AppContainer
        val auth = container.authStore.current()
        // Fall back to the container's default client when no session client is available
        val localToken = auth?.client ?: container.defaultClient

        val api = OrderApi(localToken, 5)
        return api.repeatOrder(selection, place, rules, snapshot, carPlate, equipment)
    }

    val provider: Any
        get() = delegate as AccessibilityNodeProvider

    /**
     * Loads the remote payment state for the receipt and decides the next step.
     * When [approve] is set and nothing is due, the payment is approved right away.
     */
    suspend fun requestToken(
        receiptId: Long,
        movement: MovementType,
        approve: Boolean,
        token: String,
    ): PriceRule {

        // Only a SIGNED_OUT failure escapes; any other PaymentException becomes a waiting offer
        // with no amount, no expiry and no automatic start.
        val remote: PaymentState2 = try {
            (delegate as PaymentApi).getPaymentState(token)
        } catch (d: PaymentException) {
            if (d.kind == ErrorCode.SIGNED_OUT) throw d
            return AwaitingPaymentOffer(amountDue = null, offersApproval = false, expiresAt = null)
        }

        // the remote state must belong to this receipt and movement
        if (remote.receiptId != receiptId || remote.receiptKind != movement) {
            return TokenResultMismatch
        }

        // The checks run in priority order: ownership, then cancellation or expiry, then paid, so
        // a canceled receipt yields ChargeStep even if it is also marked paid.
        if (remote.isReceiptCanceled || remote.blockReason == AttemptState.EXPIRED) {
            return ChargeStep
        }

        if (remote.isPaid) return ProceedStep

        // Auto-advance holds only when the next action is TokenKind, and it also sets the start
        // flag of the offer returned below.
        val shouldAutoAdvance = remote.nextAction == TokenKind
        val amount = remote.amountDue

        // nothing to pay: approve directly
        if (approve && remote.total == Money.ZERO && amount == Money.ZERO && shouldAutoAdvance) {
            // Example: approve set, total and amountDue both zero, and next action TokenKind leads
            // to approvePayment and then ProceedStep; an UNCERTAIN failure yields ApplyingState,
            // and other errors propagate.
            return try {
                (delegate as PaymentApi).approvePayment(receiptId)
                ProceedStep
            } catch(d: PaymentException) {
                when (d.kind) {
                    ErrorCode.UNCERTAIN -> ApplyingStep
                    else -> throw d
                }
            }
        }

        return AwaitingPaymentOffer(
            amountDue = amount,
            offersApproval = shouldAutoAdvance,
            expiresAt = remote.expiresAt,
        )
    }

    /**
     * Resumes the waiting coroutine with the task's result, or with an [IOException]
     * wrapping the task's failure.
     */
    override fun onComplete(task: Task<Any?>) {
        val succeeded = task.isSuccessful
        // Requires the delegate to be the waiting continuation; each branch resumes it exactly
        // once, which is why the success branch returns early.
        val delegate = delegate as CancellableContinuation<Any?>

        if (succeeded) {
            val result: Any? = task.result
            delegate.resumeWith(Result.success(result))
            return
        }

        // On failure the waiting coroutine throws an IOException at its suspension point.
        delegate.resumeWith(Result.failure(IOException(
            "Firebase token operation failed", task.exception
        )))
    }
}
