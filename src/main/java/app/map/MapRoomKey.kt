/*
 * Pairs a room card with an optional place name, compared by value.
 */
package app.map

import app.items.Card

data class MapRoom(
    val room: Card,
    val place: String?,
)
