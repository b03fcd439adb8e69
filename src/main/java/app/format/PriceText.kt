/*
 * Formats a price given in kopecks as the roubles text the home summary line shows.
 */
package app.format

import app.coroutine.AppUtils

object PriceText {
    fun format(amountKopecks: Long): String = AppUtils.formatRubles(amountKopecks)
}
