/*
 * Acts once when a view leaves its window, by kind. Kind 1 (DialogBinding over the main fragment's
 * refresh layout): when the root detaches, the listener unregisters itself and closes the
 * binding's popup, the same thing DialogBinding does at once when the root is not attached.
 */
package app.fragment

import android.view.View
import android.widget.PopupWindow
import app.ui.binding.DialogBinding

class AttachListener(
    private val view: View,
    private val target: Any,
    private val kind: Int,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        when (kind) {
            1 -> ((target as DialogBinding).popupWindow as? PopupWindow)?.dismiss()
        }
    }
}
