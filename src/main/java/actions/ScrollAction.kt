/*
 * The room panel's scroll before its next draw (BookingState posts it with OneShotPreDrawListener
 * when the panel opened on a later page, kind 9): the panel's body scrolls to the booking section
 * (ActionClickListener's scroll) and the pending scroll is done.
 */
package actions

import android.view.View
import app.ui2.ActionClickListener
import app.ui2.ProductDetailPanel

class ScrollAction(val view: View, val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            9 -> {
                val panel = target as ProductDetailPanel
                panel.layoutPending = false
                ActionClickListener(panel, 5).onClick(view)
            }
            else -> throw IllegalArgumentException("ScrollAction kind $kind")
        }
    }
}
