/*
 * A finished section of the place list: its group key, title (null: the fallback title), colour
 * hex strings and ordered entries.
 */
package app.placelist

data class CategorySection(val key: String, val title: String?, val colors: List<String>, val entries: List<PlaceEntry>)
