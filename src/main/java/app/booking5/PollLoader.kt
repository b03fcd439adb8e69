/*
 * Loads or submits a cart through the cart repository and wraps the result as CartLoaded, or as
 * CartFailed on ApiException2. The result is stored only while the same booking is current and the
 * state is active. After storing, any pending form is submitted.
 */
package app.booking5

import app.booking7.BookingForm
import app.booking7.Done
import app.event.MoveEvent
import app.event.MoveEventType
import app.state.ApiException2
import app.booking.state.CartFailed
import app.booking.state.CartLoaded
import app.state.EquipmentId
import kotlinx.coroutines.flow.update

/**
 * Submits [form], or loads the cart for [taskId] when there is no form, and stores
 * the result while the page that started the request is still active.
 */
class PollLoader(
    val form: BookingForm?,
    val viewModel: AppViewModel,
    val taskId: Long?,
    val equipmentId: EquipmentId,
    val bookingState: Page,
) {
    suspend fun run() {
        val data = try {
            val st = if (form == null) {
                // With no form, taskId must be non-null, or !! throws a NullPointerException that
                // the catch below does not handle.
                viewModel.services.cartRepository().load(taskId!!, equipmentId)
            } else viewModel.services.cartRepository().submit(form, equipmentId)
            val data = st
            // A Done result also posts a MOVE event and reloads state before it is wrapped.
            if (data is Done) {
                viewModel.services.analytics.onEvent(MoveEvent(MoveEventType.MOVE))
                viewModel.reloadState(taskId, false)
            }
            CartLoaded(data)
        } catch (e: ApiException2) {
            CartFailed(e)
        }
        val snapshot = viewModel.appState.value
        val isBooking = snapshot.booking.key() == bookingState.booking.key()
        if (isBooking) {

            val snapshot2 = viewModel.appState.value
            if (snapshot2.isActive) {
                viewModel.mutableAppState.update {
                    it.copy(cartStatus = data)
                }
                // The pending form is submitted only after the new cart status has been stored.
                viewModel.pendingForm()?.let { found ->
                    viewModel.submitForm(found)
                }
            }
        }
    }
}
