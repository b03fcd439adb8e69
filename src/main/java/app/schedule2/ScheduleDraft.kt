/*
 * An immutable booking schedule selection that can be flattened into a fixed-order LongArray.
 */
package app.schedule2

import app.geo.Room

data class ScheduleDraft internal constructor(
    val day: Long,
    val span: ScheduleMode,
    val persons: Int,
    val picked: SchedulePick?,
    val focusedRoomID: Int?,
    val linkedPick: Boolean,
) {
    constructor(day: Long, persons: Int = 1, picked: SchedulePick? = null) : this(
        day = day,
        span = ScheduleMode.DAY,
        persons = persons,
        picked = picked,
        focusedRoomID = null,
        linkedPick = false,
    )

    /**
     * Nine values in fixed order: a null pick or room encodes as 0, and missing range bounds
     * encode as -1.
     */
    fun toLongs(): LongArray = longArrayOf(
        day,
        span.code.toLong(),
        persons.toLong(),
        picked?.day ?: 0L,
        picked?.range?.start?.toLong() ?: -1L,
        picked?.range?.end?.toLong() ?: -1L,
        picked?.roomID?.toLong() ?: 0L,
        focusedRoomID?.toLong() ?: 0L,
        if (linkedPick) 1L else 0L,
    )

    /**
     * Clamps count into 1..room capacity, e.g. capacity 4 and count 9 give persons 4; with no
     * room, persons is always 1.
     */
    fun withDays(count: Int, room: Room?): ScheduleDraft = copy(persons = count.coerceIn(1, room?.effectiveCapacity ?: 1))

    // The first day and the span, under the names AccountSyncCoroutine loads the snapshot by.
    val origin: Long get() = day
    val query: ScheduleMode get() = span
}
