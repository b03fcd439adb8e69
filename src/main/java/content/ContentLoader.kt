/*
 * Wraps the service's snapshot calls into Content and runs the network calls on the IO dispatcher.
 * Without a connection, fetching falls back to the stored snapshot and marks it stale. Any other
 * failure rethrows the original exception, and so does a missing stored snapshot.
 */
package content

import app.content.MultiTypeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentLoader(private val service: MultiTypeHolder) {

    suspend fun fetchSnapshot(): Content {
        return try {
            Content(withContext(Dispatchers.IO) { service.fetchSnapshot() }, stale = false)
        } catch (e: FetchException) {
            // Without a connection fall back to the locally stored snapshot
            if (e.error == FetchError.NO_CONNECTION) {
                Content(service.load() ?: throw e, stale = true)
            } else {
                throw e
            }
        }
    }

    suspend fun refreshSnapshot(currentVersion: Int, force: Boolean?): Content {
        // When force is null, the decision comes from the stored snapshot's policy, and a snapshot
        // is fetched only when none is stored.
        val shouldUpdate = force
            ?: !(service.load() ?: withContext(Dispatchers.IO) { service.fetchSnapshot() }).policy.isValidFor(currentVersion)
        val version = withContext(Dispatchers.IO) { service.refreshSnapshot(currentVersion, shouldUpdate) }
        return Content(version, stale = false)
    }
}
