package place.psycho.prototype

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import app.cache.ServerRule
import app.hotel.cache.CacheKey
import app.hotel.cache.ReviewRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The visits' refresh loop that the app's start registers (VisitsRegistry: DoorDrawable with
 * VisitRefreshCollector and VisitStateCollector): a change the container announces refreshes the
 * visit notifications, so one whose permission was taken away since goes. And the room reviews'
 * cache: storing a room's reviews drops the entries stored five minutes ago or more (TimedAction).
 */
@RunWith(AppTestRunner::class)
class InternalsJobsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val phone = "9161234567"

    @Test
    fun aChangeTheContainerAnnouncesRefreshesTheVisits() {
        val state = serverRule.server.state
        val now = System.currentTimeMillis()
        state.reservations.filter { it.owner == phone && it.start <= now }.forEach { it.canceled = true }
        state.addReservation(11, now - 10 * 60_000L, 60, 1, phone, null, emptyList())
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signIn(first.window.decorView, serverRule.server)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        first.setVisitNotifications(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals(1, notifications.allNotifications.size)
        // A change announced while the permission still stands keeps the notification.
        val container = (app as PrototypeApp).component
        assertTrue(container.dispatcherPool.tryEmit(Unit))
        idleUntil(2) { notifications.allNotifications.isEmpty() }
        assertEquals(1, notifications.allNotifications.size)
        // The user takes the permission away in the system's settings: the next change takes it down.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(container.dispatcherPool.tryEmit(Unit))
        idleUntil { notifications.allNotifications.isEmpty() }
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun storingReviewsDropsTheOnesCachedFiveMinutesAgoOrMore() {
        val reviews = (app as PrototypeApp).component.reviewRepository
        val cache = ReviewRepository::class.java.getDeclaredField("cache").apply { isAccessible = true }
        fun cachedRooms() = (cache.get(reviews) as Map<*, *>).keys.map { (it as CacheKey).room }.sorted()
        runBlocking { reviews.getCachedReviews(21) }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        runBlocking { reviews.getCachedReviews(11) }
        assertEquals(listOf(11, 21), cachedRooms())
        // Five minutes after room 11's were stored, they are fetched again: both old entries go.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5))
        assertEquals(2, runBlocking { reviews.getCachedReviews(21) }.size)
        assertEquals(listOf(21), cachedRooms())
    }
}
