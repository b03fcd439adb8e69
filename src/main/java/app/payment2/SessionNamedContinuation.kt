/*
 * Cancels the session's payment through the gateway, passing the given name along.
 */
package app.payment2

import payment.PaymentSession

internal suspend fun PaymentSessionManager.cancelNamed(session: PaymentSession, name: String) =
  payment.cancelPayment(session, name)
