package app.booking3

/**
 * Bundles a ChoiceValue with its display label and its confirmation text.
 */
data class Choice(val value: ChoiceValue, val label: String, val confirmation: String)
