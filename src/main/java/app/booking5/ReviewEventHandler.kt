/*
 * Handles four kinds of events with one callback type. The kind is fixed at construction and
 * selects how the untyped value is cast and applied to the view model. Kinds 0 and 2 copy a wallet
 * balance or unread info into mutable state, but only while authorized. Kind 1 submits a category. A
 * value of the wrong type throws ClassCastException.
 */
package app.booking5

import app.navigation.AppRoute
import app.navigation.AppScreen
import app.support.UnreadInfo
import app.auth2.WalletOverview
import kotlinx.coroutines.flow.update

class ReviewEventHandler(
    private val kind: Int,
    internal val viewModel: AppViewModel,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val overview = value as WalletOverview
                if (viewModel.state.value.isAuthorized) {
                    viewModel.mutableState.update {
                        // The wallet's balance, which the side menu shows; an overview without
                        // the wallet keeps the balance shown.
                        it.copy(
                            balance = overview.wallet?.balance ?: it.balance,
                        )
                    }
                }
            }

            1 -> {
                val category = value as String
                viewModel.selectedCategory.value = category
            }

            2 -> {
                val unread = value as UnreadInfo
                if (viewModel.state.value.isAuthorized) {
                    viewModel.mutableState.update {
                        it.copy(
                            ticketUpdates = unread,
                        )
                    }
                }
            }

            else -> {
                // Every kind other than 0, 1 or 2 ends up here. Reviews are reloaded before the
                // current navigation entry is compared with this review id.
                val reviewId = value as Int
                viewModel.reloadReviews()
                // Leave the own-review screen when it shows the review this event is about.
                if (viewModel.state.value.navigation.current() == AppRoute(AppScreen.OWN_REVIEW, roomID = reviewId)) {
                    viewModel.navigateBack()
                }
            }
        }
    }
}
