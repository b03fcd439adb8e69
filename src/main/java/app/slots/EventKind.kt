/*
 * What a tapped schedule slot is, for the hint the schedule tab shows: ScheduleTabController.
 * showEventPopup picks one message per kind (schedule_free_before, schedule_chooseable,
 * schedule_few_free, schedule_busy, schedule_another, schedule_own, schedule_history).
 */
package app.slots

enum class EventKind {
    SLOT_ENABLED,
    SLOT_FREE,
    SLOT_HALF_BUSY,
    SLOT_BUSY,
    SLOT_USER,
    SLOT_SELECTED,
    HISTORY_SLOT,
}
