/*
 * A map tile's address: zoom level z and column x, row y at that zoom. A value class of equality,
 * used as the key of the tile bitmap cache and filled into the tile URL template. Written from its
 * callers (MapViewport builds it; TileRefresher, TileDrawer, TileCollector, BitmapCache use it).
 */
package app.hotel.cache

data class TileKey(val z: Int, val x: Int, val y: Int)
