/*
 * What ListController.showReceipts draws: the list's status line, whether the user is signed in
 * (the lead and help rows), whether more pages exist and may be loaded now, and the receipts so
 * far. DeferredActionRunnable (kind 7) reads it as Purchase after the rows are submitted.
 */
package app.billing

typealias Purchase = ReceiptsState

data class ReceiptsState(
    val status: BillingStatus,
    val isSignedIn: Boolean,
    val hasMore: Boolean,
    val canLoadMore: Boolean,
    val receipts: List<FiscalReceiptViewModel>,
) {
    /** The saved scroll position is put back once receipts are shown and nothing is loading. */
    val shouldRestore: Boolean
        get() = receipts.isNotEmpty() && !status.loading
}
