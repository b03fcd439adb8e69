/*
 * Per-tile callback that draws a cached bitmap into its square and skips tiles absent from
 * map.tileCache.
 */
package app.ui2

import android.graphics.Canvas
import app.hotel.cache.TileKey

class TileDrawer(private val map: MapMarkerLayout, private val drawer: MapCanvasView, private val canvas: Canvas) : Function4<TileKey, Float, Float, Float, Unit> {
    override fun invoke(tile: TileKey, left: Float, top: Float, size: Float) {
        map.tileCache[tile]?.let { bitmap ->
            drawer.bounds.set(left, top, left + size + 1f, top + size + 1f)
            canvas.drawBitmap(bitmap, null, drawer.bounds, drawer.paint)
        }
    }
}
