/*
 * Dialog button listener that passes the tracker's context, a string-resource title, the stored
 * message, a second resource id and 8 to l_2.r.
 */
package app.booking6

import android.content.DialogInterface
import app.helpers.AnalyticsTracker
import kotlin.jvm.internal.l_2

class HelpDialogListener(
      private val host: AnalyticsTracker,
      private val message: String,
      private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Both kind branches make the same call, so neither kind nor the pressed button changes
        // what happens.
        when (kind) {
            0 -> {
                val ctx = this@HelpDialogListener.host.context
                l_2.r(
                      ctx, ctx.getString(2131690377),
                      this@HelpDialogListener.message, 2131689876, 8
                )
            }

            else -> {
                val ctx = this@HelpDialogListener.host.context
                l_2.r(
                      ctx, ctx.getString(2131690377),
                      this@HelpDialogListener.message, 2131689876, 8
                )
            }
        }
    }
}
