/*
 * Handles one click on the payment sheet. Kind 0 passes the screen's action label and a resource
 * string to MapLauncher.shareText, and only when the label is non-null. Every other kind opens the
 * price details sheet.
 */
package app.payment.ui

import android.view.View
import app.booking6.MapLauncher
import androidx.core.os.bundleOf
import app.payment.details.PriceDetailsSheet

class PaymentActionListener(
    private val screen: PaymentSheetRenderer,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val actionLabel = this.screen.actionLabel
                if (actionLabel != null) {
                    MapLauncher(this.screen.context).shareText(actionLabel, this.screen.resString(2131690304))
                }
            }
            else -> {
                val fm = this.screen.navigator
                // Showing a dialog fragment after state is saved throws, so the sheet is skipped
                // then. The tag lookup stops a quick second tap from stacking another sheet.
                if (!fm.isStateSaved() && fm.findFragmentByTag("priceDetails") == null) {
                    PriceDetailsSheet().apply {
                        arguments = bundleOf(kotlin.Pair("source", "PAYMENT"))
                    }.show(fm, "priceDetails")
                }
            }
        }
    }
}
