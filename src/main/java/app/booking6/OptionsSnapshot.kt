/*
 * The click listener of the room-prolongation screen's six buttons: ItemListBinder gives each its
 * index 0 to 5 in wiring order, and a click makes that index the chosen option of the screen's
 * plan. Acts only on the room prolongation screen while the state holds a Plan (as the screen's
 * e-mail field does, TextChangeWatcher kind 6); any other state is left unchanged.
 */
package app.booking6

import android.view.View
import app.booking.state.Plan
import app.booking5.AppViewModel
import app.navigation.AppScreen
import kotlinx.coroutines.flow.update

internal class OptionsSnapshot(private val binder: ItemListBinder, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val viewModel = binder.model as AppViewModel
        if (viewModel.state.value.currentScreen() != AppScreen.ROOM_PROLONGATION) return
        viewModel.mutableState.update { state ->
            val plan = state.planState as? Plan ?: return@update state
            state.copy(planState = plan.copy(selected = index))
        }
    }
}
