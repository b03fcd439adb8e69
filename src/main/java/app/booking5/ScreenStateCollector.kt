/*
 * Draws one uiState value of the main fragment (ScreenSetupJob builds one per value): back goes
 * back while the route can, a new route is shown (a new screen is StateCollect's to show first) and
 * the shown screen's listener gets the page. The root tab bar marks the route's tab through the
 * activity's ScreenInitializer (ScreenLayout, StateCombiner).
 */
package app.booking5

import android.widget.FrameLayout
import app.booking2.BookingTextFormatter
import app.booking2.TicketUiMapper
import app.core.MainController
import app.ui.PassportActions
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.popLastRoute
import kotlinx.coroutines.yield
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

@Suppress("unused")
class ScreenStateCollector(
    private val stateA: MainController,
    private val stateB: MainController,
    private val listA: TicketUiMapper,
    private val listB: TicketUiMapper,
    private val slotA: BookingTextFormatter,
    private val slotC: BookingTextFormatter,
    private val slotB: BookingTextFormatter,
    private val slotD: BookingTextFormatter,
    private val slotE: BookingTextFormatter,
    private val slotF: BookingTextFormatter,
    private val pagerState: Any?,
    private val settings: Any?,
    private val viewModel: AccountFragment,
    private val prefs: PassportActions?,
    private val container2: FrameLayout,
    private val container: FrameLayout,
    private val flagC: Ref.ObjectRef<*>,
    private val flagD: Ref.ObjectRef<*>,
    private val flagA: Ref.ObjectRef<*>,
    private val flagB: Ref.ObjectRef<*>,
    private val activity: MainActivity,
    private val app: PrototypeApp,
) {
    suspend fun run(page: Page) {
        val fragment = viewModel
        fragment.backCallback.isEnabled = page.navigation.popLastRoute() != page.navigation
        val route = page.navigation.currentDestination()
        if (route != fragment.currentRequest) {
            // StateCollect shows a new screen; its collector runs before this one gets back.
            if (page.routeType != fragment.currentRequest?.screen) yield()
            // A new route of the same screen (another room, ticket, ...) is shown here; a new
            // screen only by StateCollect, so that it is not drawn twice.
            if (route != fragment.currentRequest && page.routeType == fragment.currentRequest?.screen) fragment.showScreen(page.routeType)
        }
        fragment.stateListener?.invoke(page)
    }
}
