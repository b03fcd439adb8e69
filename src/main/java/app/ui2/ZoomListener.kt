/*
 * Scale-gesture listener serving two targets chosen by kind: 0 treats target as a MapMarkerLayout,
 * any other value as a ZoomTouchListener.
 */
package app.ui2

import android.view.ScaleGestureDetector
import app.zoom.ZoomTouchListener

internal class ZoomListener(private val kind: Int, private val target: Any) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        when (kind) {
            0 -> {
                val mapState = target as MapMarkerLayout
                // Zooms around the gesture focus, then re-lays markers so they follow the new
                // viewport.
                mapState.viewport.zoomAt(detector.scaleFactor, detector.focusX, detector.focusY)
                mapState.layoutMarkers()
                return true
            }
            else -> {
                val touchListener = target as ZoomTouchListener
                // scaleFactor is relative to the previous event, so multiplying accumulates the
                // zoom.
                touchListener.setScale(touchListener.scale * detector.scaleFactor)
                return true
            }
        }
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        when (kind) {
            // The change callback fires once per gesture, not per scale step, and is skipped when
            // null.
            0 -> (target as MapMarkerLayout).onChangeCallback?.invoke()
            else -> super.onScaleEnd(detector)
        }
    }
}
