/*
 * Walks the support screens of MainActivity against the server rule's shared state. Each test
 * signs in, moves around by tapping the texts shown, and then checks both the screen and what the
 * server recorded. Started intents are read back through the activity's shadow and dialogs through
 * ShadowAlertDialog. Counts are taken before an action, so entries left by the class's other tests
 * don't matter. Covered are the Help rows' dial and mail intents with the report's number, the
 * chat's paging, read marker and sending, the requests per kind, a new request with a photo and
 * its thread, a booking's room problem and the web chat's sign-in link.
 */
package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The support screens as a signed-in user reaches them from More -> Help: the contacts' rows
 * (a phone row dials, an e-mail row composes), the report sent and its number shown.
 */
@RunWith(AppTestRunner::class)
class SupportScreensTest {
    /**
     * One server for all tests of the class; its chat, tickets and reports build up across them.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun helpRowsOpenTheirContactsAndTheReportShowsItsNumber() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        idleUntil { visibleTexts(root).contains("Support") }
        assertTrue(visibleTexts(root).containsAll(listOf("Support", "Email", "FAQ", "Support chat", "Requests", "Send a report")))
        // The phone row is tapped by its text as shown; the DIAL URI keeps only its digits.
        tap(root, "Phone: 8 800 555-01-23")
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals("android.intent.action.DIAL", dial.action)
        assertEquals("tel:88005550123", dial.dataString)
        tap(root, "Email")
        // The mail row starts an intent with a mailto URI.
        assertEquals("mailto:support@booking.example", shadowOf(activity).nextStartedActivity.dataString)
        // The report row sends the report; the dialog shows the number the server kept.
        val reports = serverRule.server.state.reports
        // Counted before the tap, since the server keeps reports from earlier tests.
        val before = reports.size
        tap(root, "Send a report")
        // Waits until the report is stored, the dialog shows and one of its texts ends with the
        // newest stored number, so the exact text check below compares against that number.
        idleUntil { reports.size == before + 1 && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true &&
            visibleTexts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).any { it.endsWith(reports.last()) } }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(visibleTexts(dialog.window!!.decorView).contains("The report is sent, its number: ${reports.last()}"))
        tap(dialog.window!!.decorView, "OK")
        // OK dismisses the dialog.
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun theChatShowsTheHistoryPagesBackSendsAndMarksRead() {
        val state = serverRule.server.state
        // 55 answers of the operator: the first page holds the last 50.
        val first = state.nextId
        // Stamped a minute apart before now: answer 1 at 55 minutes ago, answer 55 at one minute
        // ago; ids run from first to first + 54.
        repeat(55) { state.chat += stubs.server.ChatMessage(state.nextId++, "9161234567", null, "Answer ${it + 1}", true, state.clock() - (55 - it) * 60_000L, emptyList()) }
        // The panel reports what is on screen only while its window has the focus.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        tap(root, "Support chat")
        val list = root.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_cards)
        idleUntil { visibleTexts(root).contains("Answer 55") }
        // The first page's 50 messages plus one more item, which stays once all 55 are loaded.
        assertEquals(1 + 50, list.adapter!!.itemCount)
        // The newest answer on screen is marked read on the server.
        idleUntil { state.chatReadUpTo["9161234567"] == first + 54 }
        assertEquals(first + 54, state.chatReadUpTo["9161234567"])
        // Only laid-out rows are seen by tap, so the list's top is brought on screen to reach
        // Earlier messages.
        list.scrollToPosition(0)
        tap(root, "Earlier messages")
        // All 55 answers plus the extra item.
        idleUntil { list.adapter!!.itemCount == 1 + 55 }
        assertEquals(1 + 55, list.adapter!!.itemCount)
        // A blank message is not sent.
        val count = state.chat.size
        root.requireViewById<android.widget.EditText>(R.id.list_layout_search_field).setText("   ")
        root.requireViewById<View>(R.id.chat_send).performClick()
        // A condition that never holds idles a full second, time for a send to reach the server
        // before the count is checked.
        idleUntil(1) { false }
        assertEquals(count, state.chat.size)
        // A message sent reaches the server and shows.
        root.requireViewById<android.widget.EditText>(R.id.list_layout_search_field).setText("Where is the key?")
        root.requireViewById<View>(R.id.chat_send).performClick()
        // The list was scrolled to its top above: the newest row is looked at at the list's end.
        idleUntil(20) {
            // Each poll scrolls to the end again, since the list was left at its top and only
            // bound rows are seen by visibleTexts.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            state.chat.last().text == "Where is the key?" && visibleTexts(root).contains("Where is the key?")
        }
        assertEquals("Where is the key?", state.chat.last().text)
        // The last message is the user's own, not the operator's.
        assertTrue(!state.chat.last().fromOperator)
        assertTrue(visibleTexts(root).contains("Where is the key?"))
    }

    @Test
    fun theRequestsListTheUsersTicketsOfTheKindShown() {
        val state = serverRule.server.state
        // A complaint and an improvement for the same user; the list shows one kind at a time.
        state.tickets += stubs.server.Ticket(state.nextId++, "9161234567", "complaint", null, null, "The door is stuck", emptyList(), state.clock())
        state.tickets += stubs.server.Ticket(state.nextId++, "9161234567", "improvement", null, null, "More plants, please", emptyList(), state.clock())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        tap(root, "Requests")
        idleUntil { visibleTexts(root).contains("The door is stuck") }
        assertTrue(visibleTexts(root).containsAll(listOf("The door is stuck", "New complaint")))
        assertTrue("More plants, please" !in visibleTexts(root))
        // The Idea kind shows the improvement and hides the complaint.
        tap(root, "Idea")
        idleUntil { visibleTexts(root).contains("More plants, please") }
        assertTrue(visibleTexts(root).containsAll(listOf("More plants, please", "New idea")))
        assertTrue("The door is stuck" !in visibleTexts(root))
    }
    @Test
    fun aNewRequestWithAPhotoIsSentListedAndAnsweredInItsThread() {
        val state = serverRule.server.state
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        tap(root, "Requests")
        idleUntil { visibleTexts(root).contains("New complaint") }
        tap(root, "New complaint")
        idleUntil { visibleTexts(root).contains("Report a problem") }
        val input = root.requireViewById<android.widget.EditText>(R.id.composerInput)
        // A text too short is refused before anything reaches the server.
        val count = state.tickets.size
        // Too short a text: the refusal shows a hint starting with Add at least, and no ticket is
        // stored.
        input.setText("Hi")
        tap(root, "Send")
        idleUntil { visibleTexts(root).any { it.startsWith("Add at least") } }
        assertEquals(count, state.tickets.size)
        // A photo from the gallery goes with the request.
        val photo = android.net.Uri.parse("content://photos.example/light.png")
        // A short byte stream that reads without error, registered for the URI the pick returns.
        shadowOf(activity.contentResolver).registerInputStream(photo, java.io.ByteArrayInputStream(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10) + ByteArray(200)))
        tap(root, "Photo")
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(photo))
        // A shown 1 is awaited as the sign the photo was added.
        idleUntil { visibleTexts(root).contains("1") }
        input.setText("The light in the room does not work")
        tap(root, "Send")
        // Waits for the ticket to be stored and for the link to its thread to show.
        idleUntil { state.tickets.size == count + 1 && visibleTexts(root).contains("Open the request") }
        val ticket = state.tickets.last()
        assertEquals("The light in the room does not work", ticket.message)
        assertEquals(1, ticket.photos.size)
        // Its thread takes a reply.
        tap(root, "Open the request")
        idleUntil { visibleTexts(root).contains("Waiting for an answer") }
        root.requireViewById<android.widget.EditText>(R.id.composerInput).setText("It is still broken")
        tap(root, "Send")
        // The reply is kept in the ticket's messages; the request's own text is not among them.
        idleUntil { ticket.messages.size == 1 && visibleTexts(root).contains("It is still broken") }
        assertEquals("It is still broken", ticket.messages.single().message)
        // Back on the list, the request is listed.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { visibleTexts(root).contains("The light in the room does not work") }
        assertTrue(visibleTexts(root).contains("New complaint"))
    }
    @Test
    fun aBookingOnNowReportsItsRoomsProblem() {
        val state = serverRule.server.state
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Bookings")
        // Group hall is one of the user's bookings listed under Bookings.
        idleUntil { visibleTexts(root).contains("Group hall") }
        tap(root, "Group hall")
        idleUntil { visibleTexts(root).contains("Report a problem") }
        tap(root, "Report a problem")
        idleUntil { visibleTexts(root).contains("Something is broken") }
        assertTrue(visibleTexts(root).containsAll(listOf("The room was not clean", "Noise from outside", "Something else")))
        // Nothing chosen, nothing is sent.
        val count = state.tickets.size
        tap(root, "Send")
        // Idles a second for nothing, so a send, had one started, would have reached the server.
        idleUntil(1) { false }
        assertEquals(count, state.tickets.size)
        tap(root, "Something is broken")
        idleUntil { visibleTexts(root).contains("Quantity: 1") }
        // The plus raises the chosen problem's quantity from 1 to 2.
        tap(root, "+")
        idleUntil { visibleTexts(root).contains("Quantity: 2") }
        root.requireViewById<android.widget.EditText>(R.id.roomProblemComment).setText("The tap drips all night")
        tap(root, "Send")
        idleUntil { state.tickets.size == count + 1 && visibleTexts(root).contains("Thank you, the report has been sent") }
        val ticket = state.tickets.last()
        // The user's booking of room 12 that the ticket names; first throws if there is none.
        val booking = state.reservations.first { it.owner == "9161234567" && it.roomId == 12 && it.id == ticket.reservation }
        assertEquals(booking.roomId, ticket.room)
        // The comment, a line break, then the chosen problem with its quantity after ×.
        assertEquals("The tap drips all night\nSomething is broken ×2", ticket.message)
    }
    @Test
    fun theChatOpensItsWebChatSignedIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        tap(root, "Support chat")
        idleUntil { visibleTexts(root).contains("Web chat") }
        // The web chat opens the server's sign-in link in its WebView, whose page signs the user in.
        tap(root, "Web chat")
        // Waits until the activity's web chat has a WebView that has loaded a URL.
        idleUntil { activity.webChat?.webView?.let { shadowOf(it).lastLoadedUrl } != null }
        val url = shadowOf(activity.webChat!!.webView!!).lastLoadedUrl
        // The URL is the assert's message, so a failure shows what was loaded.
        assertTrue(url, url.contains("/api/app/auth/web-login?code="))
        // A plain blocking GET of that URL returns the server's page, which must say the user is
        // signed in.
        assertTrue(java.net.URL(url).readText().contains("Signed in as"))
    }
}
