/*
 * The row of three equal buttons under the paid summary (add to calendar, share the invitation,
 * repeat the booking), inflated from payment_button_row and attached to its container.
 */
package app.layouts

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import place.psycho.prototype.R

class ButtonRowBinding(
    val root: LinearLayout,
    val primaryButton: Button,
    val secondaryButton: Button,
    val tertiaryButton: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup): ButtonRowBinding {
            val root = inflater.inflate(R.layout.payment_button_row, container, false) as LinearLayout
            container.addView(root)
            return ButtonRowBinding(
                root,
                root.requireViewById<Button>(R.id.paymentRowPrimary),
                root.requireViewById<Button>(R.id.paymentRowSecondary),
                root.requireViewById<Button>(R.id.paymentRowTertiary),
            )
        }
    }
}
