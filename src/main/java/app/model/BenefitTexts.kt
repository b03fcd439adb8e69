/*
 * Holds a benefit's title and text strings, printed as Benefit(...).
 */
package app.model

data class BenefitTexts(val title: String, val text: String) {
	companion object {}

	override fun toString(): String = "Benefit(title=$title, text=$text)"
}
