/*
 * A place as the sectioned place list shows it: id, name, note (from its category), whether it is
 * highlighted, and how many rooms it has.
 */
package app.placelist

data class PlaceEntry(val id: Int, val name: String, val note: String?, val highlighted: Boolean, val roomCount: Int)
