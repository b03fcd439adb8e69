/* How a map preview draws: the zoom level of its tiles (higher is closer). */
package app.maps

data class MapStyle(val zoom: Int)
