/*
 * Loads an equipment catalog for a proposal and stores it in page state unless another refresh
 * became pending meanwhile.
 */
package app.booking5

import app.booking4.EquipmentCatalog
import app.payment.EquipmentId
import kotlinx.coroutines.flow.update

suspend fun applyProposalCoroutine(screen: AppViewModel, proposal: EquipmentId) {
    val equipmentCatalog: EquipmentCatalog = screen.container.dependencies.equipmentCache.load(proposal)
    // Applies the result only while this proposal is still the pending one.
    if (screen.pendingRefresh === proposal) {
        screen.pageState.update {
            it.copy(equipmentCatalog = equipmentCatalog)
        }
    }
}
