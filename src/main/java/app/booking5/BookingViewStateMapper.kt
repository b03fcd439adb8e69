/*
 * Renders a page state into either the receipt list or the invoice list on the list controller, as
 * chosen by the forSlot flag fixed at construction. Both branches read the current value of the
 * matching billing flow, hide its page when signed out, and build item states, a header and load
 * flags from it.
 */
package app.booking5

import app.billing.ReceiptsState
import app.billing.InvoicesState
import app.billing3.InvoicesPage
import app.fiscal.ReceiptType as BillingType
import app.billing.FiscalReceiptViewModel
import app.billing.list.ListController
import app.core.MainController
import java.math.BigDecimal
import java.math.RoundingMode
import place.psycho.prototype.R
import receipts.ReceiptsPage

internal class BookingViewStateMapper(
    private val forSlot: Boolean,
    private val sink: ListController,
    private val strings: MainController,
    private val viewModel: BookingHostFragment,
) : (Page) -> Unit {
    override fun invoke(state: Page) {
        if (forSlot) {
            val load = viewModel.viewModel
                .billing()
                .receiptsFlow
                .value
            val page = load.content as ReceiptsPage?
            // The loaded page is only shown while signed in
            val shownPage = if (state.signedIn) page else null

            // When signed out, shownPage is null, so the receipt list is empty.
            val receipts = shownPage?.receipts.orEmpty()

            val receiptStates = receipts.map { r ->
                val title = when (r.type) {
                    BillingType.SALE_CORRECTION -> R.string.receipt_type_invoice
                    BillingType.SALE -> R.string.receipt_type_receipt
                    BillingType.RETURN -> R.string.receipt_type_return
                }
                // Any receipt that is not marked paid is labelled refunded.
                val status = when {
                    r.fullPayment -> R.string.receipt_status_paid
                    else -> R.string.receipt_status_refunded
                }
                // A receipt number of 42 gives "№ 42"; a missing number uses the fallback string
                // instead.
                val nodeId = r.documentMark?.let { "№ $it" }
                    ?: strings.getString2(R.string.receipt_no_node_id)
                // rubles is read as hundredths, so 12350 becomes 123.50, rounds half-up to 124,
                // and is passed on as 12400.
                FiscalReceiptViewModel(
                    id = r.id,
                    // Round to whole units before formatting
                    sum = humanizePrice(
                        BigDecimal.valueOf(r.amount.kopecks, 2)
                            .setScale(0, RoundingMode.HALF_UP)
                            .movePointRight(2)
                            .longValueExact()
                    ),
                    kind = strings.getString2(title) + " • " + strings.getString2(status),
                    number = MainController.formatTitleWithDate(nodeId, r.validUntil),
                    isRefund = r.type == BillingType.RETURN,
                )
            }

            // The empty-list message appears only when a page is shown but has no receipts. More
            // pages are offered only when the page has a next link, and a full refresh only when
            // there is no error and no refresh in progress.
            sink.showReceipts(
                ReceiptsState(
                    receipts = receiptStates,
                    status = strings.buildHeader(load, state.signedIn, R.string.receipt_title,
                        if (shownPage != null && receiptStates.isEmpty()) R.string.receipt_no_receipts else null,
                    ),
                    hasMore = (shownPage?.next != null),
                    canLoadMore = shownPage != null,
                    isSignedIn = (load.error == null) && !load.busy,
                )
            )
        } else {
            val load = viewModel.viewModel
                .billing()
                .requestsFlow
                .value
            val page = load.content as InvoicesPage?
            // The loaded page is only shown while signed in
            val shownPage = if (state.signedIn) page else null

            // Primary items and extras are both turned into states by the same builder.
            val requestStates = (shownPage?.items ?: emptyList()).map { strings.buildReceiptState(it) }
            val itemStates = (shownPage?.extras ?: emptyList()).map { strings.buildReceiptState(it) }

            // The disclaimer becomes the header message only when a shown page has neither
            // requests nor items.
            sink.showInvoices(
                InvoicesState(
                    invoices = requestStates,
                    paidInvoices = itemStates,
                    status = strings.buildHeader(load, state.signedIn, R.string.request_title,
                        if (shownPage != null && requestStates.isEmpty() && itemStates.isEmpty()) {
                            R.string.request_disclaimer
                        } else {
                            null
                        },
                    ),
                    hasHeader = shownPage != null,
                )
            )
        }
    }
}
