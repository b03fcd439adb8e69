/*
 * Pushes a room request into the booking view model. When the request has no room or no catalog,
 * the room page is cleared; otherwise free availability is loaded for the room, and StateForwarder
 * passes the results back to the view model.
 */
package app.booking5

import catalog.FreeAvailability
import app.catalog.RoomPage
import kotlinx.coroutines.flow.MutableStateFlow
import language.EquipmentId
import app.fragment.ResourceUtils

@Suppress("NOTHING_TO_INLINE")
internal suspend fun applySelection(state: RoomRequest?, owner: BookingHostFragment) {
    val viewModel = owner.viewModel
    val room = state?.room
    val catalog = state?.catalog
    // A null state or a null flag counts as signed out.
    val signedIn = state?.signedIn == true
    val flow: MutableStateFlow<RoomPage?> = viewModel.roomPage
    if (room == null || catalog == null) {
        flow.value = null
    } else {
        // Any language other than English falls back to Russian.
        val language = if (ResourceUtils.isLanguage("en")) EquipmentId.ENGLISH else EquipmentId.RUSSIAN
        val value = flow.value
        val current = value?.room
        // Drop the shown page when it belongs to another room
        if (value == null || current == null || current.id != room.id) {
            flow.value = null
        }
        val value1 = viewModel.container.freeAvailability.value as FreeAvailability
        value1.load(room.id, catalog, signedIn, language,
            StateForwarder(viewModel, 0))
    }
}

/** The collector LoadSelectionsCoroutine gives the room requests to: each one goes to applySelection. */
class SelectionApplyCoroutine(
    private val owner: BookingHostFragment,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) = applySelection(value as RoomRequest?, owner)
}
