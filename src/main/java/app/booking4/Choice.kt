package app.booking4

import app.cart.CartEquipment
import common.Money

/** One piece of equipment offered for the booking. */
data class Choice(
    val equipment: CartEquipment,
    val title: String,
    val price: Money,
    val hourly: Boolean
)
