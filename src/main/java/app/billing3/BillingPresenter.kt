/*
 * Runs billing operations in the given scope and exposes each one through its own state flow.
 * refresh starts a sign-out for the stored request, load fetches receipt history pages and merges
 * them, reload fetches the invoices (SignOutAction), and toLoadState turns an interactor result
 * into a BillingLoad. Each operation keeps its Job so that a newer call or reset can cancel it,
 * and its busy flag stops a duplicate start.
 */
package app.billing3

import app.billing.model.BillingItem
import app.billing.model.BillingRequestKey
import app.coroutines2.ClosableCoroutineScope
import app.interactor.Failure
import app.interactor.Interactor
import app.interactor.InteractorResult
import app.interactor.Success
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import receipts.BillingStatus
import receipts.ReceiptsPage

class BillingPresenter(val scope: ClosableCoroutineScope, val interactor: Interactor) {

    var request: BillingRequestKey? = null

    val loadState = MutableStateFlow<BillingLoad>(BillingLoad())
    val refreshState = MutableStateFlow<BillingLoad>(BillingLoad())
    val signOutState = MutableStateFlow<BillingLoad>(BillingLoad())

    val loadStateFlow = loadState.asStateFlow()
    val refreshStateFlow = refreshState.asStateFlow()
    val signOutStateFlow = signOutState.asStateFlow()

    // The receipts list (BookingViewStateMapper) reads the history's pages as receiptsFlow.
    val receiptsFlow get() = refreshStateFlow

    // The open receipt's load, as InitialLoadJob collects it.
    val state get() = signOutStateFlow

    // The invoices' page (InvoicesPage) that the invoice list reads, as reload loads it.
    val requestsFlow get() = loadStateFlow

    // The same pages under the name FlowWatchJob collects them by.
    val changes get() = requestsFlow

    var loadJob: Job? = null
    var refreshJob: Job? = null
    var signOutJob: Job? = null

    fun refresh() {
        val pendingRequest = request
        // Does nothing when there is no request or while a sign-out is still running.
        if (pendingRequest == null || signOutStateFlow.value.busy) {
            return
        }

        // Starting from a fresh BillingLoad clears the previous content and error.
        signOutState.value = BillingLoad().copy(busy = true)

        signOutJob = scope.launch {

            val result = interactor.execute { interactor.signOut(pendingRequest) }

            signOutState.value = toLoadState(result, null)
        }
    }

    fun reset() {
        signOutJob?.cancel()
        request = null
        signOutState.value = BillingLoad()
    }

    fun load(moreData: Boolean): Job? {
        // The cast relies on refreshState only ever holding a ReceiptsPage or null, which every
        // write in this class keeps true.
        val oldPage = refreshStateFlow.value.content as ReceiptsPage?

        val nextToken: Long? = if (moreData) {
            // Paging needs an existing page with a next token; without one there is nothing to
            // fetch, so null is returned.
            if (oldPage == null) return null
            oldPage.next ?: return null
        } else null


        // A page-append already in flight is reused, but a full load cancels it below.
        if (moreData && refreshStateFlow.value.busy) {
            return refreshJob
        }

        refreshJob?.cancel()

        refreshState.value = BillingLoad(content = oldPage, busy = true)

        refreshJob = scope.launch {

            val execute = interactor.execute { interactor.fetchBillingHistoryV3(nextToken) }

            // Success merges the new page into the old one or replaces it. A signed-out failure
            // drops the page, while any other failure keeps it alongside the error.
            refreshState.value = when (execute) {
                is Success -> {
                    val page = execute.value as ReceiptsPage

                    // Example: old ids 1 and 2 with next 5, and a response of 2, 3, 3 with next 9,
                    // gives uniqueCall 2, 3, then distinctCall 3, items 1, 2, 3 and next 9.
                    val uniqueCall = page.receipts.distinctBy(BillingItem::id)
                    val pageNext = page.next

                    val newPage = if (moreData && oldPage != null) {
                        val oldItems = oldPage.receipts

                        val oldIds = oldItems.mapTo(mutableSetOf(), BillingItem::id)

                        val distinctCall = uniqueCall.filterNot { oldIds.contains(it.id) }

                        val items = oldItems + distinctCall

                        // No further page when nothing new arrived or the token did not advance
                        val next = when {
                            distinctCall.isEmpty() -> null

                            // In that example, a response with next 5 again would end paging with
                            // null.
                            pageNext == nextToken -> null
                            else -> pageNext
                        }

                        ReceiptsPage(receipts = items, next = next)
                    } else {
                        ReceiptsPage(receipts = uniqueCall, next = pageNext)
                    }

                    BillingLoad(content = newPage)
                }
                is Failure -> BillingLoad(
                    content = if (execute.status == BillingStatus.SIGNED_OUT) null else oldPage,

                    error = execute
                )
            }

        }

        return refreshJob
    }


    // The invoices loaded again (on entry to INVOICES, and after a paid invoice: PaymentSheetRenderer):
    // SignOutAction publishes the interactor's page, a failure keeping the page shown.
    fun reload(): Job? {
        val shown = loadStateFlow.value.content as InvoicesPage?
        loadJob?.cancel()
        loadState.value = BillingLoad(content = shown, busy = true)
        loadJob = scope.launch { SignOutAction(this@BillingPresenter, shown)(this) }
        return loadJob
    }

    companion object {

        /**
         * Success becomes the content; failure keeps currentData except when the status is signed
         * out.
         */
        fun toLoadState(result: InteractorResult, currentData: Any?): BillingLoad {
            val syncState = result as InteractorResult

            return when (syncState) {
                is Success -> {
                    BillingLoad(
                        content = syncState.value
                    )
                }
                is Failure -> {
                    BillingLoad(
                        content = currentData.takeUnless { syncState.status == BillingStatus.SIGNED_OUT },

                        error = syncState
                    )
                }
            }
        }
    }

}
