/*
 * A summary charge: an amount, its rate breakdown, and whether it is hourly.
 */
package app.billing2

import common.Money

data class Charge(val name: String, val amount: Money, val rates: List<Rate>, val hourly: Boolean)
