/*
 * The two strings of a stored catalogue, as CatalogCache writes and reads them: primary first,
 * then secondary.
 */
package app.hotel.cache

data class CatalogPayload(val primary: String, val secondary: String)
