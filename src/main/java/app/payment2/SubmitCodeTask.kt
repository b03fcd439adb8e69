/*
 * The payment sheet's car-plate code submission as a payment job: pays the session by the typed
 * plate and gives back the snapshot the manager then applies.
 */
package app.payment2

import app.booking8.SessionSnapshot
import payment.PaymentSession

internal class SubmitCodeTask(
    private val manager: PaymentSessionManager,
    private val code: String,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (PaymentSession) -> SessionSnapshot {
    override suspend fun invoke(session: PaymentSession): SessionSnapshot =
        manager.payment.payByCarPlate(session, code)
}
