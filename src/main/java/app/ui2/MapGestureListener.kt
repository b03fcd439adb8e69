/*
 * Turns gestures into viewport moves: one-finger drags pan unless a pinch is running, and double
 * taps zoom 2x around the tap point. Both lay the markers out again, but only a double tap fires
 * onChangeCallback.
 */
package app.ui2

import android.view.GestureDetector
import android.view.MotionEvent

class MapGestureListener(private val map: MapMarkerLayout) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true claims the gesture, so the later scroll and double-tap events arrive.
     */
    override fun onDown(event: MotionEvent): Boolean = true
    override fun onScroll(event1: MotionEvent?, to: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (!map.scaleDetector.isInProgress && to.pointerCount == 1) {
            map.viewport.pan(-distanceX, -distanceY)
            map.layoutMarkers()
        }
        return true
    }
    override fun onDoubleTap(event: MotionEvent): Boolean {
        map.viewport.zoomAt(2f, event.x, event.y)
        map.layoutMarkers()
        map.onChangeCallback?.invoke()
        return true
    }
}
