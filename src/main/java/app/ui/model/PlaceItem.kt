/*
 * A row of the favourites list: the room's id and name, its centre's name, a subtitle and the
 * first photo that isn't limited to some room kinds.
 */
package app.ui.model

import app.geo.Photo

data class PlaceItem(
    val id: Int,
    val name: String,
    val venueName: String,
    val subtitle: String,
    val photo: Photo?,
)
