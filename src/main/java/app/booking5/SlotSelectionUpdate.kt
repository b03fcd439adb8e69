/*
 * Applies a chosen slot. It fetches the slot's quote, then adds the slot to the cart through
 * StorageOperation, but only if the page and sign-in status still match the dialog snapshot. The
 * cart, loading flag and slot message are updated at the end, and every path clears slotsLoading.
 */
package app.booking5

import app.cart3.Added as AddedToCart
import app.cart3.AlreadyInCart
import app.event.SlotSelected
import kotlinx.coroutines.flow.update

private class SlotSelectionUpdate(
    private val viewModel: BookingViewModel,
    private val selection: Selection,
    private val snapshot: SlotsDialogSnapshot,
    private val selectedSlots: List<Selection>,
) {
    suspend fun update() {
        val page = snapshot.navigation
        val failure = viewModel.fetchSlotQuote(selection, snapshot)
        val update = viewModel.mutableState::update
        // The quote fetch suspends, so if the page or sign-in status has changed in the meantime,
        // the selection is abandoned and only the loading flag is cleared.
        if (viewModel.state.value.navigation != page || viewModel.state.value.signedIn != snapshot.signedIn) return update {
            it.copy(
                slotsLoading = false
            )
        }
        if (failure != null) {
            update { it.copy(slotsLoading = false, slots = failure) }
            viewModel.slotsDialog().dismiss()
            return
        }
        val slot = selection
        viewModel.services.analytics.onEvent(
            SlotSelected(
                roomId = slot.roomId,
                date = slot.date,
                start = slot.start,
                minutes = slot.minutes,
            )
        )
        val operation = StorageOperation(viewModel, slot, selectedSlots)
        val result = viewModel.dispatch { operation }
        // Both add outcomes carry a cart. Any other result leaves cart null, which keeps the old
        // cart and sets the message id.
        val cart = when (result) {
            is AddedToCart -> result.cart
            is AlreadyInCart -> result.cart
            else -> null
        }
        update {
            it.copy(
                cart = cart ?: it.cart,
                slotsLoading = false,
                // resource id of the message shown when the cart was not updated
                slots = 2131690920.takeIf { cart == null },
            )
        }
        // This is checked again because runRequest also suspends.
        if (cart != null && viewModel.state.value.navigation == page) viewModel.onCartUpdated()
    }

}
