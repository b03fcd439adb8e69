package place.psycho.prototype

import android.view.View
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import app.navigation.AppRoute
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

/** The account's screens, signed in as the seed's user. */
@RunWith(AppTestRunner::class)
class AccountScreensTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun accountDeletionWaitsForTheComingBookingsThenSendsTheRequest() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        signIn(root, serverRule.server)
        tap(root, "Profile")
        root.requireViewById<View>(R.id.profileDeleteAccount).performClick()
        idleUntil { visibleTexts(root).contains("Your coming bookings") }
        // The seed's three coming bookings (one of them on now) keep the account: they are listed
        // and confirming is off.
        val texts = visibleTexts(root)
        assertEquals(3, texts.count { it.startsWith("RA") })
        assertFalse(root.requireViewById<View>(R.id.deletionConfirm).isEnabled)
        // Once they are cancelled, a retry finds nothing in the way, and the request goes out.
        serverRule.server.state.reservations.filter { it.owner == "9161234567" }.forEach { it.canceled = true }
        fragment.viewModel.navigateBack()
        fragment.viewModel.navigate(AppRoute(AppScreen.DELETE_ACCOUNT), false)
        idleUntil { root.requireViewById<View>(R.id.deletionConfirm).isEnabled }
        root.requireViewById<View>(R.id.deletionConfirm).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { visibleTexts(root).contains("Deletion requested") }
        val request = serverRule.server.state.users.getValue("9161234567").deletion!!
        assertEquals(listOf("Deletion requested", "Request ${request.id}", "Your request is under review"), visibleTexts(root).take(3))
    }

    @Test
    fun theSignInByCallHasItsOwnRoute() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        fragment.viewModel.navigate(AppRoute(AppScreen.SIGN_IN_CALL), false)
        idleUntil { visibleTexts(root).contains("Call me") }
        root.requireViewById<android.widget.EditText>(R.id.inputField).setText("916 123-45-67")
        tap(root, "Call me")
        idleUntil { serverRule.server.state.awaitedCalls.isNotEmpty() && !visibleTexts(root).contains("Call me") }
        // The line to call is the one the server gave for this device's wait.
        assertEquals(1, serverRule.server.state.awaitedCalls.size)
        assertEquals("Calling…", visibleTexts(root)[1])
        assertTrue(visibleTexts(root).any { it.startsWith("Call +7 (800) 100-") })
    }

    @Test
    fun theProfileFormSavesWhatTheServerThenHoldsAndRefusesABadEmail() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        signIn(root, serverRule.server)
        tap(root, "Profile")
        val patronymic = root.requireViewById<android.widget.EditText>(R.id.city_input)
        // Edits typed while the entry's load runs are not kept (the presenter takes none while busy).
        idleUntil { root.requireViewById<android.widget.EditText>(R.id.address_input).text.toString() == "Sokolova" && !fragment.viewModel.passportPresenter.state.value.busy }
        patronymic.setText("Petrovna")
        tap(root, "Save")
        val user = serverRule.server.state.users.getValue("9161234567")
        idleUntil { user.patronymic == "Petrovna" && !fragment.viewModel.passportPresenter.state.value.busy }
        assertEquals("Petrovna", user.patronymic)
        // Reloaded, the form holds what the server holds: the saved value, and a change made there.
        user.lastName = "Orlova"
        tap(root, "Reload")
        idleUntil { root.requireViewById<android.widget.EditText>(R.id.address_input).text.toString() == "Orlova" }
        assertEquals("Petrovna", patronymic.text.toString())
        // An e-mail without "@" is refused by the server, and nothing of it is kept.
        root.requireViewById<android.widget.EditText>(R.id.email_input).setText("anna.example.org")
        tap(root, "Save")
        idleUntil { fragment.viewModel.passportPresenter.state.value.error != null }
        assertEquals("invalid email", fragment.viewModel.passportPresenter.state.value.error?.detail)
        assertEquals(null, user.email)
        // Shown again, the form holds what the server holds (and the draft the presenter keeps).
        activity.onBackPressed()
        tap(root, "Profile")
        idleUntil { !fragment.viewModel.passportPresenter.state.value.busy }
        assertEquals("Petrovna", root.requireViewById<android.widget.EditText>(R.id.city_input).text.toString())
    }

    @Test
    fun aNewUserIsSentToSignUpAndRegisters() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        tap(root, "More")
        tap(root, "Sign in")
        root.requireViewById<android.widget.EditText>(R.id.inputField).setText("916 555-00-01")
        tap(root, "Send a code by SMS")
        val codes = serverRule.server.state.codes
        idleUntil { "9165550001" in codes && visibleTexts(root).contains("Enter the code") }
        root.requireViewById<android.widget.EditText>(R.id.inputField).setText(codes.getValue("9165550001").code)
        // The form takes nothing typed while the profile loads: the load after sign-in, and the one
        // that the realtime connection starts (ActionCollector's Connected) are waited for.
        idleUntil { visibleTexts(root).contains("Sign up") && fragment.viewModel.isConnected && fragment.viewModel.passportPresenter.state.value.let { it.profile != null && !it.busy } }
        assertEquals(AppScreen.REGISTRATION, fragment.viewModel.state.value.routeType)
        val inputs = generateSequence(listOf(root)) { level -> level.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }
            .flatten().filterIsInstance<android.widget.EditText>().toList()
        inputs[0].setText("Orlova")
        inputs[1].setText("Vera")
        inputs[3].setText("vera@example.org")
        tap(root, "Sign up")
        val user = serverRule.server.state.users.getValue("9165550001")
        idleUntil { fragment.viewModel.state.value.routeType != AppScreen.REGISTRATION }
        assertEquals(listOf("Vera", "Orlova", "vera@example.org"), listOf(user.firstName, user.lastName, user.email))
        assertTrue(fragment.viewModel.state.value.routeType != AppScreen.REGISTRATION)
    }

    @Test
    fun anUnconfirmedProfileIsAskedForItsPassportPages() {
        val user = serverRule.server.state.users.getValue("9161234567")
        user.registered = false
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val root: View = activity.window.decorView
            val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
            signIn(root, serverRule.server)
            tap(root, "Profile")
            tap(root, "Verification")
            idleUntil { visibleTexts(root).contains("Verify your identity to book") && fragment.viewModel.passportPresenter.state.value.let { it.profile != null && !it.busy } }
            // No page yet: nothing to send.
            assertFalse(root.requireViewById<View>(R.id.verification_continue).isEnabled)
            // A page row's menu picks its photo from the gallery: the picker opens for that page.
            tap(root, "Name as in the ID")
            tap(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView, "Choose from gallery")
            assertEquals(app.registration.PassportPage.NAME, fragment.viewModel.passportPresenter.draftState.value.choosing)
            val picker = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivityForResult()
            // The picked image becomes the page, and the draft can then be sent.
            val file = java.io.File(activity.cacheDir, "passport/page.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
            val uri = androidx.core.content.FileProvider.getUriForFile(activity, "place.psycho.prototype.passport-files", file)
            org.robolectric.Shadows.shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(uri))
            idleUntil { fragment.viewModel.passportPresenter.draftState.value.pages.isNotEmpty() && root.requireViewById<View>(R.id.verification_continue).isEnabled }
            assertEquals(setOf(app.registration.PassportPage.NAME), fragment.viewModel.passportPresenter.draftState.value.pages.keys)
            // Sending uploads the pages first: the code names no path for that, so it stops there.
            root.requireViewById<View>(R.id.verification_continue).performClick()
            idleUntil { fragment.viewModel.passportPresenter.state.value.error != null }
            assertEquals("The app names no passport upload path", fragment.viewModel.passportPresenter.state.value.error?.detail)
        } finally {
            user.registered = true
        }
    }

    @Test
    fun blockedVisitNotificationsLeadToTheSystemSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Profile")
        assertFalse(visibleTexts(root).contains("Notification settings"))
        // Asked for, the visit notifications stay off here (no permission): the form then offers
        // the system's notification settings of the app.
        tap(root, "Visit notifications")
        activity.onBackPressed()
        tap(root, "Profile")
        tap(root, "Notification settings")
        val started = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.action)
    }

    @Test
    fun theSettingsPromptsAnswerReachesTheServer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signIn(activity.window.decorView, serverRule.server)
        // No screen of the first commit opens the prompt sheet: it is shown here as a host would.
        val prompt = app.ui.VerifyDialogFragment()
        prompt.show(activity.supportFragmentManager, "prompt")
        idleUntil { prompt.dialog?.isShowing == true }
        val user = serverRule.server.state.users.getValue("9161234567")
        prompt.dialog!!.window!!.decorView.requireViewById<View>(R.id.button).performClick()
        idleUntil { serverRule.server.state.requests.any { it.startsWith("settings call requested") } }
        assertFalse(user.showSettingsPopup)
        assertTrue(serverRule.server.state.requests.contains("settings call requested by +79161234567"))
        // Cancelled instead, the sheet closes and only turns the prompt off.
        user.showSettingsPopup = true
        val again = app.ui.VerifyDialogFragment()
        again.show(activity.supportFragmentManager, "prompt2")
        idleUntil { again.dialog?.isShowing == true }
        again.dialog!!.cancel()
        idleUntil { !user.showSettingsPopup && !again.isAdded }
        assertFalse(again.isAdded)
        assertEquals(1, serverRule.server.state.requests.count { it.startsWith("settings call requested") })
    }

    @Test
    fun aProfileReloadedOnceTheServerHasEndedTheSessionSignsOut() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Profile")
        idleUntil { !activity.viewModel.passportPresenter.state.value.busy && activity.viewModel.passportPresenter.state.value.profile != null }
        val state = serverRule.server.state
        synchronized(state) {
            state.sessions.values.removeIf { it.user == "9161234567" }
            state.refreshGrants.values.forEach { if (it.user == "9161234567") it.revoked = true }
        }
        // The reload's 401, then the refused refresh: the stored tokens are dropped and the page is signed out.
        tap(root, "Reload")
        idleUntil { !activity.viewModel.state.value.signedIn }
        assertFalse(activity.viewModel.state.value.signedIn)
        assertEquals(null, activity.viewModel.container.tokenManager.getToken())
    }
}
