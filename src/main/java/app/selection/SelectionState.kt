/*
 * A selection of UUID-keyed items, as SelectionMapper (any kind but 0) updates it: select returns a
 * copy with the id added, leaving this one as it is.
 */
package app.selection

import java.util.UUID

data class SelectionState(val selectedIds: Set<UUID> = emptySet()) {
    fun select(id: UUID): SelectionState = copy(selectedIds = selectedIds + id)
}
