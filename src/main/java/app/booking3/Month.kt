/*
 * Catalog3 entry with a caller-given id, a Long month value, a title and a summary.
 */
package app.booking3

data class Month(override val id: String, val month: Long, val title: String, val summary: String) : Catalog3
