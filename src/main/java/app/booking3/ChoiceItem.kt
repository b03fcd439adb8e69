/*
 * One selectable choice: shown label, any value and selection flag.
 */
package app.booking3

data class ChoiceItem(val label: String, val value: Any?, val selected: Boolean) {
    override fun toString(): String = "Choice(label=$label, value=$value, selected=$selected)"
}
