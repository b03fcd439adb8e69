/*
 * Warms the disk store with the URI's entry on the loader's own dispatcher and suspends until it finishes.
 */
package app.booking5

import kotlinx.coroutines.withContext

suspend fun ImageLoader.fetchTask(uri: String) {
    withContext(dispatcher) {
        warm(uri)
    }
}
