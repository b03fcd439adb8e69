/*
 * Schedule windows grouped by what they now are (WindowsChanged): booked or held by a booking, or
 * free again.
 */
package app.windows

sealed class WindowGroup {
    abstract val windows: List<TimeWindow>
}

/** The booking that holds a group's windows; its id is null where not disclosed. */
data class GroupBooking(val id: Long?)

data class BookedGroup(val booking: GroupBooking, override val windows: List<TimeWindow>) : WindowGroup()

data class HeldGroup(val booking: GroupBooking, override val windows: List<TimeWindow>) : WindowGroup()

data class FreeGroup(override val windows: List<TimeWindow>) : WindowGroup()
