/*
 * Bundles the place list's callbacks for opening, category, map, filter and retry into one value.
 */
package app.ui2

import app.persistence.BookingStateAction
import app.persistence.DispatchTask
import app.cache.DispatchFunction

data class PlacesActions(
    val open: BookingStateAction,
    val category: DispatchFunction,
    val map: DispatchTask,
    val filter: DispatchFunction,
    val retry: () -> Unit
)
