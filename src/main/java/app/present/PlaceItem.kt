/*
 * A catalog place with its rooms, as the place lists go through them.
 */
package app.present

import app.geo.Place
import app.geo.Room

data class PlaceItem(val place: Place, val rooms: List<Room>)
