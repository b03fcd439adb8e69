/*
 * Each call makes one decision from the stored user and the sign-in flag, and then returns.
 */
package app.booking5

import app.navigation.BookingScreen
import kotlinx.coroutines.CoroutineScope

// Checks the stored user: with a user (or when not signed in) pending external actions are refreshed,
// otherwise the expired session is handled and reset.
class SessionCheckJob(val viewModel: BookingViewModel) {
    suspend fun run(coroutineScope: CoroutineScope) {
        val vm = viewModel
        val user = vm.dependencies.sessionStore().accounts.currentUser()
        if (user != null || !vm.uiState.value.isSignedIn) {
            // An external action already in progress is left alone, unless the screen is profile
            // or verification, where the refresh still runs.
            if (vm.externalActions().draftState.value.choosing != null &&
                !x1.i_2.b1(arrayOf(BookingScreen.PROFILE, BookingScreen.VERIFICATION)).contains(vm.uiState.value.screenType())
            ) {
                return
            }
            vm.externalActions().load()
            return
        }
        // StateStorageTask kind 2 runs through safeCall before resetSession, so it acts on the
        // session state as it was before the reset.
        BookingViewModel.safeCall(StateStorageTask(vm, 2), Unit)
        BookingViewModel.resetSession(vm)
    }
}
