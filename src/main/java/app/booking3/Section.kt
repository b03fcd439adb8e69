/*
 * Catalog3 entry that holds only a caller-given id and a title.
 */
package app.booking3

data class Section(override val id: String, val title: String) : Catalog3
