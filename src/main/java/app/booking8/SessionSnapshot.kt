/*
 * What PaymentProcessor hands back after each gateway call: the payment session as saved (or as
 * it would be saved) together with the gateway's payment state it was derived from.
 * PaymentSessionManager reads both to update its screen state.
 */
package app.booking8

import app.payment.PaymentState2
import payment.PaymentSession

internal data class SessionSnapshot(val session: PaymentSession, val state: PaymentState2) {
    companion object {
        /**
         * The snapshot of a freshly created attempt: its session is marked to be resumed, since
         * an attempt has just been started and is not settled yet.
         */
        fun markStarted(snapshot: SessionSnapshot): SessionSnapshot =
            snapshot.copy(session = snapshot.session.copy(shouldResume = true))
    }
}
