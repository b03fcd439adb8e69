/*
 * Reads the cached schedule for a window, scoped to the current session and placeIds when placeId
 * is -1. It yields null when there is no session, when withUser gives null, or when reading throws
 * IOException.
 */
package app.schedule3

import app.domain.CachedResult
import app.model.ScheduleWindow
import java.io.IOException

internal suspend fun ScheduleRepository.refresh(
    placeId: Int,
    window: ScheduleWindow,
    placeIds: List<Int>
): CachedResult? = try {
    if (placeId != -1) {
        store.readCachedSchedule(placeId, window, System.currentTimeMillis(), emptyList<Int>())
    } else {
        val session = sessionSource?.currentSession()
        session?.withUser {
            store.readCachedSchedule(placeId, window, System.currentTimeMillis(), placeIds)
        }
    }
} catch (_: IOException) {
    null
}
