/*
 * What BookingRequest hands the cart rule (StateBinder kind 10) under the names it uses: the
 * equipment to add to a cart item, and the equipment catalog that says which equipment an item
 * may take.
 */
package app.booking5

typealias RequestId = app.cart.CartEquipment

typealias SlotAvailability = app.booking4.EquipmentCatalog
