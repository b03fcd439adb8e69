/*
 * One selectable choice with a typed value: shown label, value and selection flag.
 */
package app.booking3

data class Choice3<T>(val label: String, val value: T, val selected: Boolean) {
    override fun toString(): String = "Choice(label=$label, value=$value, selected=$selected)"
}
