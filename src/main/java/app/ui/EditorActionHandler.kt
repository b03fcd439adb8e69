/*
 * Handles the keyboard's action key for three screens, with kind choosing the behaviour and target
 * and extra cast to that kind's types. Returning true consumes the event; returning false lets
 * default handling continue.
 */
package app.ui

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import app.account.LoadStateCoroutine
import app.billing2.BindingHolder
import app.cart2.DetailRowHolder
import app.cart2.ListSectionBinder
import app.list.ListSelection
import app.payment.ui.PaymentSheetRenderer
import app.ui.binding.ScreenBinding

internal class EditorActionHandler(
    val target: Any,
    val kind: Int,
    val extra: Any
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (kind) {
            0 -> {
                // Only Done with an enabled confirm button launches the keys presenter's request,
                // so a disabled button also blocks submitting from the keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE && ((target as ScreenBinding).primary as Button).isEnabled) {
                    val presenter = (extra as InputDialogFragment).viewModel.keysPresenter()
                    presenter.setAdding(true, LoadStateCoroutine(presenter, null, 0))
                    true
                } else {
                    false
                }
            }
            1 -> {
                // Both the IME Done action and a hardware Enter key count. event is null when the
                // action does not come from an Enter key, hence the null check.
                val enterPressed = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                if (actionId != EditorInfo.IME_ACTION_DONE && !enterPressed) {
                    false
                } else {
                    // A hardware Enter key only acts on its down event.
                    if (!enterPressed || event?.action == KeyEvent.ACTION_DOWN) {
                        // Selects the row (by its uuid) in the adapter when one is present, then
                        // hides the soft keyboard and drops focus.
                        val common = target as DetailRowHolder
                        val adapter = extra as ListSectionBinder
                        common.uuid?.let { adapter.selection = ListSelection(it) }
                        val imm = adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                        view.clearFocus()
                    }
                    // Enter's up event is also consumed here, though it does nothing.
                    true
                }
            }
            else -> {
                // Same rule as kind 0: Done submits only while the fifth view, a button, is
                // enabled.
                if (actionId == EditorInfo.IME_ACTION_DONE && ((target as BindingHolder).fifth as Button).isEnabled) {
                    (extra as PaymentSheetRenderer).submitInput(target)
                    true
                } else {
                    false
                }
            }
        }
    }
}
