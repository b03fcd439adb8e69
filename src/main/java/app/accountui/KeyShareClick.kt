/*
 * A key row's share button: opens the row's share menu for the key's code.
 */
package app.accountui

import android.view.View
import app.bindings.KeyItemBinding
import app.bindings.ScreenHolder
import app.menus.ShareMenu
import app.present.KeyRow

class KeyShareClick(val screen: ScreenHolder, val key: KeyRow, val item: KeyItemBinding, val menu: ShareMenu) : View.OnClickListener {
    override fun onClick(view: View) = menu.show(key.code)
}
