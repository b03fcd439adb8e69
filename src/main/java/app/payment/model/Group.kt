/*
 * Groups titled Choice lists, where reserve defaults to empty and note to null.
 */
package app.payment.model

data class Group(val title: String, val primary: List<Choice>, val reserve: List<Choice> = listOf(), val note: String? = null)
