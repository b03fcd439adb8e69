/*
 * Resolves the catalog for one key while holding the DoorHost mutex. The loader prefers an
 * in-memory snapshot whose scope matches the current one, then falls back to the scope's disk
 * cache. It triggers fetchRemote and records the result in both the snapshot map and current.
 */
package app.hotel.cache

import app.geo.Catalog
import kotlinx.coroutines.sync.withLock
import java.io.IOException

/**
 * Loads the catalog for [loadKey] under the cache lock: the in-memory snapshot when its scope
 * still matches, otherwise the disk cache; the result becomes the current snapshot.
 */
internal class SnapshotLoader(private val cache: DoorHost, private val loadKey: EquipmentId) {

    suspend fun load(): Catalog? = cache.mutex.withLock {
        val scope = cache.scopeProvider()
        // A stored snapshot for a different scope counts as a miss. It stays in the map until
        // replaced.
        var snapshot = cache.snapshots[loadKey]?.takeIf { it.scope == scope }
        if (snapshot == null) {
            // Nothing in memory for this scope: read the disk cache.
            snapshot = try {
                cache.cacheFor(scope.key).readIO(loadKey)
                    ?.let { Snapshot(scope, VenueParser.parseVenueBundle(it), refreshedAt = null) }
            } catch (raw: IOException) {
                null
            }
        }
        // fetchRemote runs on every load, whether or not there was a hit, and always before the
        // snapshot is stored.
        cache.fetchRemote(scope)
        snapshot?.let { cache.snapshots[loadKey] = it }
        // current is set even to null, so a miss clears the previous current snapshot.
        cache.current = snapshot
        snapshot?.catalog
    }
}
