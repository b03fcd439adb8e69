/*
 * A snap helper that StationInfoPanel attaches by hand: it reads and sets recyclerView, adds
 * scrollListener to the list, installs the helper as the list's fling listener and then calls
 * snapToTargetExistingView. The snapping itself is LinearSnapHelper's (the child nearest the
 * centre); once the list comes to rest, or after a fling, that child is scrolled into the centre.
 * Written from that caller.
 */
package app.util

import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max

class SnapAttacher : LinearSnapHelper() {
    /** The list the helper is attached to, set by whoever attaches it. */
    var recyclerView: RecyclerView? = null

    /** Snaps once a scroll that moved the list has come to rest. */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        private var scrolled = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                scrolled = false
                snapToTargetExistingView()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dx != 0 || dy != 0) scrolled = true
        }
    }

    /** Scrolls the child that should be snapped to into place, if it is not there already. */
    fun snapToTargetExistingView() {
        val list = recyclerView ?: return
        val layoutManager = list.layoutManager ?: return
        val snapView = findSnapView(layoutManager) ?: return
        val distance: IntArray = calculateDistanceToFinalSnap(layoutManager, snapView) ?: return
        if (distance[0] != 0 || distance[1] != 0) list.smoothScrollBy(distance[0], distance[1])
    }

    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        val list = recyclerView ?: return false
        val layoutManager = list.layoutManager ?: return false
        if (list.adapter == null) return false
        val minVelocity = list.minFlingVelocity
        if (abs(velocityX) <= minVelocity && abs(velocityY) <= minVelocity) return false
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) return false
        val target = findTargetSnapPosition(layoutManager, velocityX, velocityY)
        if (target == RecyclerView.NO_POSITION) return false
        val scroller = object : LinearSmoothScroller(list.context) {
            override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
                val distance: IntArray = calculateDistanceToFinalSnap(layoutManager, targetView) ?: return
                val time = calculateTimeForDeceleration(max(abs(distance[0]), abs(distance[1])))
                if (time > 0) action.update(distance[0], distance[1], time, mDecelerateInterpolator)
            }

            // 100 ms per inch, as the library's snap scroller moves.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 100f / displayMetrics.densityDpi
        }
        scroller.targetPosition = target
        layoutManager.startSmoothScroll(scroller)
        return true
    }
}
