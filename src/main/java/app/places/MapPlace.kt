/*
 * A place in the places-on-map list: its card, map location and opening-hours text.
 */
package app.places

import app.geo.GeoPoint
import app.presenters.PlaceCard

data class MapPlace(val card: PlaceCard, val location: GeoPoint, val hours: String)
