/*
 * A side-menu item's click: hands the item's code (0 profile, 1 balance, 2 the icon item, 3
 * messages, 4 the last item) to the menu.
 */
package app.widgets

import android.view.View

class MenuClick(val menu: MenuPanel, val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        menu.onItemClick?.invoke(code)
    }
}
