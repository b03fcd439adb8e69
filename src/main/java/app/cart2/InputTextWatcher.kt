/*
 * Watches a row's comment field. Kind 0: text the user types (not text that bind puts in while
 * isBound is set) reaches the screen as the row's COMMENT_TEXT event.
 */
package app.cart2

import android.text.Editable
import android.text.TextWatcher

class InputTextWatcher(
    private val holder: DetailRowHolder,
    private val kind: Int,
    private val binder: ListSectionBinder,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (kind != 0 || holder.isBound) return
        val item = holder.item ?: return
        binder.listener(RowEvent(RowEvent.Kind.COMMENT_TEXT, item, s?.toString().orEmpty()))
    }
}
