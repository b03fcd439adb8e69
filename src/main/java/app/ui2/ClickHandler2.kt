/*
 * One listener class serves two screens. Each constructor puts its arguments into shared untyped
 * fields and sets kind, and onClick casts them back according to kind. Kind 0 flips a shared
 * BooleanRef, tells the slot's listener and reapplies the expansion; when collapsing, it also adds
 * a layout-change listener to the content view. Kind 1 toggles the filter id in the dialog's
 * expanded set and rebinds that section.
 */
package app.ui2

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.chart.SearchFilter
import app.details.PlaceDetailsController
import app.geo.HouseRule
import app.map.RangeFilterDialog
import kotlin.jvm.internal.Ref

/**
 * Click listener with two modes: kind 0 toggles the expanded state of a
 * [PlaceDetailsController]'s house rules, kind 1
 * toggles the expansion of a [SearchFilter] section in a [RangeFilterDialog].
 */
class ClickHandler2 : View.OnClickListener {
  /**
   * onClick treats any value other than 0 as 1.
   */
  @JvmField val kind: Int
  @JvmField val state: Any
  @JvmField val owner: Any
  @JvmField val container: LinearLayout
  @JvmField val extra: Any
  @JvmField val label: TextView
  @JvmField val button: View
  @JvmField val panel: LinearLayout
  @JvmField val view: View

  constructor(
    expanded: Ref.BooleanRef,
    binding: PlaceDetailsController,
    visibility: LinearLayout,
    rows: List<HouseRule>,
    detailContainer: TextView,
    header: Button,
    detailView: LinearLayout,
    refineButton: TextView,
  ) {
    kind = 0
    state = expanded
    owner = binding
    container = visibility
    extra = rows
    label = detailContainer
    button = header
    panel = detailView
    view = refineButton
  }

  constructor(
    dialog: RangeFilterDialog,
    filter: SearchFilter,
    container: LinearLayout,
    row: ImageView,
    link: TextView,
    labelText: LinearLayout,
    colorRes: LinearLayout,
    fontScale: LinearLayout,
  ) {
    kind = 1
    state = dialog
    owner = filter
    this.container = container
    extra = row
    label = link
    panel = labelText
    // colorRes goes into view and fontScale into button, matching the casts in the kind 1 branch
    // of onClick.
    view = colorRes
    button = fontScale
  }

  override fun onClick(v: View?) {
    when (kind) {
      0 -> {
        val s = state as Ref.BooleanRef
        s.element = !s.element
        val expanded = s.element
        val b = owner as PlaceDetailsController
        b.callbacks.setRulesExpanded(expanded)
        PlaceDetailsController.applyRulesExpanded(s, container, extra as List<HouseRule>, label, button as Button, panel)
        val content = b.binding.scroll
        if (!s.element) content.addOnLayoutChangeListener(LayoutChangeHandler(view as TextView, 1, content))
      }
      else -> {
        val d = state as RangeFilterDialog
        val filter = owner as SearchFilter
        // add returns false when the id is already present, so this one line toggles membership.
        if (!d.expandedIds.add(filter.id)) d.expandedIds.remove(filter.id)
        RangeFilterDialog.bindSectionExpansion(d, filter, container, extra as ImageView, label, panel, view as LinearLayout, button as LinearLayout)
      }
    }
  }
}
