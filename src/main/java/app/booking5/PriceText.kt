/* A price in kopecks as the billing lists show it (BookingViewStateMapper). */
package app.booking5

import app.coroutine.AppUtils

fun humanizePrice(kopecks: Long): String = AppUtils.formatRubles(kopecks)
