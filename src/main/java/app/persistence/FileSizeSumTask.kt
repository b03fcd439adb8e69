/*
 * Walks each room and guest directory recursively and adds up the lengths of the regular files it
 * finds, suspending until the session's cache mutex is free.
 */
package app.persistence

import kotlinx.coroutines.sync.withLock

/** Total size in bytes of the regular files under the session's directories, counted while holding its lock. */
class FileSizeSumTask(private val root: BookingSession) {
    /**
     * withLock releases the mutex even when the walk throws, so a failed count never leaves the
     * cache locked.
     */
    suspend operator fun invoke(): Long = root.cache.withLock {
        (root.rooms + root.guests).sumOf { dir -> dir.walkTopDown().filter(IsFileFunction).sumOf { it.length() } }
    }
}
