/*
 * Turns the wallet view model's state into what the wallet and top-up screens show (WalletUi),
 * and gives those binders their strings. The texts are the first commit's WalletStateMapper's
 * (buildState): the balance, hours, refund and expiring lines, the receipt of the last top-up in
 * the tariff line, each batch as one history entry (its origin, scope, refund text, amount and
 * expiry, a warning when it expires soon, highlighted when it is the top-up just bought; the
 * wallet holds only batches with points, so each is income), the cards with their bank title and
 * date, and the notice. The overview has no frozen flag, so that shows as none.
 */
package app.presenters

import android.content.Context
import app.account.WalletState
import app.booking2.Account
import app.booking2.WalletStateMapper

class WalletPresenter(private val context: Context) {

    fun string(res: Int, vararg args: Any?): String = context.getString(res, *args)

    fun walletUi(state: WalletState, loggedIn: Boolean): WalletUi {
        val wallet = WalletStateMapper(context).buildState(state, loggedIn)
        return WalletUi(
            info = wallet.account?.let { info(it) },
            loading = wallet.loading,
            message = wallet.notice,
            loggedIn = wallet.signedIn,
            failed = wallet.error,
            busy = wallet.working,
        )
    }

    private fun info(account: Account): WalletInfo = WalletInfo(
        balance = account.points,
        hours = account.hours,
        points = account.expiring,
        bonus = account.refund,
        frozen = false,
        tariff = account.purchase,
        expiring = account.expiring != null,
        cards = account.cards.map { card -> WalletCard(card.id.value, card.title, card.date) },
        entries = account.batches.map { batch ->
            WalletEntry(
                title = batch.origin,
                detail = batch.scope,
                date = batch.refund,
                amount = batch.amount,
                income = true,
                highlighted = batch.purchased,
                status = batch.expiry,
                warning = batch.expiresSoon,
            )
        },
    )
}
