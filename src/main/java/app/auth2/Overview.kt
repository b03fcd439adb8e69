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
) : FormState
