/*
 * Extra charge holding a single Money amount.
 */
package app.booking4

import common.Money

data class Surcharge(val money: Money)
