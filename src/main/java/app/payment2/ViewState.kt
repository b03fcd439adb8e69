/*
 * Immutable state of the payment screen, changed by copying; it holds the session, snapshot,
 * loaded methods, progress flags and the user's pick. Its helpers derive a resumable previous
 * attempt, detect unaccepted warnings and match options to loaded method info.
 */
package app.payment2

import app.payment.PaymentMethodInfo
import app.payment.PaymentMethodOption
import app.payment.PaymentState2
import app.payment.PaymentStep
import payment.PaymentException
import payment.PaymentSession

data class ViewState(
  val session: PaymentSession? = null,
  val snapshot: PaymentState2? = null,
  val methods: List<PaymentMethodInfo> = emptyList(),
  val agreement: String? = null,
  val acceptedWarnings: List<Any?>? = null,
  val phase: PaymentStep? = null,
  val busy: Boolean = false,
  val savingCarPlate: Boolean = false,
  val error: PaymentException? = null,
  val pickedMethod: Selection? = null,
  val retryAvailableAt: Long? = null,
) {
  /**
   * Returns null unless a snapshot, an attempt id, a retry time and a cancellable attempt all
   * exist.
   */
  fun buildPreviousAttempt(): PreviousAttempt? {
    val state = snapshot ?: return null
    val attemptId = state.attempt?.attemptId ?: return null
    val availableAt = retryAvailableAt ?: return null
    if (!state.isAttemptCancellable()) return null

    // Prefers the picked method if it can pay now. Otherwise it takes the first snapshot method
    // that can, using isTokenNotRequired as its store flag. If neither exists, the result is null.
    val selection = pickedMethod?.takeIf {
      state.canPayWithOptionNow(it.option, findMethod(it.option), it.storeToken)
    } ?: state.methods.firstOrNull { method ->
      state.canPayWithOptionNow(method, findMethod(method), state.isTokenNotRequired)
    }?.let { Selection(it, state.isTokenNotRequired) }
      ?: return null

    return PreviousAttempt(attemptId, availableAt, selection)
  }

  /** What the sheet's book button offers: the previous attempt, paid again with its method (see buildPreviousAttempt). */
  val slotOffer: PreviousAttempt? get() = buildPreviousAttempt()

  /** A submission or refresh started with progress is still running. */
  fun isBusy(): Boolean = busy

  fun hasWarningsChanged(): Boolean {
    val snapshotWarnings = snapshot?.warnings.orEmpty()
    // True only when the snapshot has warnings and the accepted list differs from them, so an
    // empty warning list never counts as changed.
    return snapshotWarnings.isNotEmpty() && acceptedWarnings != snapshot?.warnings
  }

  /**
   * Matches on method code and returns the first hit, or null when nothing matches.
   */
  fun findMethod(option: PaymentMethodOption): PaymentMethodInfo? {
    return methods.firstOrNull { it.method == option.method }
  }
}
