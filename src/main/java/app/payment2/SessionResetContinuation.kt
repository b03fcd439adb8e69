/*
 * Delegates reconciliation of the session's payment to the gateway and returns its result.
 */
package app.payment2

import payment.PaymentSession

internal suspend fun PaymentSessionManager.reconcile(session: PaymentSession) =
  payment.reconcilePayment(session)
