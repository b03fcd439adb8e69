package app.route

import app.bookings.BookingRowList
import app.geo.Room
import app.schedule.SlotGroup

// One column: a room, its schedule, its tariffs and the blocks placed on it.
data class ScheduleColumn(
    val room: Room,
    @JvmField val schedule: SlotGroup,
    val tariffs: List<app.geo.TariffWindow>,
    val blocks: List<ScheduleBlock>,
)
