/*
 * Receipt items equal in all five fields merge into one summary line.
 */
package app.billing2

import common.Money

data class LineKey(
    val kind: ItemKind,
    val name: String,
    val room: Int?,
    val price: Money,
    val intervals: List<Interval>
)
