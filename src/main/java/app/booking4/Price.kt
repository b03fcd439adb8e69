/*
 * Holds a price: an optional amount, an hourly flag and untyped per-place maps.
 */
package app.booking4

import common.Money

data class Price(
    val amount: Money?,
    val hourly: Boolean,
    val byPlace: LinkedHashMap<*, *>,
    val hourlyByPlace: Map<*, *>
)
