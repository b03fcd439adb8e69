/*
 * Supplies accessibility node info and actions for three kinds of view, chosen by kind, with
 * target and extra cast to whatever that kind needs. Kind 0 announces a title and an optional
 * value view as a single button, and kind 1 reports a field's validation error. Any other kind
 * describes a schedule cell, including which scroll directions are currently possible. Only kind 2
 * handles actions; every other kind and action falls through to the default behaviour.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import app.calendar.ScheduleController
import app.calendar.ScheduleViewHolder
import app.form.InputField

class NodeInfoDelegate(
    private val target: Any?,
    private val kind: Int,
    private val extra: Any?
) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfoCompat
    ) {
        when (kind) {
            0 -> {
                val nodeInfo = info.unwrap()
                // The default fill runs first so that the class name and text set afterwards
                // replace what it produced.
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setClassName("android.widget.Button")
                val title = (target as TextView).text
                // The value view's text is appended when present, so title "Directions" and value
                // "Main St" read as "Directions, Main St". Without a value view only the title is
                // read.
                val valueView = extra as TextView?
                nodeInfo.text = listOfNotNull(title, valueView?.text).joinToString(", ")
            }
            1 -> {
                val nodeInfo = info.unwrap()
                super.onInitializeAccessibilityNodeInfo(host, info)
                // A field with no entry in the errors map yields null, which clears any earlier
                // error.
                nodeInfo.error = ((target as MapOwner).errors as Map<*, *>)[extra as InputField] as CharSequence?
            }
            else -> {
                val nodeInfo = info.unwrap()
                super.onInitializeAccessibilityNodeInfo(host, info)
                val holder = target as ScheduleViewHolder
                // Only owned or disclosed slots act as buttons and are clickable; the rest read as
                // plain text but stay focusable.
                info.setClassName(if (holder.listener.isOwnedOrDisclosed) "android.widget.Button" else "android.widget.TextView")
                nodeInfo.isFocusable = true
                nodeInfo.isClickable = holder.listener.isOwnedOrDisclosed
                if (holder.listener.isOwnedOrDisclosed) {
                    info.addAction(AccessibilityActionCompat.ACTION_CLICK)
                }

                val controller = extra as ScheduleController
                val recyclerView = controller.recyclerView
                val stripView = controller.scrollView
                // The cell is scrollable if either the vertical list or the horizontal strip can
                // move in any direction, and only the directions available right now are offered
                // as actions.
                val canScroll = recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1) || stripView.canScrollHorizontally(1) || stripView.canScrollHorizontally(-1)
                nodeInfo.isScrollable = canScroll

                if (recyclerView.canScrollVertically(1)) info.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD)
                if (recyclerView.canScrollVertically(-1)) info.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD)
                if (stripView.canScrollHorizontally(1)) info.addAction(AccessibilityActionCompat.ACTION_SCROLL_RIGHT)
                if (stripView.canScrollHorizontally(-1)) info.addAction(AccessibilityActionCompat.ACTION_SCROLL_LEFT)
            }
        }
    }

    override fun performAccessibilityAction(
        view: View,
        action: Int,
        bundle: Bundle?
    ): Boolean = when (kind) {
        2 -> {
            val controller = extra as ScheduleController
            when (action) {
                AccessibilityActionCompat.ACTION_CLICK.id -> {
                    val holder = target as ScheduleViewHolder
                    // The && short-circuits, so for a slot that is neither owned nor disclosed the
                    // cell callback is never invoked and the action reports false.
                    holder.listener.isOwnedOrDisclosed && controller.calendarState.invoke(holder.listener.block, holder.listener.cell)
                }
                // Each scroll action moves one viewport: the list's height vertically, or the page
                // view's width horizontally.
                AccessibilityActionCompat.ACTION_SCROLL_FORWARD.id -> ScheduleController.scrollViewBy(controller, controller.recyclerView, 0, controller.recyclerView.height)
                AccessibilityActionCompat.ACTION_SCROLL_BACKWARD.id -> ScheduleController.scrollViewBy(controller, controller.recyclerView, 0, -controller.recyclerView.height)
                AccessibilityActionCompat.ACTION_SCROLL_RIGHT.id -> ScheduleController.scrollViewBy(controller, controller.scrollView, controller.scrollView.width, 0)
                AccessibilityActionCompat.ACTION_SCROLL_LEFT.id -> ScheduleController.scrollViewBy(controller, controller.scrollView, -controller.scrollView.width, 0)
                else -> super.performAccessibilityAction(view, action, bundle)
            }
        }
        else -> super.performAccessibilityAction(view, action, bundle)
    }
}
