/*
 * Formats a Money value as rubles for display (side-menu balance, deletion losses). The context is
 * the caller's; the format follows the default locale as AppUtils.formatRubles does.
 */
package app.common

import android.content.Context
import app.coroutine.AppUtils
import common.Money

@Suppress("UNUSED_PARAMETER")
fun formatMoney(context: Context, money: Money): String = AppUtils.formatRubles(money.kopecks)
