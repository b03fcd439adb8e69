/*
 * A task posted to a view once it has been laid out (LayoutChangeListener3 kind 0), picked by
 * kind. Kind 5: a MapMarkerLayout frames its markers, now that it has a size.
 */
package app.fragment

import app.ui2.MapMarkerLayout

class LayoutPostTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            5 -> (target as MapMarkerLayout).fitMarkers()
            else -> throw IllegalArgumentException("LayoutPostTask kind $kind")
        }
    }
}
