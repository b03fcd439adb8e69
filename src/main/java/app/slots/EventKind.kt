/*
 * What a tapped schedule slot is, for the hint the schedule tab shows (ScheduleTabController.
 * showEventPopup picks one message per kind): free before opening, free to choose, few places
 * left, busy, another user's booking, the user's own booking, or a past slot.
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
