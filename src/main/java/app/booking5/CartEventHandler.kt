/*
 * The catalog loader's callback for one language (RequestTask): a loaded catalog replaces the one
 * on the page while the page still shows that language; an unavailable one ends the loading and,
 * with no catalog on the page, marks it unavailable.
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
                page.copy(catalog = state.catalog, catalogLoading = false, catalogUnavailable = false)
            } else {
                page.copy(catalogLoading = false, catalogUnavailable = state !is Loaded && page.catalog == null)
            }
        }
    }
}
