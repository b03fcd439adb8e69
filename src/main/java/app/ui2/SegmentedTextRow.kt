/*
 * Chooses its orientation at each measure pass from the text widths, before the normal
 * LinearLayout measure runs. onMeasure sums every item's single-line text width plus spacing. It
 * switches to vertical only when that sum exceeds an exact or at-most width limit. applyVertical
 * then rebuilds every child's layout params for the orientation it chose.
 */
package app.ui2

import android.content.Context
import android.text.Layout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.update.ViewUtils
import java.util.ArrayList
import kotlin.math.ceil

/**
 * A row of text items, [selected] first. In a horizontal row the [selected] item takes the spare
 * width; when the items cannot all fit on one line, the row switches to a vertical stack.
 */
class SegmentedTextRow(
  context: Context,
  @JvmField val selected: TextView,
  items: ArrayList<TextView>,
) : LinearLayout(context) {
  /**
   * selected is always at index 0, so it is the first child and never gets a leading margin.
   */
  @JvmField val items = (listOf(selected) + items)
  @JvmField val spacing = ViewUtils.dp(context, 8)

  init {
    gravity = Gravity.END
    for (index in this.items.indices) {
      val textView = this.items[index]
      textView.gravity = if (textView == this.selected) Gravity.START else Gravity.END
      addView(textView)
    }
    // Starts horizontal; onMeasure decides the real orientation.
    applyVertical(false)
  }

  public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    var unconstrained = 0
    for (textView in this.items) {
      // getDesiredWidth measures the unwrapped text only, without padding or compound drawables.
      unconstrained += ceil(Layout.getDesiredWidth(textView.text, textView.paint)).toInt()
    }
    // Example: widths 100, 60 and 40 with 8px spacing total 216, so the row stacks when fewer than
    // 216px are available.
    unconstrained += (items.size - 1) * spacing

    val availableWidth = View.MeasureSpec.getSize(widthMeasureSpec)
    // A single item, or an unspecified width, always keeps the row horizontal.
    val constrained = items.size > 1 && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED && unconstrained > availableWidth
    // Params are rebuilt only when the orientation actually has to change, not on every measure.
    if (constrained != (orientation == LinearLayout.VERTICAL)) {
      applyVertical(constrained)
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  fun applyVertical(vertical: Boolean) {
    orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
    for (index in items.indices) {
      val textView = items[index]
      // Only the selected item in a horizontal row gets zero width and weight 1, so it takes the
      // spare room.
      val weighted = !vertical && textView == selected
      val params = if (vertical) {
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      } else if (weighted) {
        LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
      } else {
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      }
      // Later items get 2dp above them when stacked, or spacing at the start when side by side.
      if (index > 0) {
        if (vertical) {
          params.topMargin = ViewUtils.dp(context, 2)
        } else {
          params.marginStart = spacing
        }
      }
      textView.layoutParams = params
    }
  }
}
