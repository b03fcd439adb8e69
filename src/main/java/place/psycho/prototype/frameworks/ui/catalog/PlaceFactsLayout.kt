/*
 * A wrapping row layout for facts, chips and labels: children are laid out left to right (right to
 * left in RTL) with columnGap between them and wrap onto a new row when the width runs out.
 * useLabelSpacing adds a small gap between rows (for rows of text labels); expandTouchTargets lets
 * a tap that misses every child by a little still reach the nearest child whose 48dp touch area
 * covers it. Used for place facts, room-card amenities and the search filter chips.
 */
package place.psycho.prototype.frameworks.ui.catalog

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

class PlaceFactsLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    /** Horizontal gap between neighbouring children, in pixels. */
    var columnGap: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    /** Puts a 4dp gap between wrapped rows. */
    var useLabelSpacing: Boolean = false
        set(value) {
            field = value
            requestLayout()
        }

    /** Lets taps just beside a small child reach it (48dp minimum touch target). */
    var expandTouchTargets: Boolean = false

    private val rowGap: Int
        get() = if (useLabelSpacing) (4 * resources.displayMetrics.density).toInt() else 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var rowWidth = 0
        var rowHeight = 0
        var widest = 0
        var height = 0
        var rows = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (rowWidth > 0 && rowWidth + columnGap + w > maxWidth) {
                widest = max(widest, rowWidth)
                height += rowHeight + (if (rows > 0) rowGap else 0)
                rows++
                rowWidth = 0
                rowHeight = 0
            }
            rowWidth += (if (rowWidth > 0) columnGap else 0) + w
            rowHeight = max(rowHeight, h)
        }
        if (rowWidth > 0) {
            widest = max(widest, rowWidth)
            height += rowHeight + (if (rows > 0) rowGap else 0)
        }
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec),
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        val width = r - l
        val maxWidth = width - paddingLeft - paddingRight
        var x = 0
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (x > 0 && x + columnGap + w > maxWidth) {
                y += rowHeight + rowGap
                x = 0
                rowHeight = 0
            }
            if (x > 0) x += columnGap
            val left = if (rtl) width - paddingRight - x - w + lp.leftMargin else paddingLeft + x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            rowHeight = max(rowHeight, h)
        }
    }

    /** Offset applied to the rest of a gesture whose down event was moved onto a child. */
    private var redirect: Pair<Float, Float>? = null

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val offset = redirect
        if (offset != null && event.actionMasked != MotionEvent.ACTION_DOWN) {
            val moved = MotionEvent.obtain(event)
            moved.offsetLocation(offset.first, offset.second)
            val handled = super.dispatchTouchEvent(moved)
            moved.recycle()
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                redirect = null
            }
            return handled
        }
        redirect = null
        if (!expandTouchTargets || event.actionMasked != MotionEvent.ACTION_DOWN || hitsChild(event)) {
            return super.dispatchTouchEvent(event)
        }
        val minSize = (48 * resources.displayMetrics.density).toInt()
        val rect = Rect()
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child.visibility != View.VISIBLE || !child.isClickable) continue
            child.getHitRect(rect)
            val dx = max(0, (minSize - rect.width()) / 2)
            val dy = max(0, (minSize - rect.height()) / 2)
            rect.inset(-dx, -dy)
            if (rect.contains(event.x.toInt(), event.y.toInt())) {
                // Moves the tap to the child's centre so the child receives it.
                val centreX = (child.left + child.right) / 2f
                val centreY = (child.top + child.bottom) / 2f
                redirect = (centreX - event.x) to (centreY - event.y)
                val moved = MotionEvent.obtain(event)
                moved.setLocation(centreX, centreY)
                val handled = super.dispatchTouchEvent(moved)
                moved.recycle()
                return handled
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private fun hitsChild(event: MotionEvent): Boolean {
        val rect = Rect()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.VISIBLE) continue
            child.getHitRect(rect)
            if (rect.contains(event.x.toInt(), event.y.toInt())) return true
        }
        return false
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)
}
