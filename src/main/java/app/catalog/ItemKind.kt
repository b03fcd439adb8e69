/*
 * The slot a cart item books (room, start, length, persons), under the name StorageOperation's
 * add-to-cart branch casts its argument to.
 */
package app.catalog

typealias ItemKind = app.cart.ItemKind
