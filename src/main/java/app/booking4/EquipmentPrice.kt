/*
 * Priced equipment line with an optional count, a parking flag and an hourly flag; the companion
 * holds a fixed set of item names.
 */
package app.booking4

import common.Money

data class EquipmentPrice(val name: String, val count: Int?, val isParking: Boolean, val price: Money, val isHourly: Boolean) {
    override fun toString(): String = "EquipmentPrice(name=$name, count=$count, isParking=$isParking, price=$price, isHourly=$isHourly)"

    companion object {
        val freeItemNames = setOf("massageNapkin", "papers", "towel")
    }
}
