/*
 * The schedule tab's model from a Page (its roomSchedule and schedule draft), through the first
 * commit's builder of that screen, MessagingHelper kind 1 (toPageUiState): toGridPage lays the
 * shown schedule's columns out as that builder's grid page (half-hour slots over the places'
 * booking hours, each slot busy, own, past, free or closed, and the columns' booking blocks),
 * and toScheduleViewModel turns the builder's answer into the ScheduleViewModel, rows and cells
 * that ScheduleTabController and its grid adapter draw. dateCells gives the day strip's days.
 */
package app.schedule

import app.booking5.Page
import app.bookingui.Availability
import app.bookingui.CalendarDay
import app.bookingui.GridColumn
import app.bookingui.GridDay
import app.bookingui.GridPage
import app.bookingui.GridSchedule
import app.bookingui.GridSlot
import app.bookingui.GridSpan
import app.bookingui.PageUiState
import app.bookingui.SlotCell
import app.bookingui.SpanItem
import app.geo.WorkingHours
import app.route.ScheduleBlock
import app.route.ScheduleColumn
import app.route.SeatState
import app.schedule.model.CellState
import app.schedule2.ShownSchedule
import app.slots.SlotState

private const val ROW_MINUTES = 30

/**
 * The grid page of this Page's shown schedule: every column gets the same half-hour rows, from the
 * earliest opening to the latest closing of the columns' places (the builder reads every column's
 * slots by the first column's row index). Without a shown schedule the page has none, and the
 * builder gives no grid.
 */
fun Page.toGridPage(now: Long = System.currentTimeMillis()): GridPage {
    val shown = roomSchedule ?: return GridPage(selection = schedule)
    val hours = shown.columns.map { catalog?.getPlaceById(it.room.placeId)?.bookingHours ?: WorkingHours.DEFAULT }
    val open = (hours.minOfOrNull { it.openMinute } ?: WorkingHours.DEFAULT.openMinute) / ROW_MINUTES * ROW_MINUTES
    val close = hours.maxOfOrNull { it.closeMinute } ?: WorkingHours.DEFAULT.closeMinute
    val columns = shown.columns.map { column ->
        val day = column.schedule.time
        val slots = (open until close step ROW_MINUTES).map { GridSlot(it, slotState(column, it, now)) }
        GridColumn(
            column.room,
            GridDay(day, slots, Availability(column.schedule.slots)),
            column.blocks.map { GridSpan(it.startMinute, it.endMinute, it.kind) },
        )
    }
    return GridPage(
        schedule = GridSchedule(columns, shown.today, shown.earliestDay),
        selection = schedule,
        roomIds = shown.columns.map { it.room.id }.distinct(),
    )
}

// A half hour under a booking block takes the block's kind (a slot in the cart is the user's
// own); else one that has ended is past, one in a free slot is free, and the rest is closed.
private fun slotState(column: ScheduleColumn, minute: Int, now: Long): SlotState {
    val block = blockAt(column, minute)
    return when {
        block != null -> when (block.kind) {
            SeatState.BUSY -> SlotState.BUSY
            SeatState.DISCLOSED -> SlotState.DISCLOSED
            SeatState.MINE, SeatState.IN_CART -> SlotState.MINE
        }
        column.schedule.time + (minute + ROW_MINUTES) * 60_000L <= now -> SlotState.PAST
        column.schedule.slots.any { minute >= it.start && minute < it.end } -> SlotState.FREE
        else -> SlotState.CLOSED
    }
}

private fun blockAt(column: ScheduleColumn?, minute: Int): ScheduleBlock? =
    column?.blocks?.firstOrNull { it.startMinute < minute + ROW_MINUTES && minute < it.endMinute }

/**
 * The tab's model from the builder's page state: its headers are the columns, its rows (with the
 * first row's blocks per column) the grid, the shown days and row minutes the timeline, and the
 * pick, focus, earliest day and guest options as the builder resolved them. Booking ids, which the
 * builder's rows don't carry, come from the shown schedule's blocks (the builder keeps each
 * column's blocks in order).
 */
fun PageUiState.toScheduleViewModel(page: Page): ScheduleViewModel {
    val shown = page.roomSchedule
    val shownRows = rows.map { row ->
        ScheduleRow(
            row.minute,
            row.hourText,
            ArrayList(row.cells.map { cellOf(it, shown) }),
            row.marker,
            row.spans?.let { spans ->
                ArrayList(spans.mapIndexed { index, column ->
                    val header = headers[index]
                    val blocks = shown?.get(header.roomID, header.day)?.blocks
                    column.mapIndexed { i, span -> blockOf(span, blocks?.getOrNull(i)) }
                })
            },
        )
    }
    val start = selectedStart
    val day = selectedDay
    return ScheduleViewModel(
        day = date,
        today = today,
        span = mode,
        columns = headers,
        rows = shownRows,
        timeline = ScheduleTimeline(gridInfo.dates, shownRows.map { it.minute }),
        startMinute = start,
        pickedRoomID = selectedRoomId,
        pickedDay = day,
        pickedTime = if (day != null && start != null) day + start * 60_000L else null,
        focusedRoom = page.schedule.focusedRoomID,
        canFocus = headers.distinctBy { it.roomID }.size > 1,
        earliestDay = lastDay,
        selectedGuests = currentOption,
        guestChoices = peopleOptions,
    )
}

// The builder's slot states drawn as the grid's: cleaning is a gap, a past slot is closed and no
// longer live, and busy, disclosed and unavailable slots are closed.
private fun cellOf(cell: SlotCell, shown: ShownSchedule?): ScheduleCell {
    val state = when (cell.state) {
        SlotState.FREE -> CellState.FREE
        SlotState.MINE -> CellState.MINE
        SlotState.CLEANING -> CellState.GAP
        else -> CellState.CLOSED
    }
    val disclosed = if (cell.state == SlotState.DISCLOSED) {
        blockAt(shown?.get(cell.roomId, cell.day), cell.minute)?.reservationID
    } else null
    return ScheduleCell(
        cell.roomId, cell.day, cell.minute, state, cell.selected, cell.description, cell.edge,
        cell.editable && cell.state != SlotState.PAST, disclosed, cell.hasSpan,
    )
}

private fun blockOf(span: SpanItem, block: ScheduleBlock?): ScheduleBookingBlock = ScheduleBookingBlock(
    startMinute = span.start,
    endMinute = span.end,
    slot = span.state,
    timestamp = block?.reservationID,
    subtitle = span.title,
    label = span.label.orEmpty(),
    description = span.description,
    colorHex = span.colorHex,
    visible = true,
)

/**
 * The day strip's days from the builder's calendar: its third flag marks the shown days (the
 * builder's argument is the shown dates), and a day has an event when a shown column of that day
 * holds one of the user's own bookings.
 */
fun List<CalendarDay>.dateCells(shown: ShownSchedule?): List<DateCell> {
    val eventDays = shown?.columns.orEmpty()
        .filter { column -> column.blocks.any { it.kind == SeatState.MINE } }
        .map { it.schedule.time }
        .toSet()
    return map { DateCell(it.day, it.today, it.unavailable, it.day in eventDays) }
}
