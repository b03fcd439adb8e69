/*
 * A marker on a map preview: its id, title, position, whether it is the selected one, an optional
 * icon, whether it is dimmed and the text read out for it.
 */
package app.details

import app.geo.GeoPoint

data class MapMarker(
    val id: Int,
    val title: String,
    val point: GeoPoint,
    val selected: Boolean,
    val iconRes: Int?,
    val dimmed: Boolean,
    val description: String,
)
