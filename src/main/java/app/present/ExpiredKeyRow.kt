/*
 * An expired key on the keys screen: its code and the date it expired.
 */
package app.present

data class ExpiredKeyRow(val code: String, val date: String)
