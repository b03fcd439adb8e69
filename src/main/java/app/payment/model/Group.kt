/*
 * Groups titled Choice lists, where reserve defaults to empty and note to null.
 */
package app.payment.model

data class Group(val title: String, val primary: List<Choice>, val reserve: List<Choice> = listOf(), val note: String? = null) {
	// The names the payment sheet reads: the note under the title, the items shown, and the extra
	// items behind "show more".
	val subtitle: String? get() = note
	val items: List<Choice> get() = primary
	val extraItems: List<Choice> get() = reserve
}
