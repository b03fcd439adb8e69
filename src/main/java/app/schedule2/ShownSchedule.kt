/*
 * Holds display-ready schedule columns, the day bounds used for paging and the source snapshot,
 * and looks up columns by room and exact day start.
 */
package app.schedule2

import app.geo.Room
import app.schedule.SlotGroup
import app.route.ScheduleColumn
import app.route.ScheduleSnapshot

/** Расписание, готовое к показу. */
data class ShownSchedule(
    /** Колонки: по одной на ресурс и день. */
    val columns: List<ScheduleColumn>,

    /** Начало сегодняшнего дня. */
    val today: Long,

    /** Самый ранний день, который можно открыть. */
    val earliestDay: Long,

    /** Снимок, из которого построены колонки; null, если его не было. */
    val snapshot: ScheduleSnapshot?,
) {
    operator fun get(roomId: Int, time: Long): ScheduleColumn? {
        // The match is on exact day-start millis, and the first matching column wins.
        return columns.find { it.room.id == roomId && it.schedule.time == time }
    }

    /**
     * Ресурс выбранного слота или ресурса в фокусе; если ни того ни другого нет —
     * ресурс первой колонки, когда все колонки относятся к нему.
     */
    fun roomSelectedOrNull(draft: ScheduleDraft): Room? {
        val roomId = draft.picked?.roomID ?: draft.focusedRoomID
        if (roomId != null) {
            return columns.find { it.room.id == roomId }?.room
        }
        val first = columns.firstOrNull()?.room ?: return null
        // With no picked or focused room, the first column's room is returned only if every column
        // belongs to it, as in a single-room view; columns of mixed rooms give null.
        return first.takeIf { columns.all { it.room.id == first.id } }
    }

    fun getRoomSettings(roomId: Int, time: Long): SlotGroup? {
        return this[roomId, time]?.schedule
    }
}
