/*
 * The booking grid page: the loaded schedule of the shown rooms and days (one column per room and
 * day, each with its half-hour slots and booking spans), the user's selection (a ScheduleDraft),
 * the rooms the page was opened for, the hold the server keeps on the selection, the checkout
 * state (a quote or a restriction), the chosen extras, the page notice and the last error.
 * MessagingHelper.toPageUiState turns it into the screen's PageUiState. Written from that caller.
 */
package app.bookingui

import app.geo.Room
import app.grid.Checkout
import app.grid.RoomFilter
import app.grid.RoomSet
import app.grid.SingleRoom
import app.grid.SpanState
import app.schedule2.ScheduleDraft
import app.schedule2.TimeRange
import app.slots.SlotState
import payment.ErrorContext

data class GridPage(
	val schedule: GridSchedule? = null,
	val selection: ScheduleDraft,
	// The rooms the page was opened for (one room's card, or a place's rooms).
	val roomIds: List<Int> = emptyList(),
	// Whether the user asked to see who booked the other spans.
	val showDetails: Boolean = false,
	// Whether booking is locked for this user (the locked notice shows when there is no hold).
	val locked: Boolean = false,
	val reservation: GridReservation = GridReservation(),
	// A string resource shown as a notice over the grid (a changed price, ...).
	val noticeRes: Int? = null,
	val priceHidden: Boolean = false,
	val extras: GridExtras = GridExtras(),
	val error: GridError? = null,
) {
	fun roomFilter(): RoomFilter =
		if (roomIds.size == 1) SingleRoom(roomIds[0]) else RoomSet(roomIds)

	fun hasPendingHold(): Boolean = reservation.pendingHold != null

	fun checkout(): Checkout? = reservation.checkout

	/** The selection as a booking to pay for, once a time range is picked. */
	fun draft(): ScheduleDraft? = selection.takeIf { it.picked != null }
}

/** The loaded schedule: its columns, today, the last bookable day and the hold on the selection. */
data class GridSchedule(
	val columns: List<GridColumn>,
	val today: Long,
	val lastDay: Long,
	val hold: GridHold? = null,
) {
	/**
	 * The room of the picked slot or the focused room; with neither, the first column's room when
	 * every column belongs to it.
	 */
	fun selectedRoom(selection: ScheduleDraft): Room? {
		val roomId = selection.picked?.roomID ?: selection.focusedRoomID
		if (roomId != null) return columns.firstOrNull { it.room.id == roomId }?.room
		val first = columns.firstOrNull()?.room ?: return null
		return first.takeIf { columns.all { it.room.id == first.id } }
	}
}

/** One room on one day: the day's slots and the booking spans on it. */
data class GridColumn(val room: Room, val day: GridDay, val bookings: List<GridSpan>)

/** A day of a column: its start, its half-hour slots in order, and its free time. */
data class GridDay(val date: Long, val slots: List<GridSlot>, val availability: Availability)

/** The free ranges of a day, in minutes from the day start. */
class Availability(private val free: List<TimeRange>) {
	fun ranges(): List<TimeRange> = free
}

/** A half-hour slot starting at minute, its state and (when disclosed) how many people are there. */
data class GridSlot(val minute: Int, val state: SlotState, val count: Int? = null)

/** A booking on a column, from start to end minute; occupant and count only when disclosed. */
data class GridSpan(
	val start: Int,
	val end: Int,
	val state: SpanState,
	val occupant: Occupant? = null,
	val count: Int? = null,
)

/** Who holds a span: the member (for initials), a title, and whether the user marked it. */
data class Occupant(val member: OccupantMember?, val title: String?, val marked: Boolean)

data class OccupantMember(val initials: String?)

/** The server's hold on the selection: active or not, when it expires, what it lets the user see. */
data class GridHold(val active: Boolean, val expiresAt: Long, val permissions: HoldPermissions? = null)

data class HoldPermissions(val showOccupants: Boolean)

/** The reservation in progress: a hold asked for but not yet granted, and the checkout state. */
data class GridReservation(val pendingHold: PendingHold? = null, val checkout: Checkout? = null)

data class PendingHold(val slot: HeldSlot)

/** A held time in one room, in epoch milliseconds. */
data class HeldSlot(val roomId: Int, val start: Long, val end: Long)

/** The extras (equipment) added to the booking. */
data class GridExtras(val items: List<GridExtra> = emptyList())

data class GridExtra(val equipmentId: Int, val count: Int)

/** Why the last action failed: a known payment reason, or a kind with the server's message. */
data class GridError(val kind: GridErrorKind, val reason: ErrorContext? = null, val message: String? = null)

enum class GridErrorKind {
	/** The slot was taken meanwhile. */
	CONFLICT,
	/** The price changed. */
	PRICE_CHANGED,
	OTHER,
}
