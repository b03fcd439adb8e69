/*
 * A saved payment card's identifier, display title and optional added-date text.
 */
package app.booking2

import app.model2.SavedCardID

data class Card(
    val id: SavedCardID,
    val title: String,
    val date: String?,
)
