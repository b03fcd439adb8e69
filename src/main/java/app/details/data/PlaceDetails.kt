/*
 * A centre's details as its screen shows them: the centre, its rooms, and what the catalog entry
 * lacks (house rules, check-in and check-out times, website) when the server sent them.
 */
package app.details.data

import app.geo.HouseRule
import app.geo.Place
import app.geo.Room

data class PlaceDetails(
    val place: Place,
    val rooms: List<Room>,
    val rules: List<HouseRule> = emptyList(),
    val checkTimes: List<String> = emptyList(),
    val website: String? = null,
)
