package place.psycho.prototype

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The calendar subscription, signed in from the bookings list: the webcal link of the
 * user's token, opened in a calendar app or copied; a failed load's retry.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class CalendarSubscriptionTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private fun open(): Pair<View, MainActivity> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Bookings")
        val list = root.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.bookingsList)
        idleUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
            root.layout(root.left, root.top, root.right, root.bottom)
            visibleTexts(root).contains("Calendar subscription")
        }
        tap(root, "Calendar subscription")
        return root to activity
    }

    private fun link(root: View): String? =
        visibleTexts(root).firstNotNullOfOrNull { Regex("webcal://service\\.example/api/webcal/\\w+").find(it)?.value }

    @Test
    fun theLinkOpensInACalendarAppAndIsCopied() {
        val (root, activity) = open()
        idleUntil { link(root) != null }
        val link = link(root)!!
        tap(root, "Open in calendar")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(link, intent.dataString)
        tap(root, "Copy")
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(link, clip.getItemAt(0).text.toString())
    }

    @Test
    fun aFailedLoadShowsItsMessageAndItsRetryLoadsAgain() {
        val user = serverRule.server.state.users.getValue("9161234567")
        // The stand-in gives no token while the account's deletion is under review.
        user.deletion = stubs.server.DeletionRequest(1, "moving away", System.currentTimeMillis())
        val (root, _) = open()
        idleUntil { visibleTexts(root).contains("Couldn't load. Try again") }
        assertTrue(visibleTexts(root).contains("Retry"))
        user.deletion = null
        tap(root, "Retry")
        idleUntil { link(root) != null }
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).containsAll(listOf("Open in calendar", "Copy")))
    }
}
