/*
 * Collects the view model's checkoutDetails flow from the host fragment and hands each emitted
 * value, in order, to the fragment's checkoutStateCallback.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope

class FlowCollectCoroutine(private var store: BookingHostFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Подписка на состояние чекаута; поток не завершается сам по себе.
        store.viewModel.checkoutDetails.collect { event ->
            store.checkoutStateCallback.checkoutDetails(event)
        }
    }
}
