/*
 * The schedule grid's horizontal scroller (schedule layout, id scheduleScroll): a
 * HorizontalScrollView around the day columns. The schedule tab listens to its horizontal scroll
 * to move the column headers; the grid adapter gives it the grid's RecyclerView, whose decorations
 * (block labels, overlay) are redrawn on each horizontal scroll, and a predicate that is true while
 * a block is dragged, during which the scroller leaves touches to the grid.
 */
package place.psycho.prototype.frameworks.ui.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import androidx.recyclerview.widget.RecyclerView

class ScheduleHorizontalScroll @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    var recyclerView: RecyclerView? = null

    /** True while a drag in the grid holds the touch stream. */
    var onScrolled: (() -> Boolean)? = null

    private var onHorizontalScroll: (() -> Unit)? = null

    fun setOnHorizontalScroll(listener: () -> Unit) {
        onHorizontalScroll = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (l != oldl) {
            recyclerView?.invalidateItemDecorations()
            onHorizontalScroll?.invoke()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        if (onScrolled?.invoke() == true) false else super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean =
        if (onScrolled?.invoke() == true) false else super.onTouchEvent(ev)
}
