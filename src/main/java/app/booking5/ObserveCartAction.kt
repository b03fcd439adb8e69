/*
 * Watches the add-key dialog's flag of the view model's state (a NEW_KEY route shown signed in and
 * loaded: SwitchingSuspendFunction kind 11) and hands each distinct value to a ScreenEventHandler
 * built with the owner and 9, which opens the key's InputDialogFragment.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope

internal class ObserveCartAction(private val owner: BookingHostFragment) {

    suspend operator fun invoke(scope: CoroutineScope) {
        Y1.T_2.e(Y1.p_2(owner.viewModel.state, 11))
            .collect(ScreenEventHandler(owner, 9))
    }
}
