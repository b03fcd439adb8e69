/*
 * One room on the map: its place, room id and the filter option ids it has. Marker is how it is
 * drawn: dimmed when it fails the filter, emphasised when selected.
 */
package app.mapdata

import app.geo.Place

data class MapEntry(val place: Place, val roomId: Int, val options: Set<Int>) {
    data class Marker(val entry: MapEntry, val matches: Boolean, val selected: Boolean)
}
