/*
 * Resolves a booking link. If it is still the pending link and the user is signed in on the
 * booking-link screen, the code navigates to the resolved booking without remembering the step. If
 * no id comes back, the load error is stored instead.
 */
package app.booking5

import app.navigation.AppRoute
import app.navigation.BookingCodeLink
import app.navigation.AppScreen
import kotlin.jvm.internal.l_2
import kotlinx.coroutines.flow.update

internal class ApplyBookingLink(
    private val viewModel: BookingViewModel,
    private val link: BookingCodeLink,
) {
    suspend fun apply() {
        val load = viewModel.runLoad { viewModel.requests().bookingLinkRequests().fetchDeadline(link.code) }
        val id = load.content as Long?
        val page = viewModel.state.value
        // This is compared after the suspending load, so a link that was replaced in the meantime
        // is dropped untouched.
        val current = viewModel.pendingLink == link
        if (!current || !page.signedIn || page.routeType != AppScreen.BOOKING_LINK) return
        if (id == null) return viewModel.mutableState.update { it.copy(bookingLinkLoad = LoadResult(error = load.error)) }
        viewModel.pendingLinkLoad = null
        viewModel.navigate(
            l_2.Q(l_2.k(page.navigation), AppRoute(link.screen, serverBookingID = id)),
            replaceBackStack = false
        )
    }

}
