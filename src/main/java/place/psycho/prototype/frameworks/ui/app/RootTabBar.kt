/*
 * The bar of root tabs under the screens: one button per AppTab, labelled with the title of the
 * tab's root screen and at least as wide as TabMeasurer says the label needs. A tap selects that
 * tab (the first commit's tab button, booking5.ClickHandler kind 1: another tab shows where it was
 * left, the shown one goes back to its root); select marks the shown tab's button.
 */
package place.psycho.prototype.frameworks.ui.app

import android.content.Context
import android.content.res.ColorStateList
import android.widget.Button
import android.widget.LinearLayout
import app.booking5.BookingViewModel
import app.color.ColorResolver
import app.coroutine.AppUtils.Companion.getTitleResId
import app.navigation.AppTab
import app.update.TabMeasurer
import place.psycho.prototype.R

class RootTabBar(context: Context, viewModel: BookingViewModel) : LinearLayout(context) {
    // No tab button is narrower than a 48dp touch target.
    val touchTargetSize: Int = (48 * resources.displayMetrics.density).toInt()

    private val buttons: Map<AppTab, Button> = AppTab.entries.associateWith { tab ->
        val title = context.getString(tab.screen.getTitleResId())
        Button(context).also { button ->
            button.text = title
            button.isAllCaps = false
            button.textSize = 11f
            button.setPadding(touchTargetSize / 24, 0, touchTargetSize / 24, 0)
            button.setTextColor(ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(ColorResolver.resolveColor(context, R.color.colorPrimary), ColorResolver.resolveColor(context, R.color.colorLabelSecondary)),
            ))
            button.setOnClickListener(app.booking5.ClickHandler(context as place.psycho.prototype.MainActivity, tab))
            button.minWidth = TabMeasurer(this, button, button, title, title).measureWidth(title)
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun select(tab: AppTab) = buttons.forEach { (each, button) -> button.isSelected = each == tab }
}
