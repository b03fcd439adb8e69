/*
 * The payment sheet's "book the offered slot" action as a payment job: starts an attempt paid as
 * the offer's command says and gives back the snapshot the manager then applies.
 */
package app.payment2

import app.booking8.SessionSnapshot
import payment.PaymentCommand
import payment.PaymentSession

internal class BookSlotTask(
    private val manager: PaymentSessionManager,
    private val command: PaymentCommand,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (PaymentSession) -> SessionSnapshot {
    override suspend fun invoke(session: PaymentSession): SessionSnapshot =
        manager.payment.createAttempt(session, command)
}
