/*
 * Loads or submits an enrollment and moves the app's route to match the result. The new state is
 * built from a snapshot taken after the call. Entering the account route goes through applyState,
 * while leaving it calls leaveAccount and clears account-only fields; any other change is stored
 * directly. Auth failures either sign the user out or keep the old enrollment data alongside the
 * error.
 */
package app.booking5

import app.auth.*
import app.route.*
import kotlinx.coroutines.flow.update

internal suspend fun updateEnrollment(enrollmentId: Int?, viewModel: AppViewModel, flag: Boolean?) {
    try {
        val useCases = viewModel.services.useCases().enrollment
        val enrollment = when (enrollmentId) {
            null -> useCases.fillEnrollment()
            else -> useCases.enroll(enrollmentId, flag)
        }
        val current = viewModel.state.value
        // If the user signed out while the call ran, the enrollment result is dropped.
        if (!current.signedIn) {
            return
        }
        val updated = current.copy(arguments = EnrollmentState(data = enrollment))
        val route = updated.route()
        if (route is AccountRoute && current.route() != route) {
            viewModel.applyState(
                updated,
                if (current.route() == null) viewModel.resolveDestination(updated.selection.item, route, false) else updated.destination
            )
            return
        }
        if (route == null && current.route() is AccountRoute) {
            viewModel.leaveAccount()
            viewModel.mutableState.value = updated.copy(startRestDate = null, accountVisible = false, outageInfo = null)
            return
        }
        viewModel.mutableState.value = updated
        // Staying on the account route reloads it only when its section changed.
        if (route is AccountRoute && current.accountSection() != updated.accountSection()) {
            viewModel.refreshAccount()
        }
    } catch (e: AuthException) {
        if (e.reason == SignedOutReason.SIGNED_OUT) {
            val current = viewModel.state.value
            val onAccount = current.route() is AccountRoute
            if (onAccount) {
                viewModel.leaveAccount()
            }
            viewModel.mutableState.value = current.copy(
                arguments = EnrollmentState(error = e),
                startRestDate = if (!onAccount) current.startRestDate else null,
                outageInfo = if (!onAccount) current.outageInfo else null
            )
            viewModel.onSignedOut()
        } else {
            // Other auth failures keep the previous enrollment data and store the error with it.
            viewModel.mutableState.update { state ->
                state.copy(arguments = EnrollmentState(state.arguments.data, false, null, e))
            }
        }
    }
}
