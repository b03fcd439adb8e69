/*
 * A loaded schedule: its intervals (entries), the further intervals loaded with them
 * (additionalEntries) and the numbers it came with (room). The schedule cache writes entries and
 * additional entries together and reads them back as entries. Written from ScheduleCache.
 */
package timetable

import schedule.Lesson
import schedule.RoomInfo

data class Timetable(
    val entries: List<Lesson>,
    val room: RoomInfo,
    val additionalEntries: List<Lesson> = emptyList(),
)
