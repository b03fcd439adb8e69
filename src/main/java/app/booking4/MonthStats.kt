/*
 * Per-month totals of reservation count, summed amount and paid amount, keyed by a month
 * timestamp.
 */
package app.booking4

import common.Money

data class MonthStats(val month: Long, val reservations: Int, val sum: Money, val paid: Money)
