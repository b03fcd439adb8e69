/*
 * Routes a checkbox or switch change to one of four handlers selected by kind, casting owner and
 * callback to the types that kind expects.
 */
package app.ui

import android.widget.Button
import android.widget.CompoundButton
import app.booking5.ReceiverActionReference
import app.map.RangeFilterDialog
import app.fragment.ResourceUtils
import app.payment.model.Choice
import java.util.ArrayList

class ToggleListener(
    private val owner: Any,
    private val kind: Int,
    private val callback: Any
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        button: CompoundButton,
        checked: Boolean
    ) {
        when (kind) {
            0 -> {
                val ePass = owner as ProfileFormBinder
                val oldChecked = ePass.setting.isOn
                if (checked != oldChecked) {
                    // The switch is put back to the stored state and the callbacks decide. The
                    // re-entrant call this triggers sees checked equal to oldChecked and does
                    // nothing.
                    button.isChecked = oldChecked
                    ePass.onSave.invoke()
                    (callback as ReceiverActionReference).invoke(checked)
                }
            }
            1 -> {
                val sheet = owner as app.payment.ui.PaymentSheetRenderer
                sheet.autoRenewChecked = checked
                @Suppress("UNCHECKED_CAST")
                (callback as ArrayList<Pair<*, *>>).forEach { (actionButton, choice) ->
                    actionButton as Button
                    choice as Choice
                    // With save selected, only choices that can be stored stay enabled; otherwise
                    // every enabled choice stays enabled.
                    actionButton.isEnabled = choice.enabled && (!sheet.autoRenewChecked || choice.canStore)
                }
            }
            // The callback is skipped while the dialog's notifying flag is set.
            2 -> if (!(owner as RangeFilterDialog).notifying) {
                @Suppress("UNCHECKED_CAST")
                (callback as Function1<Boolean, Unit>).invoke(checked)
            }
            else -> {
                val renderer = owner as app.chat.PageSectionHolder
                // Changes are forwarded only while the holder is not yet marked initialized.
                if (!renderer.initialized) {
                    ((callback as app.ui.binding.RecyclerScreenBinding).callbacks as app.chat.RoomProblemActions).choose.invoke(renderer.type.code, checked)
                }
            }
        }
    }
}
