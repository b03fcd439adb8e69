/*
 * Builds the cache key from the parsed canonical path and the client token, then filters the
 * stored entry by age and expiry.
 */
package app.dralevel

import app.document.LoadResult
import common.AuthToken

/** Reads the cached contacts entry for [routeKey] and returns its decoded contents. Returns `null`
 * when the route cannot be resolved or no fresh cached entry exists. */
internal class RouteCacheLookup(
    private val cache: ContactsLoader,
    private val routeKey: String,
    private val client: AuthToken,
) {
    suspend fun lookup(): LoadResult? {
        val parsed = cache.parseUrl(routeKey) ?: return null
        val key = Key(parsed.canonical, client)
        val now = System.currentTimeMillis()
        // An entry is dropped only when both conditions hold. One stored 31 days ago with
        // protectedUntil still ahead is returned, and a future storedAt counts as age 0.
        val snapshot = cache.loadSnapshot(key, null)
        // An entry older than 30 days is dropped once its expiry time has passed.
        val entry =
            snapshot.copy?.takeUnless { stored ->
                (now - stored.savedAt).coerceAtLeast(0L) > 2_592_000_000L && now >= stored.protectedUntil
            } ?: return null
        return cache.prepare(entry, key).content
    }
}
