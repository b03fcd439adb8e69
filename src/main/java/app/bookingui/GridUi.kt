/*
 * What the booking grid screen shows, as MessagingHelper.toPageUiState builds it from the grid page
 * (GridPage): the calendar strip's days, the rows of half-hour cells per shown column, the booking
 * spans laid over them, the grid's size, the error texts and the whole page state. Plain data,
 * written from that builder.
 */
package app.bookingui

import app.grid.SpanState
import app.slots.SlotEdge
import app.slots.SlotState
import app.slots.ViewMode

/** One day of the calendar strip: its start, and whether it is unavailable, the opening day, or before it. */
data class CalendarDay(
	val day: Long,
	val unavailable: Boolean,
	val today: Boolean,
	val past: Boolean,
)

/** A failure's title and optional body text. */
data class ErrorText(val title: String, val body: String?)

/** The grid's shape: the shown columns' dates, the first row's minute and the number of rows. */
data class GridInfo(val dates: List<Long>, val firstMinute: Int, val rowCount: Int)

/**
 * One half-hour cell of one shown column: the room, day and minute, what is there, whether it is in
 * the selection (and which edge of it), its spoken description, whether it can be edited, the
 * disclosed occupant count and whether a booking span overlaps it.
 */
data class SlotCell(
	val roomId: Int,
	val day: Long,
	val minute: Int,
	val state: SlotState,
	val selected: Boolean,
	val description: String,
	val edge: SlotEdge?,
	val editable: Boolean,
	val count: Int?,
	val hasSpan: Boolean,
)

/**
 * One row of the grid: its minute, the hour text (only on full hours), a cell per shown column, the
 * selection marker when the selection starts here, and (first row only) the spans of every column.
 */
data class SlotRow(
	val minute: Int,
	val hourText: String,
	val cells: List<SlotCell>,
	val marker: SelectionMarker?,
	val spans: List<List<SpanItem>>?,
)

/** A booking span on a column, from start to end minute, with its look and spoken description. */
data class SpanItem(
	val start: Int,
	val end: Int,
	val state: SpanState,
	val count: Int?,
	val colorHex: String?,
	val label: String?,
	val description: String,
	val title: String?,
	val marked: Boolean,
)

/** The booking grid page as the screen shows it. */
data class PageUiState(
	val date: Long,
	val today: Long,
	val lastDay: Long,
	val calendar: List<CalendarDay>,
	val headers: List<ColumnHeader>,
	val rows: List<SlotRow>,
	val gridInfo: GridInfo,
	val showRoomNames: Boolean,
	val roomTitle: String?,
	val showRoomPicker: Boolean,
	val mode: ViewMode,
	val peopleOptions: List<PeopleOption>,
	val currentOption: PeopleOption?,
	val hasLongFreeRange: Boolean,
	val selectedRoomId: Int?,
	val selectedDay: Long?,
	val selectedStart: Int?,
	val slotSummary: String?,
	val totalText: String?,
	val canPay: Boolean,
	val originalText: String?,
	val discountText: String?,
	val prepaid: Boolean,
	val message: String?,
	val canBook: Boolean,
	val showPrice: Boolean,
	val restricted: Boolean,
	val hasPenalties: Boolean,
	val showNotice: Boolean,
	val hasExtras: Boolean,
	val showTotal: Boolean,
	val error: ErrorText?,
)
