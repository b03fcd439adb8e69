/*
 * One slot picked on the schedule grid for checkout on its own (CheckoutFlow.checkoutSchedule):
 * the slot (room, start, length, persons) and the place its room belongs to. Written from
 * CheckoutFlow and PaymentApi.checkoutSchedule.
 */
package schedule

import app.cart.ItemKind

data class ScheduleItemId(val slot: ItemKind, val placeId: Int)
