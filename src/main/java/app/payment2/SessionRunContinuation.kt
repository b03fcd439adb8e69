/*
 * Forwards the session to the gateway to update its agreement date and returns the gateway's
 * result.
 */
package app.payment2

import payment.PaymentSession

internal suspend fun PaymentSessionManager.updateAgreement(session: PaymentSession) =
  payment.updateAgreementDate(session)
