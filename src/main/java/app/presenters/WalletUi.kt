/*
 * What the wallet and top-up screens show: the wallet (null until loaded), whether it loads, the
 * notice or error message, whether the user is signed in, whether loading failed, and whether an
 * operation keeps the inputs busy. The wallet binder keeps the last one to rebuild only what
 * changed.
 */
package app.presenters

data class WalletUi(
    val info: WalletInfo?,
    val loading: Boolean,
    val message: String?,
    val loggedIn: Boolean,
    val failed: Boolean,
    val busy: Boolean,
)
