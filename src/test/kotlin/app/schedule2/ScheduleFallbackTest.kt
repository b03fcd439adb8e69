/*
 * Builds the schedule stack on a fake RequestExecutor whose answers are made inline. One
 * DataFetcher serves as both of ScheduleRepository's fetchers, and the cache writes to a temporary
 * folder. The first load has to succeed online so that the cache holds the window; switching
 * online off then makes every request throw, and the second load must fall back to that stored
 * copy.
 */
package app.schedule2

import android.os.Looper
import app.api2.ApiRequest
import app.api2.ApiResponse
import app.api2.DataFetcher
import app.api2.RequestExecutor
import app.persistence.ScheduleCache
import app.route.RouteRepository
import app.route.ScheduleRequest
import app.schedule.TimeWindow
import app.schedule3.ScheduleRepository
import common.DateUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * RouteRepository.loadWithRetry through ScheduleRepository.load and the schedule cache: a load
 * from the server is cached, and when the server can't be reached the same window comes back from
 * the cache as a stale snapshot with the same busy intervals and gap.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleFallbackTest {
    /**
     * A fresh folder for each test means the cache starts empty.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val day = DateUtils.startOfDay(System.currentTimeMillis())
    /**
     * Putting the intervals 23 hours into today keeps them inside the one-day window that starts
     * at midnight.
     */
    private val start = day + 23 * 3_600_000L

    /**
     * The format writes UTC with a literal Z, which is the form the fake server's JSON uses for
     * interval starts.
     */
    private fun iso(millis: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    /** The server's answers while [online]; unreachable otherwise. */
    private inner class Server : RequestExecutor {
        var online = true
        // Paths are recorded only for answered requests, so the list shows what the online load
        // asked for.
        var paths = ArrayList<String>()
        override suspend fun send(request: ApiRequest): ApiResponse {
            // An IOException here stands for an unreachable server.
            if (!online) throw IOException("offline")
            paths.add(request.path)
            // The site variables answer carries the reservation gap of 15. Any other path gets two
            // intervals at the same start, and room 12's is canceled.
            return if (request.path.startsWith("/api/site-variables"))
                ApiResponse("""{"error":0,"data":{"minReservationsGap":15,"minReservationsGapParking":0}}""")
            else ApiResponse("""{"error":0,"data":{"intervals":[
                {"start":"${iso(start)}","duration":30,"roomId":11,"isOwned":false,"canceled":false},
                {"start":"${iso(start)}","duration":30,"roomId":12,"isOwned":false,"canceled":true}]}}""")
        }
    }

    @Test
    fun unreachableServerGivesTheCachedWindow() = runBlocking {
        val server = Server()
        val fetcher = DataFetcher(server)
        val repository = RouteRepository(ScheduleRepository(fetcher, fetcher, ScheduleCache(0, folder.newFolder("schedule"))))
        val request = ScheduleRequest(1, TimeWindow(day, 1), false)
        val loaded = repository.loadWithRetry(request, day, ScheduleMode.DAY)
        assertFalse(loaded.isStale)
        // Sorting makes the check independent of which of the two requests goes out first. The
        // schedule path carries the day in seconds, which is day / 1000.
        assertEquals(listOf("/api/schedule?start=" + day / 1000 + "&days=1&place=1&v=2", "/api/site-variables"), server.paths.sorted())
        // The canceled interval is left out; the gap comes with the schedule.
        assertEquals(listOf(11), loaded.intervals.blocked.map { it.roomId })
        // timings.roomNr holds the gap that came from the site variables.
        assertEquals(15, loaded.intervals.timings.roomNr)
        server.online = false
        val cached = repository.loadWithRetry(request, day, ScheduleMode.DAY)
        // Pending main-looper tasks are run before the stale result is checked.
        shadowIdle()
        assertTrue(cached.isStale)
        // Only room, start and end are compared between the fresh and cached intervals.
        assertEquals(loaded.intervals.blocked.map { Triple(it.roomId, it.start, it.end) }, cached.intervals.blocked.map { Triple(it.roomId, it.start, it.end) })
        assertEquals(15, cached.intervals.timings.roomNr)
    }

    private fun shadowIdle() = org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle()
}
