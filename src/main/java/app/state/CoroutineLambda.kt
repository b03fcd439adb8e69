/*
 * A flow collector whose work is picked by kind, with the two slots cast to what that kind needs.
 * Kind 0 (DismissProgressDialog: the progress dialog's reference and the activity): a true signal
 * shows the progress dialog, kept in the reference, unless one is shown; a false one dismisses it.
 * Kind 7 (ResetTaskCoroutine: the fragment and its formatter): a reset of the view model's state
 * closes the dialogs open over the screen, the activity's prompt and the fragment's own.
 * Kind 6 (PlaceNavigation: the activity and a flow): each state of the sign-in draws the
 * activity's shown screen again with the current page.
 */
package app.state

import android.app.AlertDialog
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import app.booking5.BookingHostFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import place.psycho.prototype.MainActivity

class CoroutineLambda(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?,
) : FlowCollector<Any?> {

    // DismissProgressDialog's form (kind 0).
    constructor(progressDialog: Ref.ObjectRef<AlertDialog?>, activity: MainActivity) : this(progressDialog, 0, activity)

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> showProgress(value as Boolean)
            7 -> closeDialogs()
            6 -> (first as MainActivity).renderState()
            else -> throw IllegalStateException("CoroutineLambda kind $kind")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun showProgress(shown: Boolean) {
        val progressDialog = first as Ref.ObjectRef<AlertDialog?>
        val activity = second as MainActivity
        if (shown) {
            if (progressDialog.element == null) {
                progressDialog.element = AlertDialog.Builder(activity).setView(ProgressBar(activity)).setCancelable(false).show()
            }
        } else {
            progressDialog.element?.dismiss()
            progressDialog.element = null
        }
    }

    private fun closeDialogs() {
        val fragment = first as BookingHostFragment
        (fragment.activity as? MainActivity)?.promptController?.dismiss()
        fragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
    }

    /** emit under the name its suspension frame (app.booking6.SuspendContinuation) re-enters it by. */
    suspend fun invokeSuspend(value: Any?) = emit(value)
}
