/*
 * Month split into optional past and upcoming parts, with optional discount and paid amounts.
 */
package app.booking4

import common.Money

data class MonthSummary(val month: Long, val past: Part?, val upcoming: Part?, val discount: Money?, val paid: Money?)
