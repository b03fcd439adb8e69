/*
 * Routes a view click to one action picked by an integer kind, casting the stored target to the
 * type that kind expects. Most kinds invoke a stored callback or dismiss a dialog
 * fragment. A few build UI inline: clearing a map selection, a sort-order popup and a repeat-unit
 * chooser. Kind and target must be paired when the listener is built, because a mismatched target
 * throws ClassCastException on click.
 */
package app.booking6

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.Switch
import app.booking3.MessagingViews
import app.booking4.RepeatRule
import app.booking4.RepeatUnit
import app.booking5.ActionReference
import app.booking5.ChoiceClickListener
import app.booking5.CheckoutActionHandler
import app.booking5.ReceiverFunctionAdapter
import app.booking5.ScreenActionHandler
import app.booking5.SessionCallback
import app.booking5.ActionRunner
import app.calendar.BookingSheetFragment
import app.calendar.RoomDayPickerFragment
import app.calendar2.DayCalendarFragment
import app.cart2.CartDialogFragment
import app.geo.ReviewOrder
import app.model.ReviewsModel
import app.navigation.AppRoute
import app.navigation.AppScreen
import app.persistence.ActionDispatcher
import app.persistence.DispatchTask
import app.sheet.SheetDialogFragment
import app.story.StoryDialog
import app.ui2.FilterPanel
import app.ui2.HomeScreen
import app.ui2.MapPanel
import app.ui2.MenuItemClickHandler
import app.ui2.PlaceDetailsBinder

internal class ClickAction(val kind: Int, val target: Any) : View.OnClickListener {
  override fun onClick(view: View) {
    // Any kind outside 0 to 28 reaches the final branch, which treats target as a StoryDialog.
    when (kind) {
      0 -> (target as ActionReference).invoke()
      1 -> (target as ActionReference).invoke()
      2 -> (target as CartDialogFragment).dismiss()
      3 -> (target as ActionReference).invoke()
      4 -> (target as ActionReference).invoke()
      5 -> (target as CheckoutActionHandler).invoke()
      6 -> {
        // Clears the selection, reports null through onSelectAction, then refreshes so the
        // panel redraws without a selected item.
        val panel = target as MapPanel
        panel.selectedId = null
        panel.onSelectAction.invoke(null)
        panel.refresh()
      }
      7 -> (target as HomeScreen).viewModel.navigate(
        AppRoute(AppScreen.PSYCALMNESS),
        true,
      )
      8 -> (target as ActionDispatcher).invoke()
      9 -> (target as ActionReference).invoke()
      10 -> (target as CheckoutActionHandler).invoke()
      11 -> (target as CheckoutActionHandler).invoke()
      12 -> (target as PlaceDetailsBinder).host.schedule.invoke()
      13 -> (target as ActionDispatcher).invoke()
      14 -> (target as ActionRunner).invoke()
      15 -> {
        // Sort-order menu with the current order checked
        val filterPanel = target as FilterPanel
        val content: ReviewsModel? = filterPanel.content
        // Nothing is shown while the panel has no content or the content has no current order.
        if (content != null) {
          val order: ReviewOrder? = content.order
          if (order != null) {
            val anchor: ImageButton = filterPanel.filterButton
            val ctx: Context = filterPanel.context
            val menu = PopupMenu(ctx, anchor)
            val entries = ReviewOrder.entries
            var i = 0
            val size = entries.size
            while (i < size) {
              val option = entries[i]
              // Item id and order both equal the entry's index in ReviewOrder.entries, so a
              // clicked id maps back to its entry; only the entry identical to the current order
              // starts checked.
              val item = menu.menu.add(0, i, i, filterPanel.callback.invoke(option) as CharSequence)
              item.isChecked = option === order
              i++
            }
            // Makes group 0 exclusive, so only one order can show as checked.
            menu.menu.setGroupCheckable(0, true, true)
            menu.setOnMenuItemClickListener(MenuItemClickHandler(0, filterPanel))
            menu.show()
            filterPanel.popupMenu = menu
          }
        }
      }
      16 -> (target as SessionCallback).invoke()
      17 -> (target as ActionReference).invoke()
      18 -> (target as CheckoutActionHandler).invoke()
      19 -> (target as SheetDialogFragment).dismiss()
      20 -> (target as BookingSheetFragment).dismiss()
      21 -> (target as ReceiverFunctionAdapter).invoke()
      22 -> (target as RoomDayPickerFragment).dismiss()
      23 -> (target as DispatchTask).invoke()
      24 -> (target as Switch).toggle()
      25 -> (target as ScreenActionHandler).invoke()
      26 -> (target as ScreenActionHandler).invoke()
      27 -> (target as DayCalendarFragment).dismiss()
      28 -> {
        // Single-choice dialog for the repeat unit of the current rule
        val views = target as MessagingViews
        val rule = views.extra as RepeatRule?
        if (rule != null) {
          val units = views.secondary as List<RepeatUnit>
          val labels =
            units.map {
              // Labels are worded for the rule's every count, so every = 3 words each unit for a
              // quantity of three.
              views.unitLabel(it, rule.every)
            }.toTypedArray()
          val context = views.context as Context
          // The current unit is preselected by its index; if rule.unit is not in units, indexOf
          // gives -1 and no item starts checked.
          AlertDialog.Builder(context).setTitle(2131690693)
            .setSingleChoiceItems(labels, units.indexOf(rule.unit), ChoiceClickListener(views, 7, rule)).show()
        }
      }
      else -> (target as StoryDialog).navigation.invoke()
    }
  }
}
