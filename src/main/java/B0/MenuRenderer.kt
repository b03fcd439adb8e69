/*
 * Adds a menu's links to a LinearLayout as buttons (the screen header's menu sections,
 * FunctionReferenceDispatcher kind 18): each shows the link's own text or its title resource, and a
 * click goes to the view model as a link click (ClickDispatcher2 code 8).
 */
package B0

import A1.ChatHelper
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.booking5.BookingViewModel
import app.booking5.ClickDispatcher2
import app.navigation2.NavigationLink
import V3.MenuButtonBinding

internal object MenuRenderer {
    fun render(menu: LinearLayout, links: List<NavigationLink>, viewModel: BookingViewModel, disabled: Boolean) {
        val inflater = LayoutInflater.from(menu.context)
        for (link in links) {
            val button = MenuButtonBinding.inflate(inflater, menu, true).root
            button.text = link.labelText ?: menu.context.getString(link.label)
            ChatHelper.styleFor(button).applyTo(button)
            button.isEnabled = !disabled
            button.setOnClickListener(ClickDispatcher2(viewModel, 8, link))
        }
    }
}
