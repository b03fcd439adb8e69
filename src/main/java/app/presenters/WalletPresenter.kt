/*
 * Turns the wallet view model's state into what the wallet and top-up screens show (WalletUi),
 * and gives those binders their strings. Money is formatted as roubles (formatMoney); the points
 * are the sum of the wallet's batches, the bonus the points that would be given back if the
 * account closed now (BonusInfo.refundableBalance), the hours the wallet's bonus hours when there
 * are any. Each batch is one history entry: its source, the places it is limited to, when it came,
 * its points and, for a batch that expires, until when (a warning when that is within 30 days).
 * The overview has no tariff name and no frozen flag, so those show as none.
 */
package app.presenters

import android.content.Context
import app.account.WalletState
import app.auth2.BatchEntry
import app.auth2.WalletOverview
import app.common.formatMoney
import app.model2.PlaceRecipient
import app.model2.RoomRecipient
import app.registration.ProblemErrorType
import common.Money
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WalletPresenter(private val context: Context) {

    fun string(res: Int, vararg args: Any?): String = context.getString(res, *args)

    fun walletUi(state: WalletState, loggedIn: Boolean): WalletUi {
        val error = state.error
        return WalletUi(
            info = state.overview?.let { info(it) },
            loading = state.loading,
            message = error?.detail,
            loggedIn = loggedIn && error?.kind != ProblemErrorType.SIGNED_OUT,
            failed = error != null,
            busy = state.working,
        )
    }

    private fun info(overview: WalletOverview): WalletInfo {
        val wallet = overview.wallet
        val points = overview.batches.fold(Money.ZERO) { total, entry -> total + entry.batch.amount }
        val bonus = wallet?.refundableBalance()
        return WalletInfo(
            balance = wallet?.let { formatMoney(context, it.balance) },
            hours = wallet?.bonusHours?.takeIf { it.signum() > 0 }?.stripTrailingZeros()?.toPlainString(),
            points = formatMoney(context, points),
            bonus = bonus?.takeIf { it > Money.ZERO }?.let { formatMoney(context, it) },
            frozen = false,
            tariff = null,
            expiring = overview.expiringSoon != null,
            cards = wallet?.cards.orEmpty().map { card ->
                WalletCard(
                    id = card.cardId.value,
                    number = card.getLastFourDigits()?.let { "•••• $it" } ?: card.label,
                    note = card.bank,
                )
            },
            entries = overview.batches.map { entry(it) },
        )
    }

    private fun entry(entry: BatchEntry): WalletEntry {
        val batch = entry.batch
        val dates = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        return WalletEntry(
            title = batch.source?.key ?: "",
            detail = entry.labels.mapNotNull { label ->
                when (label) {
                    is PlaceRecipient -> label.name
                    is RoomRecipient -> listOfNotNull(label.roomName, label.placeName).joinToString(", ").ifEmpty { null }
                    else -> null
                }
            }.joinToString("; "),
            date = batch.receivedAt?.let { dates.format(Date(it)) } ?: "",
            amount = formatMoney(context, batch.amount),
            income = batch.amount > Money.ZERO,
            highlighted = entry.expiresSoon,
            status = batch.expiresAt?.let { dates.format(Date(it)) },
            warning = entry.expiresSoon,
        )
    }
}
