/*
 * Under the store's mutex, deletes every tree in store.files, always clears caches, then throws if
 * any deletion failed.
 */
package app.persistence

import kotlinx.coroutines.sync.withLock
import java.io.IOException

class ClearReferenceCachesJob(private val store: BookingSession) {
	suspend operator fun invoke() = store.cache.withLock {
		val deleted = (store.rooms + store.guests).map { it.deleteRecursively() }
		// The session's clock is the container's shutdown lambda, which drops its in-memory caches.
		store.clock()
		if (deleted.any { !it }) throw IOException("Could not clear all reference caches")
	}
}
