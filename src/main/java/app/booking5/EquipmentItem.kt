/*
 * One piece of equipment ordered with a selection (kind and type), under the names the checkout
 * order and the booking attempt use.
 */
package app.booking5

typealias EquipmentItem = CheckoutEquipment

typealias PriceCatalog = CheckoutEquipment
