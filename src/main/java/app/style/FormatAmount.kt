/*
 * Formats an amount in kopecks as rubles for the account screens (deposit line, top-up summary);
 * the app's one ruble format, AppUtils.formatRubles, under the name these callers use.
 */
package app.style

import app.coroutine.AppUtils

fun formatAmount(kopecks: Long): String = AppUtils.formatRubles(kopecks)
