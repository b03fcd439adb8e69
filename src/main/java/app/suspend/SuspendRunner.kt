/*
 * Runs ClearReferenceCachesJob and then FileSizeSumTask on one BookingSession, each on the IO
 * dispatcher. runSuspend returns the size that the second task produces.
 */
package app.suspend

import app.persistence.BookingSession
import app.persistence.ClearReferenceCachesJob
import app.persistence.FileSizeSumTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SuspendRunner(
    @JvmField val store: BookingSession,
) {
    suspend fun runSuspend(): Any? {
        // withContext suspends until this job finishes, so execute never starts before it.
        withContext(Dispatchers.IO) { ClearReferenceCachesJob(store).invoke() }
        return execute()
    }

    suspend fun execute(): Any? {
        val size = withContext(Dispatchers.IO) { FileSizeSumTask(store)() }
        return size
    }
}
