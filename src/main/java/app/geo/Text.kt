/*
 * A catalog item wrapping one plain string value.
 */
package app.geo

data class Text(val value: String) : CatalogItem
