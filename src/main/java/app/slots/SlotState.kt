/*
 * What a half-hour slot of the booking grid holds (the grid page's cell status texts go by this
 * order): free, busy, the user's own booking, busy with its occupants disclosed, closed, cleaning,
 * unavailable, in the past.
 */
package app.slots

enum class SlotState {
	FREE,
	BUSY,
	MINE,
	DISCLOSED,
	CLOSED,
	CLEANING,
	UNAVAILABLE,
	PAST,
}
