/*
 * One map tile: zoom level z and column x, row y at that zoom. MapViewport.drawTiles produces
 * them (x already wrapped into the world), the map's tile cache and pending set are keyed by them,
 * and TileRefresher puts them into the tile URL template's {z}/{x}/{y}.
 */
package app.hotel.cache

data class TileKey(val z: Int, val x: Int, val y: Int)
