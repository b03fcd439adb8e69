/*
 * The views of the wallet screen: loading and error block; the summary (balance, hours, bonus
 * with its divider, frozen notice, top-up button, tariff, expiry notice); the points section with
 * its history header and entries list and the points total; the cards section with its header,
 * "no cards" text, list and add-card button.
 */
package app.bindings

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

class WalletBinding(
    val loading: View,
    val error: ErrorBinding,
    val summary: View,
    val balance: TextView,
    val hours: TextView,
    val bonus: TextView,
    val bonusDivider: View,
    val frozen: View,
    val topUp: Button,
    val tariff: TextView,
    val expiryNotice: View,
    val pointsSection: View,
    val pointsTotal: TextView,
    val entriesHeader: View,
    val entriesList: ViewGroup,
    val cardsSection: View,
    val cardsHeader: View,
    val noCards: View,
    val cardsList: ViewGroup,
    val addCard: Button,
)
