/*
 * What the centre details screen shows, section by section; PlaceDetailsController redraws a
 * section only when its part of this value changed.
 */
package app.details

import app.geo.GeoPoint
import app.geo.HouseRule
import app.geo.Photo
import app.model.FactItem
import app.ui.model.NearbySpot
import app.ui.model.PriceGroup
import app.ui.model.RoomUi

// The price section: groups (facts beside a price) or, without groups, chips and a hint; then a
// table of prices, a footnote and the total line.
data class PriceUi(
    val groups: List<PriceGroup>,
    val chips: ArrayList<String>,
    val hint: String?,
    val table: List<Pair<String, String>>,
    val footnote: String?,
    val total: String,
)

data class PlaceDetailsUi(
    val title: String,
    val badge: String?,
    val address: String?,
    val subtitle: String?,
    val description: String?,
    val photos: List<Photo>,
    val price: PriceUi,
    val pin: GeoPoint?,
    val facts: List<FactItem>,
    val rooms: List<RoomUi>,
    val otherRooms: List<RoomUi>,
    val rules: List<HouseRule>,
    val checkTimes: ArrayList<String>,
    val website: String?,
    val nearby: List<NearbySpot>,
) {
    fun hasRooms(): Boolean = rooms.isNotEmpty() || otherRooms.isNotEmpty()
}
