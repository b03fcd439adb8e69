/*
 * Pieces of the place and checkout screens built from state: the notice for a direct-checkout
 * issue (its message and the action that resolves it) and the legend over a map preview.
 */
package app.ui.place

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.booking5.DirectCheckoutIssue
import app.details.MapPreview
import app.maps.legend.MapLegend
import app.ui.kit.ViewKit
import payment.ErrorCode
import place.psycho.prototype.R

// What the checkout panel shows for an issue: its message, the label of the resolving action.
data class CheckoutNotice(val messageRes: Int, val actionRes: Int, val issue: DirectCheckoutIssue)

object PlaceUi {
    /** Signed out asks to sign in; a taken slot or any other failure sends back to the cart. */
    @JvmStatic
    fun checkoutNotice(issue: DirectCheckoutIssue): CheckoutNotice = when (issue.kind) {
        ErrorCode.SIGNED_OUT -> CheckoutNotice(R.string.login_required, R.string.title_login, issue)
        ErrorCode.UNAVAILABLE -> CheckoutNotice(R.string.checkout_error_conflict_title, R.string.payment_back_to_cart, issue)
        else -> CheckoutNotice(R.string.checkout_error_generic, R.string.payment_back_to_cart, issue)
    }

    /** Puts the legend's lines in the top start corner of [frame], over [preview]. */
    @JvmStatic
    fun attachLegend(frame: FrameLayout, legend: MapLegend, preview: MapPreview) {
        val context = frame.context
        val box = ViewKit.verticalLayout(context)
        val padding = ViewKit.dp(context, 8)
        box.setPadding(padding, padding, padding, padding)
        box.background = ViewKit.roundedBackground(context, R.color.surface, 12, null)
        for (line in legend.lines) {
            box.addView(ViewKit.textView(context, line, 12f), LinearLayout.LayoutParams(-2, -2))
        }
        box.importantForAccessibility = preview.importantForAccessibility
        val params = FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START)
        params.setMargins(padding, padding, padding, padding)
        frame.addView(box, params)
    }
}
