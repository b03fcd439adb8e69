/*
 * Groups an account with its batch entries, its possibly null expiringSoon value and the
 * legal-entity flag.
 */
package app.auth2

import app.model2.Account
import app.model2.Expiry

data class WalletOverview(
    val account: Account,
    val batches: List<BatchEntry>,
    val expiringSoon: Expiry?,
    val isLegalEntity: Boolean,
    // The profile's wallet the overview was built from: balance, hours and saved cards.
    val wallet: app.model2.BonusInfo? = null,
)
