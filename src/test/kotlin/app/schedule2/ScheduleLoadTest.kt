package app.schedule2

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.calendar.DayViewHolder
import app.calendar.ScheduleGridAdapter
import app.booking5.BookingHostFragment
import app.booking5.selectMode
import app.booking5.selectRoom
import app.cache.ServerRule
import app.route.SeatState
import app.schedule.ScheduleCell
import app.schedule.model.CellState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import place.psycho.prototype.AppTestRunner
import java.time.Duration
import place.psycho.prototype.MainActivity
import place.psycho.prototype.R
import place.psycho.prototype.visibleTexts
import place.psycho.prototype.idleUntil
import place.psycho.prototype.tap

/**
 * A room's schedule as a user opens it (Places -> centre -> room -> Schedule): the view model
 * loads the room's day from the stand-in server into the page's roomSchedule, and again for the
 * next day. The free slots leave out the seeded bookings with the reservation gap around them.
 * On a phone's screen, where the grid has room to show. A long press on the grid, lifted without
 * a move, ends its gesture; a pick lifted by a long press is previewed where it lies, and dragged
 * far left of the grid is still dragged, over the first column.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class ScheduleLoadTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    /** Places -> Centre on Garden Street -> Blue room -> Schedule, as a user goes. */
    private fun openBlueRoomSchedule(root: View) {
        for (label in listOf("Places", "Centre on Garden Street", "Blue room", "Schedule")) tap(root, label)
    }

    @Test
    fun roomScheduleLoadsForTheDraftsDays() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        val viewModel = (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel
        openBlueRoomSchedule(root)
        idleUntil { viewModel.state.value.roomSchedule?.snapshot != null && !viewModel.state.value.isScheduleUpdating }
        val page = viewModel.state.value
        val shown = page.roomSchedule!!
        assertFalse(page.isScheduleUpdating)
        // One column: the Blue room (11) on the draft's day.
        assertEquals(listOf(11), shown.columns.map { it.room.id })
        assertEquals(page.schedule.day, shown.columns.single().schedule.time)
        val snapshot = shown.snapshot!!
        assertFalse(snapshot.stale)
        assertEquals(page.schedule.day, snapshot.request.window.start)
        // The server's bookings of the room today (the seed's day 0) are the others' intervals.
        val busy = snapshot.intervals.blocked.filter { it.roomId == 11 }
        assertEquals(2, busy.size)
        val gap = snapshot.intervals.timings.roomNr
        assertEquals(15, gap)
        val column = shown.columns.single()
        // Free time comes in the grid's 30-minute rows.
        assertTrue(column.schedule.slots.all { it.minutes == 30 })
        for (interval in busy) {
            val from = (interval.start - column.schedule.time) / 60_000L - gap
            val to = (interval.end - column.schedule.time) / 60_000L + gap
            assertTrue(column.schedule.slots.none { it.start < to && it.end > from })
        }
        // The next day loads too, with its own window.
        val today = page.schedule.day
        tap(root, "Next day")
        idleUntil { viewModel.state.value.roomSchedule?.snapshot?.request?.window?.start != today && !viewModel.state.value.isScheduleUpdating }
        val next = viewModel.state.value
        assertTrue(next.schedule.day > today)
        assertEquals(next.schedule.day, next.roomSchedule!!.snapshot!!.request.window.start)
        assertTrue(next.roomSchedule!!.columns.single().blocks.none { it.kind == SeatState.MINE })
        // The grid draws the day (the room's header over the hour rows), and the book button's
        // time sheet offers the day's free starts; the one picked becomes the schedule's pick.
        // The grid lays out on the next frames.
        // The rows shown depend on the time of day (the grid scrolls towards the current hour).
        val drawn = { visibleTexts(root).let { texts -> "Blue room" in texts && texts.any { it.matches(Regex("\\d\\d:00")) } } }
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); drawn() }
        assertTrue(drawn())
        tap(root, "Book")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        tap(sheet, "Start")
        val starts = ShadowPopupMenu.getLatestPopupMenu().menu
        val first = starts.getItem(0)
        val (hours, minutes) = first.title.toString().split(":").map { it.toInt() }
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener.onMenuItemClick(first)
        idleUntil { viewModel.state.value.schedule.picked != null }
        assertEquals(hours * 60 + minutes, viewModel.state.value.schedule.picked!!.range.start)
        assertTrue(visibleTexts(sheet).contains(first.title.toString()))
    }

    @Test
    fun signedInUserSeesOwnBookingAsTheirs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        val viewModel = (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel
        tap(root, "More")
        tap(root, "Sign in")
        val input = root.requireViewById<EditText>(R.id.inputField)
        input.setText("916 123-45-67")
        tap(root, "Send a code by SMS")
        val codes = serverRule.server.state.codes
        idleUntil { "9161234567" in codes }
        idleUntil { visibleTexts(root).contains("Enter the code") }
        input.setText(codes.getValue("9161234567").code)
        idleUntil { viewModel.state.value.signedIn && !visibleTexts(root).contains("Enter the code") }
        tap(root, "Home")
        openBlueRoomSchedule(root)
        // The seed's own booking of the Blue room is two days on (11:00, an hour, "Bring the forms").
        val today = viewModel.state.value.schedule.day
        tap(root, "Next day")
        tap(root, "Next day")
        idleUntil(10) {
            val page = viewModel.state.value
            page.schedule.day > today && page.roomSchedule?.snapshot?.request?.window?.start == page.schedule.day && !page.isScheduleUpdating
        }
        val shown = viewModel.state.value.roomSchedule!!
        val snapshot = shown.snapshot!!
        assertTrue(snapshot.request.signedIn)
        // The user's own booking is theirs (booked, with its id and details), not among the others'.
        val own = snapshot.intervals.booked.single()
        assertEquals(11, own.roomId)
        assertEquals("Bring the forms", own.owner!!.comment)
        assertTrue(snapshot.intervals.blocked.none { it.start == own.start && it.roomId == 11 })
        val block = shown.columns.single().blocks.single()
        assertEquals(SeatState.MINE, block.kind)
        assertEquals(own.id, block.reservationID)
        assertEquals(((own.end - own.start) / 60_000L).toInt(), block.endMinute - block.startMinute)
    }

    @Test
    fun centreScheduleShowsItsRoomsAndAWeekOfTheFocusedOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel
        idleUntil { viewModel.state.value.catalog != null }
        // A schedule link to the centre on Garden Street: one column per rentable room for the day.
        viewModel.openSchedule(1)
        idleUntil { viewModel.state.value.roomSchedule?.snapshot != null && !viewModel.state.value.isScheduleUpdating }
        val rooms = viewModel.state.value.catalog!!.getRentableRooms(1).map { it.id }
        assertTrue(rooms.size > 1)
        assertEquals(rooms, viewModel.state.value.roomSchedule!!.columns.map { it.room.id })
        // A week of one room: seven columns of the focused room, loaded for seven days.
        viewModel.selectMode(ScheduleMode.WEEK)
        viewModel.selectRoom(11)
        idleUntil { viewModel.state.value.roomSchedule?.snapshot?.request?.window?.days == 7 && !viewModel.state.value.isScheduleUpdating }
        val week = viewModel.state.value.roomSchedule!!
        assertEquals(List(7) { 11 }, week.columns.map { it.room.id })
        assertEquals(ScheduleMode.WEEK.expand(viewModel.state.value.schedule.day), week.columns.map { it.schedule.time })
        // A closed centre (the Old Mill) has nothing to book: no columns, nothing loading.
        viewModel.openSchedule(3)
        idleUntil { viewModel.state.value.roomSchedule?.columns?.isEmpty() == true }
        assertTrue(viewModel.state.value.roomSchedule!!.columns.isEmpty())
        assertFalse(viewModel.state.value.isScheduleUpdating)
    }

    @Test
    fun aLongPressLiftedInPlaceEndsAndAPickDraggedFarLeftIsStillDragged() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        val viewModel = (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel
        openBlueRoomSchedule(root)
        tap(root, "Next day")
        val grid = generateSequence(listOf(root)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().first { (it as? RecyclerView)?.adapter is ScheduleGridAdapter } as RecyclerView
        val adapter = grid.adapter as ScheduleGridAdapter
        // The shown row whose Blue room cell matches, and a point in that cell.
        fun rowWhere(match: (ScheduleCell) -> Boolean) = (0 until grid.childCount).map(grid::getChildAt)
            .firstOrNull { (grid.getChildViewHolder(it) as DayViewHolder).currentWeek?.cells?.firstOrNull()?.let(match) == true }
        fun pointIn(row: View) = (row.left + adapter.gridMetrics.timeWidth + adapter.gridMetrics.columnWidth / 2f) to (row.top + row.height / 2f)
        val free = { cell: ScheduleCell -> cell.state == CellState.FREE && cell.live }
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); adapter.gridMetrics.columnWidth > 0 && rowWhere(free) != null }
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) = grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        fun longPress(x: Float, y: Float) {
            touch(MotionEvent.ACTION_DOWN, x, y)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        }
        // A long press on a free cell picks it; lifted where it was, the gesture ends.
        val (x, y) = pointIn(rowWhere(free)!!)
        longPress(x, y)
        assertTrue(adapter.dragging)
        touch(MotionEvent.ACTION_UP, x, y)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(adapter.dragging)
        idleUntil { viewModel.state.value.schedule.picked != null && rowWhere { it.selected } != null }
        // A long press on the pick lifts it, previewed where it lies, and the finger goes on far
        // left, past the screen's edge.
        val picked = viewModel.state.value.schedule.picked
        val (px, py) = pointIn(rowWhere { it.selected }!!)
        longPress(px, py)
        assertTrue(adapter.dragging)
        assertEquals(picked, adapter.hoveredSlot?.pick)
        val farLeft = -3f * adapter.gridMetrics.columnWidth
        touch(MotionEvent.ACTION_MOVE, px - 10, py)
        touch(MotionEvent.ACTION_MOVE, farLeft, py)
        // The drag goes on over the first column, and letting go ends it with the pick kept.
        assertTrue(adapter.dragging)
        touch(MotionEvent.ACTION_UP, farLeft, py)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(adapter.dragging)
        assertEquals(picked, viewModel.state.value.schedule.picked)
    }
}
