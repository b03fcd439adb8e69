/*
 * The panel's link (selector 0), entries (1) and menu (2) buttons, reading the state current at the
 * tap: the link goes to the panel's callback, or is opened when there is none; the entries are
 * listed in a sheet; the menu sheet lists the state's actions with the link as its help link.
 */
package controls

import android.view.View
import app.booking6.ActionClickListener3
import app.ui.binding.ScreenBinding
import model.PanelState
import place.psycho.prototype.R

class PanelClickListener(private val binding: ScreenBinding, private val selector: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val state = binding.state as PanelState? ?: return
        when (selector) {
            0 -> state.link?.let { ActionClickListener3(binding, 0, it).onClick(view) }
            1 -> binding.showSheet(R.string.panel_entries_title, state.entries.orEmpty(), emptyList(), null)
            else -> binding.showSheet(R.string.panel_actions_title, emptyList(), state.actions, state.link?.url)
        }
    }
}
