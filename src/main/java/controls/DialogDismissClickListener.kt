/* A close button of a dialog: dismisses it (kind is kept for the callers' numbering). */
package controls

import android.app.Dialog
import android.view.View

class DialogDismissClickListener(private val dialog: Dialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
