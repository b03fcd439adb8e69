/*
 * Watches whether the new key's screen is shown signed in (SwitchingSuspendFunction kind 11's
 * projection of the view model's state, the Boolean that ScreenEventHandler 9 takes) and hands
 * each distinct value to a ScreenEventHandler built with the owner and 9, which opens the add-key
 * dialog when it turns true.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ObserveCartAction(private val owner: BookingHostFragment) {

    suspend operator fun invoke(scope: CoroutineScope) {
        Y1.p_2(owner.viewModel.state, 11)
            .distinctUntilChanged()
            .collect(ScreenEventHandler(owner, 9))
    }
}
