/*
 * Passes the shown reservation's distinct bookings to the countdown ticker, cancelling unfinished
 * handling whenever a newer booking arrives.
 */
package app.booking5

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

public suspend fun AccountFragment.collectAccountState() {
    Y1.p_2(viewModel().state, 26).distinctUntilChanged().collectLatest(CountdownTicker(this))
}
