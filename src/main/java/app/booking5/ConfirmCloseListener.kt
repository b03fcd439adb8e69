/*
 * The positive button of MainActivity's unsaved-changes prompts (ActivityCallback's back
 * handling): kind 0 answers the unsaved ticket draft ("reset"), which is dropped before the screen
 * closes; kind 1 answers an unsent problem report or search wish ("close"), and the screen closes.
 */
package app.booking5

import android.content.DialogInterface
import place.psycho.prototype.MainActivity

class ConfirmCloseListener(
    private val activity: MainActivity,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 0) {
            activity.viewModel.supportViewModel.clearDraft()
        }
        activity.viewModel.close()
    }
}
