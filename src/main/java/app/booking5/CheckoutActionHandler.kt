/*
 * A screen's handler for a button or row tap that carries no value (load more, resend code, FAQ,
 * cancel, the checkout form's buttons): the views hold it and call it on the tap, and it runs the
 * action it was built with. The checkout panel builds it from the fragment and a code that names
 * the button (see [forCode]).
 */
package app.booking5

import android.webkit.WebSettings
import androidx.lifecycle.viewModelScope
import app.navigation.AppRoute
import app.navigation.AppScreen
import kotlinx.coroutines.launch
import place.psycho.prototype.R

class CheckoutActionHandler(private val action: () -> Unit) : () -> Unit {

    constructor(fragment: BookingHostFragment, code: Int) : this(forCode(fragment, code))

    override fun invoke() = action()

    companion object {
        /**
         * The checkout panel's buttons: 6 signs out (sessionStart: the stored session is dropped,
         * the page signed out, then the session revoked on the server), 7 accepts the quoted price,
         * 8 orders it to pay once a fresh quote agrees (CheckoutStateUpdater), 9 finds a room (no
         * booking for the PIN), 10 checks the WebView, 12 opens the bookings after paying, 13 goes
         * back to the cart, 14 checks the payment again, 15 cancels it.
         */
        private fun forCode(fragment: BookingHostFragment, code: Int): () -> Unit = {
            val model = fragment.viewModel
            when (code) {
                6 -> model.viewModelScope.launch { sessionStart(model) }
                7 -> model.stateFlow.value = model.state.value.let { it.copy(acceptedQuote = it.quote) }
                8 -> {
                    // The go-on rechecks the accepted price with a fresh quote before it orders
                    // (the first commit's CheckoutStateUpdater, forced: a changed price becomes
                    // the shown quote, to be accepted again, and says so).
                    val page = model.state.value
                    val slot = page.attempt
                    val accepted = page.acceptedQuote
                    if (slot != null && accepted != null && !page.refreshing) {
                        model.stateFlow.value = page.copy(refreshing = true)
                        model.viewModelScope.launch {
                            CheckoutStateUpdater(Availability.create(slot, accepted.total.kopecks), model, model.state.value, true).update()
                        }
                    }
                }
                9 -> model.navigate(AppRoute(AppScreen.SEARCH), false)
                10 -> {
                    val agent = runCatching { WebSettings.getDefaultUserAgent(fragment.requireContext()) }.getOrNull()
                    val version = agent?.let { Regex("Chrome/([\\d.]+)").find(it)?.groupValues?.get(1) }
                    val check = WebViewCheck(version, if (version == null) R.string.diagnostics_webview_missing else null)
                    model.stateFlow.value = model.state.value.copy(webViewCheck = check)
                }
                12 -> model.navigate(AppRoute(AppScreen.RESERVATIONS), true)
                13 -> model.navigate(AppRoute(AppScreen.CART), true)
                14 -> model.paymentManager().ensureActive()
                15 -> {
                    model.paymentManager().reset()
                    model.navigateBack()
                }
                else -> throw IllegalStateException("Unknown checkout action $code")
            }
        }
    }
}
