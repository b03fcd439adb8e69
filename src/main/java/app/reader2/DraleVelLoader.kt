/*
 * Delivers the photo through the onResult callback, which is called at most once per call, with
 * either the cached photo or the downloaded one.
 */
package app.reader2

import common.AuthToken
import app.dralevel.ContactsLoader
import app.document.DocumentError
import app.document.LoadResult
import kotlinx.coroutines.withContext

/**
 * Loads the photo of route [routeId][loadPhoto] and passes it to the caller.
 *
 * A cached photo is delivered first; then, if [shouldRefresh] holds, the photo is loaded
 * again and a [DocumentError] from that refresh is ignored. Without a cached photo it is
 * loaded and delivered, and its errors reach the caller.
 */
class DraleVelLoader(
    val photoRoutes: ContactsLoader,
    val shouldRefresh: () -> Boolean,
) {

    suspend fun loadPhoto(
        routeId: String,
        token: AuthToken,
        onResult: suspend (LoadResult?) -> Unit,
    ) {
        val cached = withContext(photoRoutes.dispatcher) { photoRoutes.loadCachedPhoto(routeId, token) }
        if (cached == null) {
            // On a cache miss, an exception from download escapes before onResult runs, so the
            // caller receives nothing.
            val downloaded = withContext(photoRoutes.dispatcher) { photoRoutes.downloadPhoto(routeId, token) }
            onResult(downloaded)
            return
        }

        onResult(cached)
        // shouldRefresh is checked only after the cached photo has been delivered.
        if (!shouldRefresh()) return
        try {
            // The value returned by this download is discarded, so the caller keeps the cached
            // photo. Only DocumentError is caught; any other exception still reaches the caller.
            withContext(photoRoutes.dispatcher) { photoRoutes.downloadPhoto(routeId, token) }
        } catch (e: DocumentError) {
            // The cached photo is already shown; a failed refresh is ignored.
        }
    }
}
