/* An equipment entry a search result adds to the cart (AddToCart.equipment): the cart's CartEquipment. */
package app.chart

typealias Equipment = app.cart.CartEquipment
