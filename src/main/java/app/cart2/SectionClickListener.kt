/*
 * The list screen's five buttons (0 refresh, 1 the loading view's retry, 2 the empty view's
 * button, 3 the action button, 4 the root's close): the action button runs the screen's checkout
 * action, the others reach its EventDispatcher as a SECTION event with their index.
 */
package app.cart2

import android.view.View

class SectionClickListener(
    private val binder: ListSectionBinder,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            3 -> binder.actions()
            else -> binder.listener(RowEvent(RowEvent.Kind.SECTION, null, kind))
        }
    }
}
