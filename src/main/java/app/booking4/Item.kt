/*
 * One equipment type line with a count, a unit price and whether it is priced hourly.
 */
package app.booking4

import common.Money

data class Item(val type: Type, val count: Int, val price: Money, val isHourly: Boolean) {
    override fun toString(): String = "Item(type=$type, count=$count, price=$price, isHourly=$isHourly)"
}
