/*
 * The panel's extra button (selector 0) and status action button (selector 1): hands the current
 * state's extraAction or status action to the panel's action callback. Nothing happens without a
 * callback, a state or that action.
 */
package controls

import android.view.View
import app.ui.binding.ScreenBinding
import model.PanelState

class CallbackClickListener(
    private val binding: ScreenBinding,
    private val onAction: Function1<*, *>?,
    private val selector: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val state = binding.state as PanelState? ?: return
        val action = if (selector == 0) state.extraAction else state.status?.action
        @Suppress("UNCHECKED_CAST")
        if (action != null) (onAction as Function1<Any, Any?>?)?.invoke(action)
    }
}
