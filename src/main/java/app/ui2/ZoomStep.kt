/*
 * The zoom buttons of MapPanel: kind 0 zooms the panel's map in by one level, any other kind out
 * by one level, around the map's centre.
 */
package app.ui2

class ZoomStep(private val panel: MapPanel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        panel.map.zoomBy(if (kind == 0) 2f else 0.5f)
    }
}
