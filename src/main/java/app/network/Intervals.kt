/*
 * The busy intervals of a place's schedule as loaded: [blocked] are the others' taken intervals
 * (a cached copy holds every interval here), [booked] the user's own bookings, [timings] the
 * reservation gaps (RoomInfo: roomNr for rooms, roomName for parking; minutes kept free between
 * two bookings). The schedule service merges local changes into blocked/booked and lays out free
 * slots around them. The load (ScheduleResponse), the cache (Timetable) and the route repository
 * (Route) name the same schedule and its parts otherwise, as below.
 */
package app.network

data class Intervals(
    val blocked: List<BusyInterval>,
    val booked: List<BusyInterval>,
    val timings: SlotTimings,
) {
    /** A schedule whose intervals are not told apart by owner (the cache's copy). */
    constructor(blocked: List<BusyInterval>, timings: SlotTimings) : this(blocked, emptyList(), timings)

    // ScheduleCache's names.
    val entries: List<BusyInterval> get() = blocked
    val additionalEntries: List<BusyInterval> get() = booked
    val room: SlotTimings get() = timings

    // ScheduleRepository.load's names.
    val freeSlots: List<BusyInterval> get() = blocked
    val parkingSlots: List<BusyInterval> get() = booked
    val gap: SlotTimings get() = timings

    // RouteRepository's names (a schedule stitched from cached days has no own intervals).
    val items: List<BusyInterval> get() = blocked
    val info: SlotTimings get() = timings
}

/** One busy interval of a room, in millis; id and owner are known for disclosed ones. */
typealias BusyInterval = app.schedule.ScheduleSnapshot

/** The reservation gaps in minutes: roomNr for ordinary rooms, roomName for parking places. */
typealias SlotTimings = schedule.RoomInfo
