/*
 * Catalog state that holds the Catalog after loading succeeds.
 */
package app.catalog

import app.geo.Catalog

internal data class Loaded(val catalog: Catalog) : CatalogState
