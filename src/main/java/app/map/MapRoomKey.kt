/*
 * One row of the map sheet's room list (ResultsAdapter): a room card of a selected place, with the
 * place's title when rows of several places are shown together (PhotoSelectionPanel sets it only
 * then), else null.
 */
package app.map

import app.items.Card

data class MapRoomKey(
    val room: Card,
    val place: String?,
)
