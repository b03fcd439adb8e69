/*
 * Loads a startup block from the repository session and runs it only if loading succeeds. If an
 * IOException occurs, it stores an error message in the UI state, refreshes the registration
 * screen when that screen is current, and stops without finishing startup.
 */
package app.booking5

import app.navigation.AppScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import java.io.IOException

suspend fun CoroutineScope.sessionStart(viewModel: AppViewModel) {
    val startBlock = try {
        viewModel.container.authRepository.value.loadToken()
    } catch (e: IOException) {
        // 2131690920 is a string resource id
        viewModel.mutableUiState.update {
            it.copy(
                statusMessage = 2131690920,
                checkoutIssue = null
            )
        }
        if (viewModel.uiState.value
                .routeType == AppScreen.REGISTRATION
        ) {
            viewModel.passportPresenter.load()
        }
        return
    }
    viewModel.runTask(StateStorageTask(viewModel, null, 3), Unit)
    viewModel.completeStartup()
    // The loaded block is invoked last, only after runTask and completeStartup have both been
    // called.
    startBlock()
}
