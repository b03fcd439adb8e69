/*
 * Handles taps for one CodeModel item, with mode choosing the action: mode 0 passes the item's
 * share text and a resource string to MapLauncher, and every other mode passes the item's code to
 * the EventDispatcher stored in the holder.
 */
package app.ui

import android.content.Context
import android.view.View
import app.booking2.CodeModel
import app.booking5.EventDispatcher
import app.booking6.MapLauncher
import app.ui.binding.DialogBinding

class ActionClickListener3(
    private val holder: DialogBinding,
    private val item: CodeModel,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val context = holder.context as Context
                MapLauncher(context).shareText(
                    item.shareText,
                    (holder.context as Context).getString(2131690208),
                )
            }

            else -> {
                (holder.dataHolder as EventDispatcher)(item.code)
            }
        }
    }
}
