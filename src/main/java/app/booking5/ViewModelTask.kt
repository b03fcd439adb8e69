/*
 * A load the view model runs as a suspend lambda, chosen by kind (the completion slot of the
 * lambda form is unused): 1 loads the rooms of the catalog in the interface language. With
 * BookingViewModel.loadOrDefault, which gives a default when the load fails.
 */
package app.booking5

import app.equipment.EquipmentException
import app.geo.Catalog
import app.geo.Room

class ViewModelTask(
    private val viewModel: BookingViewModel,
    private val completion: Any?,
    private val kind: Int,
) {
    suspend operator fun invoke(): Any? = when (kind) {
        1 -> (viewModel.container.loadCatalog(viewModel.catalogLanguage(), false) as Catalog?)?.rooms
        else -> throw IllegalArgumentException("Unknown view model task kind $kind")
    }
}

/** Runs [task], a rooms load; a failed load (or none) gives [default] (StateRefreshContinuation). */
@Suppress("UNCHECKED_CAST")
suspend fun BookingViewModel.Companion.loadOrDefault(task: ViewModelTask, default: List<Room>): List<Room> = try {
    (task() as List<Room>?) ?: default
} catch (e: EquipmentException) {
    default
}
