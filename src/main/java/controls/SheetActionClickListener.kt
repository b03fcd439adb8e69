/*
 * An action row of the panel's sheet: closes the sheet and hands the action's value to the
 * panel's callback (primary). kind is kept for the callers' numbering.
 */
package controls

import android.app.Dialog
import android.view.View
import app.ui.binding.ScreenBinding
import model.SheetAction

class SheetActionClickListener(
    private val binding: ScreenBinding,
    private val kind: Int,
    private val action: SheetAction,
) : View.OnClickListener {
    override fun onClick(view: View) {
        (binding.dialog as Dialog?)?.dismiss()
        @Suppress("UNCHECKED_CAST")
        (binding.primary as Function1<Any?, Any?>?)?.invoke(action.value)
    }
}
