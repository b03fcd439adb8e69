/*
 * Runs one wallet request chosen by mode: 0 fetches the overview, and any other mode parses the
 * typed draft into an amount and applies it.
 */
package app.account

import app.auth2.AmountFailed
import messaging.support.MessagingUtils

class StartupCheckAction(
    private val viewModel: WalletViewModel,
    private val mode: Int,
) {
    suspend fun run(): Any? {
        return when (mode) {
            0 -> viewModel.interactor.fetchOverview()
            else -> {
                val input = viewModel.state.value.draft
                val amount = MessagingUtils.parseDigitsToInteger(input)
                // A non-null message rejects the amount, so it returns AmountFailed early and the
                // interactor is never called.
                MessagingUtils.validateAmount(amount)?.let { message ->
                    return AmountFailed(message)
                }
                viewModel.interactor.applyAmount(requireNotNull(amount))
            }
        }
    }
}
