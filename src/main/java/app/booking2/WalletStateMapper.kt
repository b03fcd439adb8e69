/*
 * Turns a raw wallet state into display text for the wallet screen. buildState decides whether the
 * user counts as signed in and picks at most one notice by priority. It derives the loading flag
 * and builds the account section only when the user is signed in and an overview has arrived.
 * buildAccount formats the balance, hours, expiring points, every points batch and every saved
 * card through the string helper, so all output follows the context's current locale and
 * resources. The mapper keeps no state between calls beyond the context and the static bank-name
 * tables.
 */
package app.booking2

import android.content.Context
import app.R
import app.account.WalletPurchase
import app.account.WalletState
import app.auth2.WalletOverview
import app.model2.PointsSource
import app.registration.ProblemErrorType
import app.common.formatMoney as formatAmount
import app.coroutine.AppUtils.Companion.formatRubles
import app.ui.place.InlineHelpers.formatDate as formatLocalDateTime
import app.util.LocaleUtils.isLanguage as isLocale
import common.Money
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

class WalletStateMapper(
    private val appContext: Context,
) {
    /**
     * Pure mapping: the same state and connection flag always produce the same view model for a
     * given context configuration.
     */
    fun buildState(base: WalletState, connectionAvailable: Boolean): WalletViewModel {
        val error = base.error
        // A missing connection counts as signed out, so the account and every other notice are
        // suppressed until the device is online again.
        val signedIn = connectionAvailable && error?.kind != ProblemErrorType.SIGNED_OUT
        // Notices are checked in order and only the first match is shown; for example, an OFFLINE
        // error with connectionAvailable false yields the needs-connection text, not the offline
        // text.
        val notice = when {
            !signedIn -> string(R.string.wallet_needs_connection)
            error?.kind == ProblemErrorType.OFFLINE -> string(R.string.wallet_offline)
            // Any other error shows its own detail when that detail has non-blank text, otherwise
            // the generic refresh-failure message.
            error != null -> error.detail?.takeIf { !it.isBlank() } ?: string(R.string.wallet_refresh_failed)
            base.cardRemoved -> string(R.string.wallet_card_removed)
            else -> null
        }
        val overview = base.overview
        // The account is built only when both conditions hold, so a signed-out state never exposes
        // stale balance data.
        val account = if (signedIn && overview != null) buildAccount(base.purchase, overview) else null
        // A signed-in state with neither an account nor a notice is reported as loading, so the
        // screen never renders blank while data is pending.
        val loading = signedIn && (base.loading || account == null && notice == null)
        return WalletViewModel(
            account = account,
            signedIn = signedIn,
            loading = loading,
            working = base.working,
            notice = notice,
            error = error != null,
        )
    }

    /**
     * Needs a loaded overview; the optional purchase only adds the receipt line and marks the
     * matching batch as purchased.
     */
    private fun buildAccount(
        purchase: WalletPurchase?,
        overview: WalletOverview,
    ): Account {
        val pointsAccount = overview.wallet!!
        val refundAmount = pointsAccount.refundableBalance()
        // The expiring-soon line carries the formatted amount, the date and the time in H:mm.
        val expiringText =  overview.expiringSoon?.let {
            string(R.string.wallet_expiring_date_time, formatAmount(appContext, it.amount), formatDate(it.date), formatLocalDateTime(it.date, "H:mm"))
        }
        val hours = pointsAccount.bonusHours
        // Less than an hour is shown in minutes; fractional hours skip the plural forms
        val hoursText = when {
            // Anything below 0.01 hours yields no hours text at all.
            hours < BigDecimal("0.01") -> null
            hours < BigDecimal.ONE -> {
                // Example: 0.25 hours times 60 is 15.00, rounded HALF_UP to 15, which is both the
                // plural selector and the shown number.
                val minutes = (hours * BigDecimal.valueOf(60)).setScale(0, RoundingMode.HALF_UP).intValueExact()
                appContext.resources.getQuantityString(R.plurals.wallet_minutes, minutes, minutes)
            }
            else -> {
                val numberFormat = NumberFormat.getNumberInstance(Locale.getDefault())
                numberFormat.maximumFractionDigits = 2
                // At most two fraction digits are shown, using the default locale's separators.
                val formatted = numberFormat.format(hours)
                // stripTrailingZeros makes 3.00 count as whole (scale 0) and 2.50 as fractional
                // (2.5, scale 1), so only whole values reach intValueExact and the plural lookup.
                if (hours.stripTrailingZeros().scale() > 0) {
                    string(R.string.wallet_hours_fraction, formatted)
                } else {
                    appContext.resources.getQuantityString(R.plurals.wallet_hours, hours.intValueExact(), formatted)
                }
            }
        }
        // The receipt line passes the purchase points multiplied by 100 to Money, and both the
        // account refund text and canRefund depend only on the refundable amount being above zero
        // kopecks.
        return Account(
            points = formatAmount(appContext, pointsAccount.balance),
            hours = hoursText,
            purchase = purchase?.run { string(R.string.wallet_purchase_receipt, formatAmount(appContext, Money(points * 100L))) },
            expiring = expiringText,
            isLegalEntity = overview.isLegalEntity,
            batches = ArrayList<Batch>(overview.batches.size).apply {
                overview.batches.forEach { batch ->
                    val isGrant = batch.batch.source == PointsSource.TOP_UP && purchase?.run { batch.batch.originalQuantity.compareTo(points.toBigDecimal()) == 0 && receiptDate != null && batch.batch.receivedAt != null && abs(batch.batch.receivedAt - receiptDate) < 1_000 } ?: false
                    val sourceText = batch.batch.source?.let { source ->
                        string(when (source) {
                            PointsSource.TOP_UP -> R.string.wallet_purchase_source
                            PointsSource.BOOKING -> R.string.wallet_booking_source
                            PointsSource.CANCELLATION -> R.string.wallet_cancellation_source
                            PointsSource.TIER_UPGRADE -> R.string.wallet_tier_upgrade_source
                            PointsSource.GIFT -> R.string.wallet_gift_source
                            PointsSource.REGISTRATION_BONUS -> R.string.wallet_registration_bonus_source
                            PointsSource.RESERVATION -> R.string.wallet_reservation_source
                        })
                    }
                    // Reservation batches never show a received date, even when one is set.
                    val receivedText = batch.batch.receivedAt?.takeIf { batch.batch.source != PointsSource.RESERVATION }?.let {
                        formatDate(it)
                    }
                    add(
                        Batch(
                            amount = formatAmount(appContext, batch.batch.amount),
                            origin = if (sourceText != null) {
                                // With a source, the origin reads as the source text then the
                                // date, comma-separated, and the date is dropped when absent.
                                listOfNotNull(sourceText, receivedText).joinToString(", ")
                            } else {
                                // Without a source, the date goes into the received template, and
                                // with neither the origin is an empty string.
                                receivedText?.let { string(R.string.wallet_batch_received, it) } ?: ""
                            },
                            scope = batch.labels.ifEmpty { null }?.joinToString(" · ") { scope ->
                                // Each scope (a place or a room) is named by the points-scope text
                                // (FunctionReferenceDispatcher kind 0) and several labels are joined
                                // with a middle dot; an empty label list falls back to the
                                // any-order text.
                                FunctionReferenceDispatcher(ResourceUtilsHolder(appContext))(scope) as String
                            } ?: string(R.string.wallet_points_any_order),
                            refund = if (batch.batch.refundable) string(
                                R.string.wallet_refundable_amount,
                                formatRubles(batch.batch.calculateRefundAmount().kopecks),
                            ) else string(R.string.wallet_points_not_refundable),
                            refundable = batch.batch.refundable,
                            expiry = batch.batch.expiresAt?.let { timestamp ->
                                string(R.string.wallet_expires_date_time, formatDate(timestamp), formatLocalDateTime(timestamp, "H:mm"))
                            },
                            expiresSoon = batch.expiresSoon,
                            purchased = isGrant,
                        ),
                    )
                }
            },
            refund = if (refundAmount.kopecks > 0) string(R.string.wallet_refund_available, formatRubles(refundAmount.kopecks)) else string(R.string.wallet_refund_unavailable),
            canRefund = refundAmount.kopecks > 0,
            cards = ArrayList<Card>(pointsAccount.cards.size).apply {
                // The bank key is looked up in the Russian or the English table depending on the
                // locale check. A null or unlisted key gives the unknown-bank text, and the last
                // four digits are appended after two dots when present.
                pointsAccount.cards.forEach { account ->
                    add(
                        Card(
                            id = account.cardId,
                            title = (account.bank?.let { (if (isLocale("ru")) ruBankNames else enBankNames)[it] } ?: string(R.string.wallet_bank_unknown)) + (account.getLastFourDigits()?.let { " •• $it" } ?: ""),
                            date = account.addedAt?.let { date -> string(R.string.wallet_saved_card_added, formatDate(date)) },
                        ),
                    )
                }
            },
        )
    }

    /**
     * Resolves a resource string with its format arguments against the app context, so every label
     * follows the current configuration.
     */
    private fun string(id: Int, vararg args: Any): String = appContext.getString(id, *args)

    companion object {
        private val EMPTY = null
        // Card-network names are the same in both languages and are merged into each locale's bank
        // table.
        private val cardNames = mapOf("visa" to "Visa", "mastercard" to "Mastercard", "maestro" to "Maestro")
        private val ruBankNames = cardNames + mapOf("sber" to "Сбербанк", "tbank" to "Т-Банк", "alfa" to "Альфа-Банк", "vtb" to "ВТБ", "raif" to "Райффайзенбанк", "otkr" to "Открытие", "rosb" to "Росбанк", "gazprom" to "Газпромбанк", "avan" to "Авангард", "yandex" to "Яндекс Банк", "mkb" to "МКБ", "uralsib" to "Уралсиб", "ubrir" to "УБРиР", "sovcom" to "Совкомбанк", "rsb" to "Русский Стандарт", "psb" to "ПСБ", "pochta" to "Почта Банк", "ozon" to "Озон Банк", "mts" to "МТС Банк", "modul" to "Модульбанк", "mir" to "Мир")
        private val enBankNames = cardNames + mapOf("sber" to "Sberbank", "tbank" to "T-Bank", "alfa" to "Alfa-Bank", "vtb" to "VTB", "raif" to "Raiffeisenbank", "otkr" to "Otkritie", "rosb" to "Rosbank", "gazprom" to "Gazprombank", "avan" to "Avangard", "yandex" to "Yandex Bank", "mkb" to "MKB", "uralsib" to "Uralsib", "ubrir" to "UBRD", "sovcom" to "Sovcombank", "rsb" to "Russian Standard", "psb" to "PSB", "pochta" to "Post Bank", "ozon" to "Ozon Bank", "mts" to "MTS Bank", "modul" to "Modulbank", "mir" to "Mir")
        // The English locale uses a month-first date pattern, and every other locale uses a
        // day-first one.
        private fun formatDate(timestamp: Long) = formatLocalDateTime(timestamp, if (isLocale("en")) "MMMM d, yyyy" else "d MMMM yyyy")
    }
}
