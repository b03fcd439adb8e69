/* Formatting of values for display on the booking screens. */
package app.ui.format

import app.coroutine.AppUtils
import common.Money

object UiFormat {
    /** An amount in rubles with the ruble sign, as the checkout caption shows a quote's total. */
    @JvmStatic
    fun formatAmount(amount: Money): String = AppUtils.formatRubles(amount.kopecks)
}
