/*
 * Runs openUriCoroutine for the URI on the loader's own dispatcher and suspends until it finishes.
 */
package app.booking5

import kotlinx.coroutines.withContext

suspend fun BitmapLoader.fetchTask(uri: String) {
    withContext(dispatcher) {
        openUriCoroutine(uri)
    }
}
