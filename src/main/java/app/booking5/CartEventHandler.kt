/*
 * The catalog loader's callback for one language (RequestTask): a loaded catalog replaces the one
 * on the page while the page still shows that language; an unavailable one only ends the loading.
 */
package app.booking5

import app.catalog.CatalogState
import app.catalog.Loaded
import app.equipment.EquipmentId
import kotlinx.coroutines.flow.update

class CartEventHandler(
    private val viewModel: AppViewModel,
    private val language: EquipmentId,
) : (CatalogState) -> Unit {
    override fun invoke(state: CatalogState) {
        viewModel.mutableState.update { page ->
            if (state is Loaded && viewModel.catalogLanguage() == language) {
                page.copy(catalog = state.catalog, catalogLoading = false)
            } else {
                page.copy(catalogLoading = false)
            }
        }
    }
}
