/*
 * The booked selection (Selection) under the names the checkout files use: a saved booking's and
 * an attempt's selection (Cart) and a checkout order's selections (CheckoutSelection).
 */
package app.booking5

typealias Cart = Selection

typealias CheckoutSelection = Selection
