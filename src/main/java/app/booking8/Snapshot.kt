/*
 * Immutable payment snapshot; markStarted returns a copy with startedAttempt set and leaves the
 * original unchanged.
 */
package app.booking8

import app.payment.PaymentState2 as PaymentState
import payment.PaymentSession

/** Снимок оплаты: сеанс, его состояние и была ли начата попытка заказа. */
data class Snapshot(
    val session: PaymentSession,
    val state: PaymentState,
    val startedAttempt: Boolean = false,
) {
    fun markStarted(): Snapshot = copy(startedAttempt = true)
}
