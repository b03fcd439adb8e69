/*
 * Holds one benefit card's title, text, icon and flag, printed as Benefit(...).
 */
package app.model

data class ShowcaseBenefit(
	val title: String,
	val text: String,
	val icon: Int,
	val openPsycalmness: Boolean,
) {
	override fun toString(): String =
		"Benefit(title=$title, text=$text, icon=$icon, openPsycalmness=$openPsycalmness)"
}
