/*
 * Runs the app under Robolectric against the stub server from the class rule and checks the
 * Bookings tab's history. start() builds MainActivity, signs in and returns the decor view with
 * the host fragment. Each test then polls the fragment's view model state and the drawn texts. The
 * first test compares the loaded history with the server's past reservations for the user, then
 * opens the history link and expects the one finished booking's room. The second test ends the
 * user's sessions on the server before the tab is opened, then checks that the load starts and
 * ends in a failure.
 */
package place.psycho.prototype

import android.os.Looper
import android.view.View
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The bookings' history as the first commit's StateUpdater loads it: the past bookings the server
 * holds for the user, paged back from now; and a history asked for once the server has ended the
 * session, whose failure the list shows.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class BookingHistoryJobsTest {
    /**
     * Built once for the class, so both tests share one server and its state.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private fun drawnTexts(root: View): List<String> {
        // Runs main-looper tasks due within the next 50 ms, then measures and lays the root out
        // again at its current size. This makes a RecyclerView bind rows for pending adapter
        // changes before visibleTexts reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(root.left, root.top, root.right, root.bottom)
        return visibleTexts(root)
    }

    private fun start(): Pair<View, BookingHostFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        return root to activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
    }

    @Test
    fun theHistoryListsThePastBookingsTheServerHolds() {
        val (root, fragment) = start()
        tap(root, "Bookings")
        // Waits until the load has ended and a result is present, not only until it has begun.
        idleUntil { fragment.viewModel.state.value.let { !it.historyLoading && it.pastBookings != null } }
        val state = serverRule.server.state
        val now = System.currentTimeMillis()
        // The expected set holds the user's reservations that started before now, cancelled or
        // not.
        val past = state.reservations.filter { it.owner == "9161234567" && it.start < now }
        // Both sides are sorted by id, so only membership is checked, not the list's order.
        assertEquals(past.map { it.id.toString() }.sorted(), fragment.viewModel.state.value.pastBookings!!.bookings.map { it.id.toString() }.sorted())
        // The list's links follow its rows; the history's is tapped as soon as it is drawn.
        val list = root.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.bookingsList)
        // Scrolls to the last row on every poll, because the link row may be off screen until it
        // is bound.
        idleUntil { list.scrollToPosition(list.adapter!!.itemCount - 1); drawnTexts(root).contains("Past bookings") }
        val link = ArrayList<View>().also { root.findViewsWithText(it, "Past bookings", View.FIND_VIEWS_WITH_TEXT) }.first()
        // Walks up from the matched text to its first clickable ancestor, because that is the view
        // that takes the click.
        generateSequence(link) { it.parent as? View }.first { it.isClickable }.performClick()
        // A booking counts as finished when it is not cancelled and its end (start + duration × 60
        // 000 ms) is at or before now. For example, 10:00 + 60 min gives an end of 11:00.
        val done = past.filter { !it.canceled && it.start + it.duration * 60_000L <= now }
        // single() fails the test unless exactly one finished booking exists.
        val room = state.rooms.first { it.id == done.single().roomId }.name
        idleUntil { drawnTexts(root).contains(room) }
        val texts = drawnTexts(root)
        assertEquals(listOf("Past bookings", "1 booking"), texts.take(2))
        assertTrue(texts.contains(room))
    }

    @Test
    fun aHistoryAskedForOnceTheServerHasEndedTheSessionFails() {
        val (root, fragment) = start()
        val state = serverRule.server.state
        // Holds the state's monitor while removing the user's sessions and revoking each of their
        // refresh grants, so no session or refresh is left for the history request.
        synchronized(state) {
            state.sessions.values.removeIf { it.user == "9161234567" }
            state.refreshGrants.values.forEach { if (it.user == "9161234567") it.revoked = true }
        }
        // The history's load is seen to start, then to end.
        var began = false
        // Collects from before the tap so that a brief historyLoading = true is recorded. Reading
        // state.value afterwards could miss it.
        fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.viewModel.state.collect { if (it.historyLoading) began = true } }
        tap(root, "Bookings")
        val page = { fragment.viewModel.state.value }
        idleUntil(30) { began && !page().historyLoading && page().bookingsFailure != null && drawnTexts(root).contains("Couldn't load. Try again") }
        assertTrue(began)
        assertFalse(page().historyLoading)
        // A failed load leaves pastBookings null instead of showing an empty list.
        assertNull(page().pastBookings)
        assertTrue(page().bookingsFailure != null)
        assertTrue(drawnTexts(root).contains("Couldn't load. Try again"))
    }
}
