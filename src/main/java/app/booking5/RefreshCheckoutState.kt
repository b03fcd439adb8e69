/*
 * Rebuilds the booking page state after a reload. It reads persisted checkout data off the main
 * thread, checks for a current payment and a matching server cart, and writes the result into the
 * view model's state in one update. The follow-up steps read that updated state to decide on
 * polling, clearing a pending payment, route resets, deep-link and bank-return handling and
 * rendering, and they always end with finishRefresh. checkoutOrderFrom rebuilds a checkout order
 * from saved preferences when the navigation stack shows that a checkout was under way.
 */
package app.booking5

import app.navigation.AppScreen
import kotlin.jvm.internal.l_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class RefreshCheckoutState(private val viewModel: BookingViewModel) {
    /**
     * This is a getter, so every read returns the latest state, including the values the update
     * below has written.
     */
    private val pageState get() = viewModel.state.value

    suspend fun refresh() {
        val (raw, account) = withContext(Dispatchers.IO) { viewModel.persistence.load() }
        val fetchedCurrent = account != null || pageState.routeType == AppScreen.PAYMENT
        val current = if (fetchedCurrent) viewModel.paymentSessions().fetchCurrentPayment() else false
        val live = viewModel.paymentSessions().stateReader.value.session
        // A server cart is fetched only when the live session's checkoutId equals the stored
        // pending order's id. With ids A and A it is fetched; with A and B, cart stays null and
        // the stored raw cart is used.
        val cart = live?.checkoutID?.takeIf { it == raw.pendingServerOrder?.id }?.let { id ->
            viewModel.runRequest { attempt ->
                viewModel.requests().cartRequests().fetchCart(attempt, id)
            }
        }
        val activeAttemptRecovery =
            account != null && raw.attempt != null && raw.terminalStatus == null
        var recoveredOrder = null as CheckoutOrder?
        for (entry in pageState.navigation.presented.orEmpty()) {
            val screen = entry.screen
            if (screen == AppScreen.CHECKOUT || viewModel.pendingSource == PurchaseSource.DIRECT && screen in setOf(AppScreen.LOGIN, AppScreen.REGISTRATION)) {
                recoveredOrder = recoveredOrder ?: checkoutOrderFrom(pageState.roomId)
                break
            }
        }
        // Signed-out users get every payment field reset. The pending server order survives only
        // when the user is signed in and no server cart was fetched.
        viewModel.mutableState.update { page ->
            page.copy(
                signedIn = account != null,
                profile = null,
                recoveredOrder = recoveredOrder,
                serverOrder = raw.pendingServerOrder?.order.takeIf { account != null && cart == null },
                paymentProcessed = current,
                paymentId = raw.attempt.takeIf { account != null },
                paymentBookingIds = raw.bookings.takeIf { account != null } ?: emptyList(),
                cart = cart ?: raw.cart,
                paymentStatus = raw.terminalStatus.takeIf { account != null } ?: PaymentStatus.UNKNOWN,
            )
        }
        if (account == null && pageState.routeType == AppScreen.REGISTRATION) viewModel.navigate(
            l_2.k(pageState.navigation),
            false
        )
        if ((current || activeAttemptRecovery) && pageState.routeType != AppScreen.REGISTRATION) {
            viewModel.startPaymentPolling()
            if (current) viewModel.paymentSessions().setActive(true)
        }
        // && binds tighter than ||. So this clears on PAYMENT when there is no payment id and no
        // current payment, or on CHECKOUT when there is no recovered order or no account.
        if (pageState.routeType == AppScreen.PAYMENT && pageState.paymentId == null && !current ||
            pageState.routeType == AppScreen.CHECKOUT && (recoveredOrder == null || account == null)
        ) viewModel.clearPendingPayment()
        viewModel.refreshSummary()
        if (pageState.routeType == AppScreen.CART) viewModel.resetCart()
        if (pageState.routeType == AppScreen.CANCELLATION) viewModel.showCancellation(null)
        if (pageState.routeType == AppScreen.SPLIT) viewModel.showSplit(null)
        if (pageState.routeType == AppScreen.MOVE) viewModel.showMove(null)
        if (pageState.routeType in BookingViewModel.flowScreens) viewModel.handleFlowScreen(null)
        // Each pending link is handled at most once and then cleared, so a later refresh does not
        // replay it.
        viewModel.pendingDeepLink?.let(viewModel::openDeepLink)
        viewModel.pendingDeepLink = null
        viewModel.pendingBankUrl?.let(viewModel::handleBankReturn)
        viewModel.pendingBankUrl = null
        viewModel.reconcileState()
        if (account != null && pageState.routeType == AppScreen.LOGIN) viewModel.goToLogin() else viewModel.renderPage(
            pageState
        )
        viewModel.finishRefresh()
    }

    private fun checkoutOrderFrom(roomId: Int): CheckoutOrder? {
        val values = viewModel.savedState
        // Sources are tried in order, and the first key that is present decides the result. A
        // malformed stored order returns null rather than falling back to the saved selection, and
        // a missing date or start also gives null.
        values.get<String>("checkoutOrder")?.let { raw ->
            return runCatching { viewModel.json.decodeFromString(CheckoutOrder.serializer(), raw) }.getOrNull()
        }
        values.get<String>("checkoutSelection")?.let { raw ->
            return runCatching {
                CheckoutOrder.createOrderFromDuration(
                    viewModel.json.decodeFromString(Selection.serializer(), raw)
                )
            }.getOrNull()
        }
        val date = values.get<String>("selectionDate") ?: return null
        val start = values.get<Int>("start") ?: return null
        return runCatching {
            val minutes = values.get<Int>("minutes") ?: 60
            CheckoutOrder.createOrderFromDuration(
                Selection(
                    roomId = roomId,
                    date = date,
                    start = start,
                    minutes = minutes,
                    1
                )
            )
        }.getOrNull()
    }

}
