/*
 * Forwards every watchlist state to an AccountCollector; collection never returns normally.
 */
package app.booking5

public suspend fun AccountFragment.collectWatchlist(): Nothing =
    viewModel().watchlist().state.collect(AccountCollector(this, 14))
