/*
 * Combines two flows, the keys presenter's state and the view model's state, and binds each
 * combined value into the add-key dialog (its ScreenBinding: the key field in dialog, the
 * error/hint text in state, the submit view in context). combine emits only after both flows have
 * produced a value, and again on each later change. A key that was added, or a page that left the
 * add-key route, closes the dialog.
 */
package app.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.booking2.BookingTextFormatter
import app.navigation.AppScreen
import app.ui.binding.ScreenBinding
import app.update.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

internal class StateCollectCoroutine(
    val owner: InputDialogFragment,
    val dataSource: BookingTextFormatter,
    val uiState: ScreenBinding
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val first = owner.viewModel.keysPresenter().state
        val viewModel = owner.viewModel
        combine(first, viewModel.state) { keys, page -> keys to page }.collect { (keys, page) ->
            if (keys.added || page.routeType != AppScreen.NEW_KEY) {
                owner.dismissWith(true, false, false)
                return@collect
            }
            val input = uiState.dialog as EditText
            // The field is only rewritten when the state differs, so typing keeps its cursor.
            if (input.text.toString() != keys.draft) {
                input.setText(keys.draft)
                input.setSelection(keys.draft.length)
            }
            input.isEnabled = !keys.adding
            ViewUtils.setTextOrHide(uiState.state as TextView, keys.addError?.let(dataSource::requestErrorMessage))
            (uiState.context as View).isEnabled = keys.draft.isNotBlank() && !keys.adding
        }
    }
}
