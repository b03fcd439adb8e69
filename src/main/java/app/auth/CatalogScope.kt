/*
 * Catalog scope key paired with the token-manager revision at computation time.
 */
package app.auth

data class CatalogScope(val key: String, val revision: Long)
