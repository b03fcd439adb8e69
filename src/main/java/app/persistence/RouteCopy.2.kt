/*
 * Holds one stored photo route: a path and an optional subway that defaults to null.
 */
package app.persistence

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.persistence.BookingCopyStore.RouteCopy")
data class RouteCopy(
    val path: String,
    val subway: String? = null,
)
