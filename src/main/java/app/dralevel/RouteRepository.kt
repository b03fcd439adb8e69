/*
 * ContactsLoader under the names CachedFetch reads it by: the repository of route (contacts)
 * pages, whose source is the parsed route path, whose cache key is the path with the language,
 * whose slot is the per-key counter (with its own mutex), whose cached record is the saved copy
 * (url: its source path, fetchedAt: its save time), whose refresh is fetchAndCache, whose result
 * is the prepared page (assets: the image URLs, items: the links) and whose store fetches each
 * asset through prefetchAll. maxWaitMillis goes where loadCachedStations and fetchNextStations pass
 * their protectedUntil.
 */
package app.dralevel

import app.document.LoadResult
import app.document.Prepared

typealias RouteRepository = ContactsLoader

typealias CacheKey = Key

internal fun ContactsLoader.findSource(key: String): NormalizedPath? = parseUrl(key)

internal val NormalizedPath.id: String get() = canonical

internal fun ContactsLoader.slotFor(key: Key): ItemGroup = getEntry(key)

internal suspend fun ContactsLoader.readCached(key: Key, maxWaitMillis: Long): CopySnapshot = loadSnapshot(key, maxWaitMillis)

internal val CopySnapshot.record: DraleVelCopy? get() = copy

internal val DraleVelCopy.url: String? get() = sourcePath

internal val DraleVelCopy.fetchedAt: Long get() = savedAt

internal suspend fun ContactsLoader.refresh(key: Key, source: NormalizedPath, slot: ItemGroup, cached: CopySnapshot, maxWaitMillis: Long): DraleVelCopy =
    fetchAndCache(key, source, slot, cached, maxWaitMillis)

internal fun ContactsLoader.toResult(record: DraleVelCopy, key: Key): Prepared = prepare(record, key)

internal val Prepared.assets: List<String> get() = images

internal val LoadResult.items: Map<String, String> get() = links

internal suspend fun ContactsLoader.store(assets: List<String>) = prefetchAll(assets)
