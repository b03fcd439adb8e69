/*
 * One price row with its text, its price, and an optional old price and discount.
 */
package app.model

data class Line(val text: String, val price: String, val old: String?, val discount: String?)
