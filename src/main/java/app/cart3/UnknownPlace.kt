/*
 * Add result for an item whose client place has no known server place; nothing was added.
 */
package app.cart3

object UnknownPlace : AddResult
