/*
 * Full wallet screen state: optional account, sign-in, progress, notice and error flags.
 */
package app.booking2

data class WalletViewModel(
    val account: Account?,
    val signedIn: Boolean,
    val loading: Boolean,
    val working: Boolean,
    val notice: String?,
    val error: Boolean,
)
