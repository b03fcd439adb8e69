/*
 * Asks the gateway to schedule a retry for the session, keyed by the snapshot's receipt id.
 */
package app.payment2

import app.payment.PaymentState2
import payment.PaymentSession

internal suspend fun PaymentSessionManager.delayRetry(session: PaymentSession, snapshot: PaymentState2) =
  payment.scheduleRetry(session, snapshot.receiptId)
