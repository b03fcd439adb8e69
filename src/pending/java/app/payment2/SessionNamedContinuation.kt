/*
 * Cancels the session's payment through the gateway, passing the given name along.
 */
package app.payment2

import payment.PaymentSession

suspend fun PaymentSessionManager.cancelNamed(session: PaymentSession, name: String) =
  paymentGateway.cancelPayment(session, name)
