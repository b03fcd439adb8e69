/*
 * Serializable record tying an id to an attempt id and its cart selection.
 */
package app.booking5

import kotlinx.serialization.Serializable

@Serializable
data class SavedBooking(
    val id: String,
    val attemptID: String,
    val selection: Cart
)
