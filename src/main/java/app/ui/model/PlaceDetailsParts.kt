/*
 * Parts of a centre's details as the details screen shows them: a nearby spot (a metro station
 * with its walking time), a price group (facts beside a price) and a room.
 */
package app.ui.model

import app.geo.Photo
import app.model.Fact

data class NearbySpot(val name: String, val distance: String?)

data class PriceGroup(val facts: ArrayList<Fact>, val price: String)

data class RoomUi(
    val id: Int,
    val name: String,
    val subtitle: String?,
    val price: String?,
    val photos: List<Photo>,
)
