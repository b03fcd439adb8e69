/*
 * Unlike RouteCacheLookup, this applies no age or expiry check, so any stored entry's link keys
 * are returned.
 */
package app.dralevel

import app.navigation.ContactLinks
import common.AuthToken

/** Resolves the link keys of the cached contacts entry for [routeId].
 * An unresolvable route or a cache miss yields an empty list. */
internal class RouteKeysLookup(
    private val routeId: String,
    private val client: AuthToken,
    private val cache: ContactsLoader,
) {
    suspend fun lookup(): Collection<String> {
        val path = ContactLinks.toContactsPath(routeId) ?: return emptyList()
        val key = Key(path, client)
        // The list keeps the iteration order of the links map's key set.
        return (cache.loadSnapshot(key, null).copy?.let { cache.prepare(it, key).content.links.keys }
                ?: emptySet()).toList()
    }
}
