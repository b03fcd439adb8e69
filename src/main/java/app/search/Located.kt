/*
 * Map item that holds only a single geographic point.
 */
package app.search

import app.geo.GeoPoint

internal data class Located(
    val point: GeoPoint
) : SearchMapItem
