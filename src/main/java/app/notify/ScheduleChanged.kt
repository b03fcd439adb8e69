package app.notify

/** The schedule has changed; carries the list of changes. */
data class ScheduleChanged(val changes: List<TrackedChange>) : Availability
