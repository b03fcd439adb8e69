/*
 * Holds a text label paired with an optional integer icon.
 */
package app.booking3

data class Key(val label: String, val icon: Int? = null)

/** The same key under the name the response mapper uses. */
typealias LabelIconKey = Key
