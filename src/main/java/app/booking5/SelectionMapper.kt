/*
 * Serves as an update function that returns a new value and does not mutate the one passed in.
 * Kind 0 expects a BookingUiState and any other kind a SelectionState; a wrong type throws
 * ClassCastException.
 */
package app.booking5

import app.selection.SelectionState
import java.util.UUID

// Applies the UUID to the selection held by a UI state (kind 0) or by a selection state.
class SelectionMapper(val targetUuid: UUID, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val uuid = targetUuid
        when (kind) {
            0 -> (value as BookingUiState).run {
                return copy(selectedItemIds = x1.y_2.P0(selectedItemIds, uuid))
            }
            else -> return (value as SelectionState).select(uuid)
        }
    }
}
