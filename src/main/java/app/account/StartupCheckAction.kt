/*
 * Runs one wallet request chosen by mode (ActionRef runs it as WalletTask, through the wallet's
 * forced refresh): 0 fetches the overview, and any other mode parses the typed draft into an amount
 * and applies it (a top-up).
 */
package app.account

import app.auth2.AmountFailed
import app.auth2.FormState
import app.auth2.OverviewFailed
import app.auth2.OverviewState
import app.registration.ProblemErrorType
import messaging.support.MessagingUtils

internal class StartupCheckAction(
    private val viewModel: WalletViewModel,
    private val mode: Int,
) {
    suspend fun run(): FormState {
        return when (mode) {
            0 -> {
                // The overview is built with the page's catalog (the page's view model, which the
                // wallet's settings handler holds), as BookingViewModel.refreshWallet builds it.
                // Before the catalog has loaded there is nothing to build it with.
                val catalog = viewModel.settings.viewModel.state.value.catalog
                    ?: return OverviewFailed(ProblemErrorType.SERVICE, null, null)
                @Suppress("UNCHECKED_CAST")
                viewModel.interactor.fetchOverview(SuspendingRequest(6, null, viewModel.interactor, catalog) as suspend () -> OverviewState)
            }
            else -> {
                val input = viewModel.state.value.draft
                val amount = MessagingUtils.parseDigitsToInteger(input)
                // A rejected amount (validateAmount's error, which the top-up screen shows beside the
                // field) returns AmountFailed early and the interactor is never called.
                if (MessagingUtils.validateAmount(amount) != null) {
                    return AmountFailed
                }
                viewModel.interactor.applyAmount(requireNotNull(amount))
            }
        }
    }
}
