package app.route

import app.network.Intervals

// The intervals loaded for a request, with the time they were loaded and
// whether they are stale.
data class ScheduleSnapshot(
    val request: ScheduleRequest,
    val intervals: Intervals,
    val loadedAt: Long,
    val stale: Boolean = false,
    // The snapshot's windows (AccountSyncCoroutine's stale fallback); none for a loaded one.
    val content: ScheduleContent = ScheduleContent(),
) {
    /** The same flag, under the name the schedule service reads. */
    val isStale: Boolean get() = stale
}
