/*
 * Loads an equipment catalog for a proposal and stores it in page state unless another refresh
 * became pending meanwhile; no catalog to be had leaves the one shown.
 */
package app.booking5

import app.booking4.EquipmentCatalog
import app.payment.EquipmentId
import kotlinx.coroutines.flow.update

suspend fun applyProposalCoroutine(screen: AppViewModel, proposal: EquipmentId) {
    val equipmentCatalog: EquipmentCatalog = screen.container.dependencies.equipmentCache.get(proposal) ?: return
    // Applies the result only while this proposal is still the pending one.
    if (screen.pendingRefresh === proposal) {
        screen.mutableState.update {
            it.copy(equipmentCatalog = equipmentCatalog)
        }
    }
}
