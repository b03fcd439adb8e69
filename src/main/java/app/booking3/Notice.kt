/*
 * Catalog3 entry with a fixed id, so every Notice shares the same id.
 */
package app.booking3

data class Notice(val message: String, val stale: Boolean, val retry: Boolean) : Catalog3 { override val id get() = "notice" }
