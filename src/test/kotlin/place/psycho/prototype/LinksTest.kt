package place.psycho.prototype

import android.content.Intent
import android.net.Uri
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * Links into the app's pages as Android hands them to MainActivity: one that starts the activity
 * (a browser's), and one that reaches the running activity (the widget's booking).
 */
@RunWith(AppTestRunner::class)
class LinksTest {
    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    @Test
    fun aLinkOpensItsScreenAtTheStartAndWhileRunning() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, view("https://booking.example/user/fiscals")).setup()
        val activity = controller.get()
        assertEquals(AppScreen.RECEIPTS, activity.viewModel.state.value.routeType)
        controller.newIntent(view("https://booking.example/user/reservation/42?source=widget"))
        val route = activity.viewModel.state.value.navigation.currentDestination()
        assertEquals(AppScreen.RESERVATION, route.screen)
        assertEquals(42L, route.serverBookingID)
        // The manifest hands such links to MainActivity.
        val handler = activity.packageManager.resolveActivity(view("https://booking.example/schedule?timestamp=1"), 0)
        assertEquals(MainActivity::class.java.name, handler?.activityInfo?.name)
    }
}
