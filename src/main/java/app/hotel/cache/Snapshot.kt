package app.hotel.cache

import app.auth.CatalogScope
import app.geo.Catalog

/** One in-memory catalog snapshot. */
data class Snapshot(
    val scope: CatalogScope,
    val catalog: Catalog,
    /** Null for snapshots read from the disk cache. */
    val refreshedAt: Long?,
)
