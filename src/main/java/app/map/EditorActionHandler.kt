/*
 * Handles keyboard editor actions for the search filter dialog's fields, choosing its behaviour by
 * mode. In mode 0, a Next action moves focus to the max field. In any other mode, a Done action
 * moves focus to the dialog root and hides the soft keyboard. All other actions return false, so
 * they are left to default handling.
 */
package app.map

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

internal class EditorActionHandler(
    val owner: SearchFiltersDialog,
    val mode: Int,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean =
        when (mode) {
            0 -> when (actionId) {
                // Returns the result of requestFocus, so the action counts as handled only when
                // focus actually moved.
                EditorInfo.IME_ACTION_NEXT -> owner.maxField.requestFocus()
                else -> false
            }
            else -> when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // Moves focus off the field before the keyboard is hidden, so no input field
                    // stays focused.
                    owner.root.requestFocus()
                    (owner.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(owner.maxField.windowToken, 0)
                    true
                }
                else -> false
            }
        }
}
