/*
 * The wallet overview is ready: the account's batches and expiry, and whether cached data should
 * be refreshed (after a card removal).
 */
package app.auth2

/** The overview load's result under the name the loader uses. */
typealias OverviewState = FormState

data class Overview(
    val overview: WalletOverview,
    val cacheRefreshNeeded: Boolean,
    // Set when the load followed the removal of a saved card, so the wallet can say it was removed.
    val cardRemoved: Boolean = false,
) : FormState
