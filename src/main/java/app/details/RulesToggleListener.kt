/*
 * The house rules' "more"/"less" toggle: flips the shared expanded flag, keeps it with the host so
 * a redraw keeps it, redraws the rules and, when folding, moves accessibility focus to the heading.
 */
package app.details

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.geo.HouseRule
import kotlin.jvm.internal.Ref

class RulesToggleListener(
    private val expanded: Ref.BooleanRef,
    private val controller: PlaceDetailsController,
    private val ruleList: LinearLayout,
    private val rules: List<HouseRule>,
    private val firstRule: TextView,
    private val toggle: Button,
    private val block: LinearLayout,
    private val heading: TextView,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        expanded.element = !expanded.element
        controller.callbacks.setRulesExpanded(expanded.element)
        PlaceDetailsController.applyRulesExpanded(expanded, ruleList, rules, firstRule, toggle, block)
        if (!expanded.element) {
            heading.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
}
