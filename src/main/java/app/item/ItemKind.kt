/*
 * The booked slot of a cart item, under the package name its callers use here.
 */
package app.item

typealias ItemKind = app.cart.ItemKind
