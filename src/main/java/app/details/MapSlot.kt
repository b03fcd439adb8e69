/*
 * The map card's slot on a centre's details: the container, the pin shown, the preview once built
 * and what a preview is built from (tile loader, optional legend).
 */
package app.details

import android.content.Context
import android.widget.FrameLayout
import app.geo.GeoPoint
import app.maps.legend.MapLegend
import app.maps.tiles.TileLoader

class MapSlot(
    val context: Context,
    val container: FrameLayout,
    val loader: TileLoader,
    val legend: MapLegend?,
) {
    var pin: GeoPoint? = null
    var preview: MapPreview? = null
}
