/*
 * Under the store's mutex, deletes every tree in store.files, always clears caches, then throws if
 * any deletion failed.
 */
package app.persistence

import kotlinx.coroutines.sync.withLock
import java.io.IOException

class ClearReferenceCachesJob(private val store: StorageRoot) {
	suspend fun clearReferenceCaches() = store.mutex.withLock {
		val deleted = store.files.map { it.deleteRecursively() }
		store.clearCaches()
		if (deleted.any { !it }) throw IOException("Could not clear all reference caches")
	}
}
