/*
 * Serializable record tying an id to an attempt id and its cart selection.
 */
package app.booking5

import kotlinx.serialization.Serializable

@Serializable
data class SavedBooking @JvmOverloads constructor(
    val id: String,
    val attemptID: String,
    val selection: Cart,
    // The booking's entry code once the server issued it; the PIN form shows it.
    val ticket: String? = null,
)
