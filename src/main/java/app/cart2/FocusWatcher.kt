/*
 * Watches a row's comment field: focusing it selects the row in the binder, as the IME Done key
 * does.
 */
package app.cart2

import android.view.View
import app.list.ListSelection

class FocusWatcher(
    private val holder: DetailRowHolder,
    private val binder: ListSectionBinder,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) holder.uuid?.let { binder.selection = ListSelection(it) }
    }
}
