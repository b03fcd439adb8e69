/*
 * What the room loader reports about the catalog: Loaded with the catalog, or Unavailable when
 * nothing is stored and the fetch failed.
 */
package app.catalog

sealed interface CatalogState

object Unavailable : CatalogState
