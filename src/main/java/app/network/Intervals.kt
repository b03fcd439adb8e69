/*
 * The busy intervals of a place's schedule as loaded: [blocked] are everyone's taken intervals,
 * [booked] the user's own bookings, [timings] the slot steps (regular rooms and parking). The
 * schedule service merges local changes into blocked/booked and lays out slots by the timings.
 */
package app.network

data class Intervals(
    val blocked: List<BusyInterval>,
    val booked: List<BusyInterval>,
    val timings: SlotTimings,
)

/** One busy interval of a room, in millis; id and bookingListId are known for disclosed ones. */
data class BusyInterval(
    val roomId: Int,
    val start: Long,
    val end: Long,
    val id: Long? = null,
    val bookingListId: Long? = null,
)

/** Slot lengths in minutes for ordinary rooms and for parking places. */
data class SlotTimings(val regularSlot: Int, val parkingSlot: Int)
