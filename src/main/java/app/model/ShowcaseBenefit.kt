/*
 * Holds one benefit card's title, text, icon and flag, printed as Benefit(...).
 */
package app.model

data class ShowcaseBenefit(
	val title: String,
	val text: String,
	val iconRes: Int,
	val opensDetails: Boolean,
) {
	override fun toString(): String =
		"Benefit(title=$title, text=$text, icon=$iconRes, openPsycalmness=$opensDetails)"
}
