/*
 * Waits for a FormState from the supplied block and merges it into the wallet view model's state.
 * Every outcome clears the loading and working flags. Ready also stores the new overview and
 * passes it to settings, UnavailableState records the error, and WalletPaymentRef first reports
 * its reference to analytics. Each branch reads the current state, copies it and writes the copy
 * to stateFlow.
 */
package app.account

import app.auth2.AmountFailed
import app.auth2.FormState
import app.auth2.Overview as Ready
import app.auth2.UnavailableState
import app.auth2.WalletPaymentRef
import app.registration.ProblemErrorType

internal class SignInEffectHandler(
    private val block: suspend () -> FormState,
    private val viewModel: WalletViewModel,
) {
    suspend fun run() {
        when (val result = block()) {
            is Ready -> {
                val current = viewModel.state.value
                val next = current.copy(
                    loading = false,
                    working = false,
                    overview = result.overview,
                    cardRemoved = current.cardRemoved || result.cardRemoved,
                )
                viewModel.stateFlow.value = next
                viewModel.settings(result.overview)
            }

            is UnavailableState -> {
                val current = viewModel.state.value
                val next = current.copy(
                    loading = false,
                    working = false,
                    overview = if (result.kind == ProblemErrorType.SIGNED_OUT) {
                        null
                    } else {
                        current.overview
                    },
                    error = result,
                )
                viewModel.stateFlow.value = next
            }

            is AmountFailed -> {
                val current = viewModel.state.value
                val next = current.copy(
                    loading = false,
                    working = false,
                )
                viewModel.stateFlow.value = next
            }

            is WalletPaymentRef -> {
                viewModel.analytics(result.reference)
                val current = viewModel.state.value
                val next = current.copy(
                    loading = false,
                    working = false,
                )
                viewModel.stateFlow.value = next
            }
        }
    }
}
