/*
 * Passes distinct account states to a handler, cancelling unfinished handling whenever a newer
 * state arrives.
 */
package app.booking5

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

public suspend fun AccountFragment.collectAccountState() {
    Y1.p_2(viewModel().state, 26).distinctUntilChanged().collectLatest(AccountStateHandler(this, null))
}
