/*
 * Fills the app background, then paints each tile the viewport reports through a TileDrawer that
 * shares this view's paint and bounds instead of allocating per tile.
 */
package app.ui2

import place.psycho.prototype.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import app.update.ViewUtils

class MapCanvasView(private val context: Context, private val map: MapMarkerLayout) : View(context) {
    val paint = Paint(3)
    val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(ViewUtils.resolveColor(context, R.color.app_bg))
        map.viewport.drawTiles(TileDrawer(map, this, canvas))
    }
}
