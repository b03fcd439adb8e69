/*
 * Syncs the attempt with the gateway for a chosen option. The option is first resolved to its
 * loaded method info through findMethod, so the gateway gets null when no method code matches.
 */
package app.payment2

import app.payment.PaymentMethodOption
import app.payment.PaymentState2
import payment.PaymentCommand
import payment.PaymentSession

internal suspend fun PaymentSessionManager.pickMethod(
  session: PaymentSession,
  request: PaymentCommand,
  state: ViewState,
  option: PaymentMethodOption,
  snapshot: PaymentState2,
) = payment.syncAttempt(session, request, state.findMethod(option), snapshot)
