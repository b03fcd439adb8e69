/*
 * Asks the gateway to schedule a retry for the session, keyed by the snapshot's receipt id.
 */
package app.payment2

import app.payment.PaymentState2
import payment.PaymentSession

suspend fun PaymentSessionManager.delayRetry(session: PaymentSession, snapshot: PaymentState2) =
  paymentGateway.scheduleRetry(session, snapshot.receiptId)
