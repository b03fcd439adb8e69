/*
 * Watches the view model's cart and hands each distinct value to a ScreenEventHandler built with
 * the owner and 9.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class ObserveCartAction(private val owner: BookingHostFragment) {

    suspend operator fun invoke(scope: CoroutineScope) {
        owner.viewModel.state
            .map { it.cart }
            .distinctUntilChanged()
            .collect(ScreenEventHandler(owner, 9))
    }
}
