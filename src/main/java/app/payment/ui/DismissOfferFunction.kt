/*
 * Saves the dismissal time under the dismissedVisitOffer key and hides the offer container. Unlike
 * OfferTask's kind 0, it does not call onRetry.
 */
package app.payment.ui

import android.view.View
import android.widget.LinearLayout
import app.coroutine.function.Producer

class DismissOfferFunction(
    private val screen: PaymentSheetRenderer,
    private val timestamp: Long,
    private val container: LinearLayout
) : Producer {
    override fun invoke(): Any {
        val dismiss = container
        screen.run {
            model.savedState["dismissedVisitOffer"] = timestamp
            dismiss.visibility = View.GONE
        }
        return Unit
    }
}
