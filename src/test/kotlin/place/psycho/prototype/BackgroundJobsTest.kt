package place.psycho.prototype

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.os.Bundle
import android.view.View
import app.cache.ServerRule
import app.data.AppMode
import app.navigation.AppScreen
import app.push.PushService
import app.update.DownloadUpdateTask
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import place.psycho.prototype.frameworks.ui.widget.NextBookingWidget
import stubs.server.SeedRelease

/**
 * What runs without a screen of its own, started as Android starts it: the push service's token
 * and message, the widget and the visit notifications that the app's start refreshes, and the
 * self-update offered on the start.
 */
@RunWith(AppTestRunner::class)
class BackgroundJobsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val phone = "9161234567"

    private fun message(id: String, url: String) = RemoteMessage.Builder("app@fcm.googleapis.com")
        .setData(mapOf("id" to id, "url" to url, "title" to "Your booking", "body" to "Starts soon")).build()

    @Test
    fun aPushTokenIsRegisteredAndAMessageOpensItsBooking() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        signIn(activity.window.decorView, serverRule.server)
        val service = Robolectric.buildService(PushService::class.java).create().get()
        service.onNewToken("token-1")
        val tokens = serverRule.server.state.pushTokens
        idleUntil { tokens.values.any { it.token == "token-1" } }
        val registered = tokens.values.single { it.token == "token-1" }
        assertEquals(phone, registered.user)
        assertEquals(app.packageName, registered.packageName)

        val booking = serverRule.server.state.reservations.first { it.owner == phone }.id
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A link outside the app's booking and ticket paths posts nothing.
        service.onMessageReceived(message("m-0", "https://booking.example/user/settings"))
        assertEquals(0, notifications.allNotifications.size)
        service.onMessageReceived(message("m-1", "https://booking.example/user/reservation/$booking"))
        val posted = notifications.allNotifications.single()
        assertEquals("Your booking", posted.extras.getString("android.title"))
        // The tap opens the running activity with the link, which opens the booking.
        controller.newIntent(shadowOf(posted.contentIntent).savedIntent)
        idleUntil { activity.viewModel.state.value.navigation.currentDestination().screen == AppScreen.RESERVATION }
        val route = activity.viewModel.state.value.navigation.currentDestination()
        assertEquals(AppScreen.RESERVATION, route.screen)
        assertEquals(booking, route.serverBookingID)
    }

    @Test
    fun theStartRefreshesTheWidgetAndTheVisitsAndTheAlarmRefreshesThemAgain() {
        val state = serverRule.server.state
        val now = System.currentTimeMillis()
        // The test's visit is the only booking on now: the seed's one is cancelled.
        state.reservations.filter { it.owner == phone && it.start <= now }.forEach { it.canceled = true }
        val visit = state.addReservation(11, now - 10 * 60_000L, 60, 1, phone, null, emptyList())
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val home = widgets.createWidget(NextBookingWidget::class.java, R.layout.widget_next_booking)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signIn(first.window.decorView, serverRule.server)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        first.setVisitNotifications(true)
        // The next start loads the bookings, which the widget and the visit's notification show.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() && "Blue room" in visibleTexts(widgets.getViewFor(home)) }
        assertTrue(visibleTexts(widgets.getViewFor(home)).containsAll(listOf("Blue room", "Centre on Garden Street", visit.code)))
        val shown = notifications.allNotifications.single()
        assertEquals("Blue room · Centre on Garden Street", shown.extras.getString("android.title"))
        assertTrue(shown.extras.getCharSequence("android.text").toString().startsWith("Code ${visit.code}"))
        // The lock screen's host gets the keyguard layout once the alarms refresh the widget (and
        // the visits, through VisitRefreshReceiver).
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(
            home, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD) },
        )
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        idleUntil { alarms.scheduledAlarms.size == 2 }
        assertEquals(2, alarms.scheduledAlarms.size)
        // Each alarm's broadcast is sent from this app: Robolectric keeps one PendingIntent per
        // intent across the tests of a run, so fireAlarm would send it with the context of an earlier
        // test's app whose leftover jobs created it (that app's widgets and visits, not these).
        alarms.scheduledAlarms.forEach { app.sendBroadcast(shadowOf(it.operation).savedIntent) }
        idleUntil(30) { visibleTexts(widgets.getViewFor(home)).last() == "Blue room · Centre on Garden Street" }
        assertEquals("Blue room · Centre on Garden Street", visibleTexts(widgets.getViewFor(home)).last())
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun theStartOffersTheUpdateAndRefusesTheDownloadedFile() {
        serverRule.server.state.release = SeedRelease("place.psycho.prototype", 2, "1.0.2", 24)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        val root: View = prompt.window!!.decorView
        assertEquals(listOf("Update ready", "Version 1.0.2 is ready to install", "Later", "Install"), visibleTexts(root))
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        tap(root, "Install")
        // The stand-in's APK matches the manifest's size and SHA-256 but is no package of this
        // app, so verifyApk refuses it and the permission dialog is shown instead of the installer.
        fun latest() = visibleTexts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)
        idleUntil { "Settings" in latest() }
        assertEquals(listOf("Allow installing apps from this source to update", "Cancel", "Settings"), latest())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertTrue(java.io.File(activity.cacheDir, "updates").listFiles().orEmpty().isEmpty())
        // A download whose SHA-256 is not the manifest's is refused by the download itself.
        val installer = activity.sessionHelper!!
        val release = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { installer.updateInfo()!! }
        val wrong = release.copy(apkSha256 = "0".repeat(64))
        val refused = runCatching { kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { DownloadUpdateTask(installer, wrong).run() } }.exceptionOrNull()
        assertEquals("Update APK did not match the manifest", refused?.message)
        assertTrue(java.io.File(activity.cacheDir, "updates").listFiles().orEmpty().isEmpty())
        // AppMetrica refuses the first commit's placeholder key, so the app's tracker keeps its no-op sink.
        assertEquals(AppMode.NONE, (activity.application as PrototypeApp).analytics().mode)
    }
}
