/*
 * Bundles the place list's callbacks for opening, category, map, filter and retry into one value.
 */
package app.ui2

import app.model.Center
import app.persistence.DispatchTask
import app.cache.DispatchFunction

data class PlacesActions(
    // A centre card's tap: opens that centre.
    val open: (Center) -> Unit,
    val category: DispatchFunction,
    val map: DispatchTask,
    val filter: DispatchFunction,
    val retry: () -> Unit
)
