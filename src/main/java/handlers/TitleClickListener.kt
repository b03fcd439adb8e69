/*
 * The panel's title: opens the shown title (the place's address or name) with open (the map by
 * default); kind is kept for the callers' numbering. onAction is the panel's action callback,
 * which a title tap does not use.
 */
package handlers

import android.view.View
import app.ui.binding.ScreenBinding
import model.PanelState

class TitleClickListener(
    private val binding: ScreenBinding,
    private val onAction: Function1<*, *>?,
    private val open: (String) -> Unit,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val title = (binding.state as PanelState?)?.title?.takeUnless { it.isBlank() } ?: return
        open(title)
    }
}
