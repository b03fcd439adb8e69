/*
 * Holds a price: an optional amount, an hourly flag and per-place amounts and hourly flags.
 */
package app.booking4

import common.Money

data class Price(
    val amount: Money?,
    val hourly: Boolean,
    val byPlace: Map<Int, Money>,
    val hourlyByPlace: Map<Int, Boolean>
)
