/*
 * The collector LoadSelectionsJob hands its flow to: whether a signed-in user has one
 * reservation's screens in view (SwitchingSuspendFunction kind 21). Arriving on them, the equipment
 * selection saved for the reservation shown (EquipmentSelectionStore, which DispatchFunction kind 3
 * writes under the active list's id) comes back on the page as its selectedEquipment.
 */
package app.booking5

import kotlinx.coroutines.flow.update

class ApplySelections(private val fragment: BookingHostFragment) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        if (value != true) return
        val viewModel = fragment.viewModel
        val list = viewModel.activeList ?: return
        val saved = viewModel.services.stores().equipmentStore.load(list.id)
        viewModel.mutableUiState.update { it.copy(selectedEquipment = saved) }
    }
}
