/*
 * Reads the values of a platform BackEvent (API 34) for BackEventCompat: the touch position, the
 * progress of the back gesture and the edge it started from.
 */
package app.gesture

import android.window.BackEvent

object BackEventReader {
    fun readTouchX(event: BackEvent): Float = event.touchX

    fun readTouchY(event: BackEvent): Float = event.touchY

    fun readProgress(event: BackEvent): Float = event.progress

    fun readSwipeEdge(event: BackEvent): Int = event.swipeEdge
}
