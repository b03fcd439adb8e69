package place.psycho.prototype

import android.os.Looper
import androidx.lifecycle.lifecycleScope
import app.cache.ServerRule
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlinx.coroutines.launch

/**
 * The realtime socket as the signed-in app holds it: its hello, the bookings that change on the
 * server while a centre's schedule is shown, and the reset that a socket opened again after missing
 * changes gets.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class BackgroundRealtimeTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private val other = "9990000000"

    private fun openCentreSchedule(): MainActivity {
        // The sockets an earlier test's app left open are closed first.
        serverRule.server.realtime.closeAll()
        idleUntil { serverRule.server.realtime.peers.isEmpty() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        signIn(root, serverRule.server)
        // Signed in, More lists the centres' schedules.
        tap(root, "Schedules")
        tap(root, "Centre on Garden Street")
        val page = activity.viewModel.state
        idleUntil { page.value.roomSchedule?.snapshot != null && !page.value.isScheduleUpdating && serverRule.server.realtime.peers.isNotEmpty() }
        return activity
    }

    private fun MainActivity.busy() = viewModel.state.value.roomSchedule!!.snapshot!!.intervals.blocked.filter { it.roomId == 11 }.map { it.start }

    @Test
    fun bookingsChangedOnTheServerReachTheAppAndAMissedChangeResetsTheSchedule() {
        val activity = openCentreSchedule()
        val realtime = serverRule.server.realtime
        assertEquals("9161234567", realtime.peers.single().user)
        val day = activity.viewModel.state.value.schedule.day
        val before = activity.busy()
        // Another user books its Blue room at 20:00: the socket brings the interval, no load.
        val evening = day + 20 * 3_600_000L
        serverRule.server.state.addReservation(11, evening, 60, 1, other, null, emptyList())
        idleUntil { evening in activity.busy() }
        assertEquals((before + evening).sorted(), activity.busy().sorted())
        // The user's own booking moved on the server: the app loads its coming bookings again.
        val mine = serverRule.server.state.reservations.first { it.owner == "9161234567" && !it.canceled && it.start > day + 86_400_000L }
        mine.start += 3_600_000L
        idleUntil { activity.viewModel.state.value.activeBookings?.bookings.orEmpty().any { it.start == mine.start } }
        assertTrue(activity.viewModel.state.value.activeBookings!!.bookings.any { it.start == mine.start })

        // The socket drops; a booking made meanwhile reaches the app by the version that its
        // next hello gets (2 s later), which loads the schedule again.
        realtime.closeAll()
        // ActionCollector reloads the schedule as the socket drops; that load ends first.
        idleUntil { realtime.peers.isEmpty() && !activity.viewModel.isConnected && !activity.viewModel.state.value.isScheduleUpdating }
        val version = realtime.version
        val late = evening + 90 * 60_000L
        serverRule.server.state.addReservation(11, late, 30, 1, other, null, emptyList())
        idleUntil { realtime.version > version }
        assertTrue(late !in activity.busy())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        idleUntil { late in activity.busy() }
        assertEquals((before + evening + late).sorted(), activity.busy().sorted())
    }

    @Test
    fun aSocketOpenedAgainReloadsTheShownScheduleWithNothingMissed() {
        val activity = openCentreSchedule()
        val realtime = serverRule.server.realtime
        val page = activity.viewModel.state
        realtime.closeAll()
        idleUntil { realtime.peers.isEmpty() && !activity.viewModel.isConnected && !page.value.isScheduleUpdating }
        // No booking changed meanwhile: the hello's version resets nothing, ActionCollector's
        // Connected loads the schedule again.
        var loads = 0
        activity.lifecycleScope.launch { page.collect { if (it.isScheduleUpdating) loads++ } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        idleUntil { activity.viewModel.isConnected && loads > 0 && !page.value.isScheduleUpdating }
        assertTrue(activity.viewModel.isConnected && loads > 0 && page.value.roomSchedule?.snapshot != null)
    }

    @Test
    fun theShownScheduleIsRefreshedEveryFifteenSeconds() {
        val activity = openCentreSchedule()
        val page = activity.viewModel.state
        // PollingTask: a fresh schedule that shows is loaded again after 15 s.
        var loads = 0
        activity.lifecycleScope.launch { page.collect { if (it.isScheduleUpdating) loads++ } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        idleUntil { loads > 0 && !page.value.isScheduleUpdating }
        assertTrue(loads > 0 && page.value.roomSchedule?.snapshot != null)
    }

    @Test
    fun aRefusedTokenIsRefreshedAndAMessageTheAppCantReadIsSkipped() {
        val activity = openCentreSchedule()
        val realtime = serverRule.server.realtime
        // The server forgets the access token and drops the socket: the next upgrade is refused
        // (401), the app refreshes its token, and the socket opens again with the new one.
        val sessions = serverRule.server.state.sessions
        val old = sessions.filterValues { it.user == "9161234567" }.keys
        sessions.keys.removeAll(old)
        realtime.closeAll()
        idleUntil { realtime.peers.isEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        idleUntil { sessions.values.any { it.user == "9161234567" } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        idleUntil { realtime.peers.isNotEmpty() }
        assertTrue(sessions.filterValues { it.user == "9161234567" }.keys.none { it in old })
        val shown = activity.busy()
        realtime.peers.forEach { it.send("not json") }
        // An interval of no duration fails the DTO's check (FormatException).
        realtime.peers.forEach { it.send("""{"type":"interval_added","data":{"interval":{"start":"2030-01-01T10:00:00Z","duration":0,"roomId":11}},"prev":1,"current":2}""") }
        val evening = activity.viewModel.state.value.schedule.day + 21 * 3_600_000L
        serverRule.server.state.addReservation(11, evening, 60, 1, other, null, emptyList())
        // The clock moves on while waiting: a reconnect still under way hears of it by its hello.
        idleUntil(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); evening in activity.busy() }
        assertEquals((shown + evening).sorted(), activity.busy().sorted())
    }
}
