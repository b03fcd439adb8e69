/*
 * Extends RouteRepository with a fetch that locks a per-cache-key slot, serves a fresh cached
 * record or refreshes it, then stores the result's assets and returns its item keys.
 */
package app.dralevel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import app.document.DocumentError as FetchException
import common.AuthToken as RequestOptions

/**
 * Builds a coroutine block that resolves [key] to its cached record and returns the keys of the
 * resulting items. The cached record is used while it is less than a day old and not a bare
 * record. Otherwise it is refreshed, falling back to the cached record when the refresh fails.
 */
internal fun RouteRepository.cachedFetch(
    key: String,
    options: RequestOptions,
    maxWaitMillis: Long,
): suspend CoroutineScope.() -> List<String> = lambda@{
    // An unknown key returns an empty list before any locking.
    val source = findSource(key) ?: return@lambda emptyList()
    val cacheKey = CacheKey(source.id, options)
    val slot = slotFor(cacheKey)
    // Reading, deciding and refreshing all happen under the slot's mutex, so callers sharing a
    // cache key take turns.
    val record = slot.mutex.withLock {
        val cached = readCached(cacheKey, maxWaitMillis)
        val current = cached.record
        val now = System.currentTimeMillis()
        val url = current?.url
        // Non-bare records younger than one day are served without refreshing.
        if (current != null && url != null && !url.contains("?bare=1") &&
            (now - current.fetchedAt).coerceAtLeast(0L) < 86_400_000L
        ) {
            cached.record
        } else {
            try {
                refresh(cacheKey, source, slot, cached, maxWaitMillis)
            } catch (e: FetchException) {
                cached.record
            }
        }
    } ?: return@lambda emptyList()
    val result = toResult(record, cacheKey)
    store(result.assets)
    result.content.items.keys.toList()
}
