/*
 * Per-tile callback that records every visited tile in map.missingTiles and ignores its position.
 */
package app.ui2

import app.hotel.cache.TileKey

class TileCollector(private val map: MapMarkerLayout) : Function4<TileKey, Float, Float, Float, Unit> {
    override fun invoke(tile: TileKey, left: Float, top: Float, size: Float) { map.missingTiles.add(tile) }
}
