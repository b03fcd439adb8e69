/*
 * Immutable snapshot of wallet screen state, where loading and working separate a normal refresh
 * from a forced one.
 */
package app.account

import app.auth2.UnavailableState
import app.auth2.WalletOverview

data class WalletState(
    val overview: WalletOverview? = null,
    val loading: Boolean = false,
    val working: Boolean = false,
    val error: UnavailableState? = null,
    val cardRemoved: Boolean = false,
    val draft: String = "",
    val selectedPreset: Int? = null,
    val purchase: WalletPurchase? = null
)
