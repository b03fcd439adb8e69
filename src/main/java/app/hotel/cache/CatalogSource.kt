/*
 * The hotel catalogue source (the loaders' DoorHost, built by ProviderFactory's default branch):
 * it fetches the "places" and "rooms" labels from the server, parses them into a Catalog with
 * VenueParser, and keeps the result per language both in memory (one Snapshot per
 * EquipmentId, tagged with the catalog scope it was made under) and on disk (a CatalogCache per
 * scope: the guest cache given here for the "guest" scope, one from cacheFactory for a signed-in
 * account). SnapshotLoader reads the stored copy, ScreenDataLoader fetches both labels.
 */
package app.hotel.cache

import app.api2.ApiRequest
import app.api2.ApiResponse
import app.api2.DataFetcher
import app.auth.CatalogScope
import app.equipment.EquipmentException
import app.geo.Catalog
import app.persistence.CatalogCache
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.IOException

/** The name the loaders of this package use. */
typealias DoorHost = CatalogSource

// Named CatalogSource so that ProviderFactory.java can build it (Java can't see a typealias).
class CatalogSource(
    private val fetcher: DataFetcher,
    /** The disk cache of the signed-out ("guest") scope, catalogDir/v2/guest. */
    private val guestCache: CatalogCache,
    /** Asks the token manager for the current catalog scope. */
    val scopeProvider: suspend () -> CatalogScope,
    /** The container's ActionHandler(1); kept as the container hands it over (its use here is not known). */
    @Suppress("unused") private val callback: (Any?) -> Any?,
    /** The container's ActionHandler(7): opens the CatalogCache of one account key. */
    private val cacheFactory: (Any?) -> Any?,
) {
    /** Guards snapshots, current and the disk caches. */
    val mutex = Mutex()

    /** The last snapshot per language; one made under another scope counts as a miss. */
    val snapshots: MutableMap<EquipmentId, Snapshot> = HashMap()

    /** The snapshot last loaded or refreshed, whatever its language; null after a miss. */
    @Volatile
    var current: Snapshot? = null

    /** Scope of the last successful server fetch; a load under another scope makes it stale. */
    private var remoteScope: CatalogScope? = null

    /** The disk cache of one scope key: the guest cache, or the account's own. */
    fun cacheFor(key: String): CatalogCache =
        if (key == GUEST_KEY) guestCache else cacheFactory(key) as CatalogCache

    /**
     * Called by SnapshotLoader on every load: when the scope is not the one the last server fetch
     * was made under, the refreshed snapshots no longer count as fresh, so the next refresh goes to
     * the server even when not forced.
     */
    fun fetchRemote(scope: CatalogScope) {
        if (remoteScope != scope) {
            remoteScope = null
        }
    }

    /** GET /api/<label>?lang=<code>; a non-2xx reply throws. */
    suspend fun fetchLabeled(label: String, key: EquipmentId): ApiResponse {
        val response = fetcher.http.send(ApiRequest(path = "/api/$label?lang=${key.code}", tag = label))
        if (response.statusCode !in 200..299) {
            throw IOException("$label: HTTP ${response.statusCode}")
        }
        return response
    }

    /** The stored catalog for [key]: memory first, then the scope's disk cache. */
    suspend fun loadCatalog(key: EquipmentId): Catalog? = SnapshotLoader(this, key).load()

    /** The in-memory catalog for [key] when it was made under the current scope. */
    suspend fun cached(key: EquipmentId): Catalog? = mutex.withLock {
        val scope = scopeProvider()
        snapshots[key]?.takeIf { it.scope == scope }?.catalog
    }

    /** The stored catalog when [cachedOnly], otherwise a refresh from the server. */
    suspend fun load(key: EquipmentId, cachedOnly: Boolean): Catalog? =
        if (cachedOnly) loadCatalog(key) else refreshCatalog(key, false)

    /** The catalog of the current snapshot, or null when nothing is loaded. */
    fun getCatalog(): Catalog? = current?.catalog

    /**
     * Fetches both labels and parses them; the result is written to the scope's disk cache and
     * becomes the current snapshot. Without [forceRefresh], a snapshot fetched from the server
     * under the same scope less than [MAX_AGE_MS] ago is returned as it is. Any failure to fetch
     * or parse is thrown as EquipmentException.
     */
    suspend fun refreshCatalog(key: EquipmentId, forceRefresh: Boolean): Catalog {
        if (!forceRefresh) {
            mutex.withLock {
                val scope = scopeProvider()
                val snapshot = snapshots[key]
                val refreshedAt = snapshot?.refreshedAt
                if (snapshot != null && refreshedAt != null && snapshot.scope == scope && remoteScope == scope &&
                    System.currentTimeMillis() - refreshedAt in 0 until MAX_AGE_MS
                ) {
                    current = snapshot
                    return snapshot.catalog
                }
            }
        }
        val bodies: ActionRowBinding
        val catalog: Catalog
        try {
            bodies = ScreenDataLoader(this, key).load()
            catalog = VenueParser.parseVenueBundle(bodies)
        } catch (e: IOException) {
            throw EquipmentException(e)
        }
        return mutex.withLock {
            val scope = scopeProvider()
            try {
                cacheFor(scope.key).writeIO(key, bodies)
            } catch (e: IOException) {
                // The fetched catalog is still used when it can't be stored.
            }
            val snapshot = Snapshot(scope, catalog, refreshedAt = System.currentTimeMillis())
            snapshots[key] = snapshot
            current = snapshot
            remoteScope = scope
            catalog
        }
    }

    companion object {
        /** The scope key of a signed-out user (see hashedScope). */
        const val GUEST_KEY = "guest"

        /** How long a server copy counts as fresh for an unforced refresh. */
        const val MAX_AGE_MS = 5 * 60 * 1000L
    }
}
