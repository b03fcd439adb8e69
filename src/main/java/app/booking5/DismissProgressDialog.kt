/*
 * The progress dialog reference is shared with the collector. Whatever dialog it holds when
 * collection ends is dismissed in finally, whether collection ends normally, by exception or by
 * cancellation.
 */
package app.booking5

import android.app.AlertDialog
import app.state.CoroutineLambda
import place.psycho.prototype.MainActivity
import kotlin.jvm.internal.Ref

/**
 * Collects the dialog signals of the view model and dismisses the progress dialog
 * once collection ends.
 */
class DismissProgressDialog(
    val activity: MainActivity,
) {
    suspend fun run() {
        // Starts out empty. If nothing is ever stored, the safe call dismisses nothing.
        val progressDialog = Ref.ObjectRef<AlertDialog?>().apply { element = null }
        try {
            activity.viewModel.dialogSignals.collect(
                CoroutineLambda(
                    progressDialog = progressDialog,
                    activity = activity,
                ),
            )
        } finally {
            progressDialog.element?.dismiss()
        }
    }
}
