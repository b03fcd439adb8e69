/*
 * Asks the container's room loader to refresh one room, reporting to a CartEventHandler built from
 * this view model and room id.
 */
package app.booking5

import app.equipment.EquipmentId

suspend fun AppViewModel.requestTask(roomId: EquipmentId, refresh: Boolean) {
    container.placesRepository.refresh(roomId, refresh, CartEventHandler(this, roomId))
}
