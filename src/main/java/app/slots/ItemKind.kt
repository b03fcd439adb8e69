/*
 * The booked slot of a cart item, under the package name its callers use here.
 */
package app.slots

typealias ItemKind = app.cart.ItemKind
