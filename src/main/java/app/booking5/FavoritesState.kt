/*
 * Holds favorites screen state; savingRoomID marks the room whose save is pending.
 */
package app.booking5

import content.Content
import app.errors.ErrorCode as UiError

data class FavoritesState(
    val content: Content? = null,
    val loading: Boolean = false,
    val savingRoomID: Int? = null,
    val error: UiError? = null
)
