/*
 * Builds the rows of a billing list from invoice or receipt state and hands them to a
 * DetailAdapter attached to the binding's RecyclerView. showInvoices and showReceipts each rebuild
 * the whole row list from scratch, store the state they were given, and submit the result in one
 * call. Rows inside a group carry a DestinationArgs position from positionType, which
 * applyItemBackground turns into rounded corners and a bottom gap. The showPaid and showHelp flags
 * are read only during those rebuilds. pageState feeds loadMoreIfNeeded, so paging can only start
 * after showReceipts has run once.
 */
package app.billing.list

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ActionReference
import app.billing.BillingStatus
import app.billing.InvoicesState
import app.billing.ReceiptsState
import app.booking2.FunctionReferenceDispatcher
import app.booking5.CheckoutActionHandler
import app.booking5.ReceiverFunctionAdapter
import app.color.ColorResolver
import app.fragment.DeferredActionRunnable
import app.list.HeaderBinding
import app.update.ViewUtils
import app.util.ScrollListenerAdapter

internal class ListController(
    val binding: HeaderBinding,
    val actions: ReceiverFunctionAdapter,
    val handler: ActionReference,
    val onRetry: FunctionReferenceDispatcher,
    val onLoadMore: FunctionReferenceDispatcher,
    val loadMoreAction: CheckoutActionHandler,
    @JvmField
    var savedState: Parcelable?,
) : PriceRule {
    /**
     * Last state given to showReceipts; loadMoreIfNeeded does nothing while it is null.
     */
    @JvmField
    var pageState: ReceiptsState? = null

    /**
     * When true, showInvoices lists paid invoices under their toggle row; a change shows only
     * after the next showInvoices call.
     */
    @JvmField
    var showPaid: Boolean = false

    /**
     * When true, showReceipts adds the help text row and the help toggle becomes a middle row
     * instead of the last of its group; a change shows only after the next showReceipts call.
     */
    @JvmField
    var showHelp: Boolean = false

    @JvmField
    var currentState: InvoicesState? = null

    @JvmField
    val layoutManager: LinearLayoutManager
    val adapter: DetailAdapter

    /**
     * The layout manager and adapter are made before being attached to the RecyclerView, and both
     * the adapter and the scroll listener are given this controller.
     */
    init {
        val context = binding.header.context
        this.layoutManager = LinearLayoutManager(context)
        this.adapter = DetailAdapter(this)
        val recyclerView = binding.recyclerView
        recyclerView.setLayoutManager(this.layoutManager)
        recyclerView.setAdapter(this.adapter)
        recyclerView.addOnScrollListener(ScrollListenerAdapter(1, this))
    }

    companion object {
        // Rounds the outer corners of the first/last row of a group and sets the gap below it.
        fun applyItemBackground(controller: ListController, view: View, edge: DestinationArgs, spacing: Int) {
            // Radii and margins are in dp scaled by density; e.g. density 2 turns the 24 dp radius
            // into 48 px.
            val density = view.resources.displayMetrics.density
            var bottomRadius = 24.0f * density
            val first = DestinationArgs.FIRST
            val only = DestinationArgs.ONLY
            // Top corners round only for FIRST or ONLY rows and bottom corners only for LAST or
            // ONLY rows, so MIDDLE rows stay square and a group reads as one rounded block.
            val topRadius = if (edge == first || edge == only) bottomRadius else 0.0f
            if (edge != DestinationArgs.LAST && edge != only) {
                bottomRadius = 0.0f
            }
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(ColorResolver.resolveColor(view.context, 2131034118))
            // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so the first four values are the top corners and the last four the
            // bottom ones.
            gradientDrawable.setCornerRadii(floatArrayOf(topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius))
            // The rounded shape becomes the content of a RippleDrawable built with no mask.
            view.setBackground(RippleDrawable(ColorStateList.valueOf(ColorResolver.resolveColor(view.context, 2131034160)), gradientDrawable, null))
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            // Group ends get spacing dp below them and every other row 1 dp; e.g. spacing 16 at
            // density 2 gives 32 px after a LAST row and 2 px after a MIDDLE one.
            layoutParams.bottomMargin = ((if (bottomRadius > 0.0f) spacing else 1) * density).toInt()
            view.layoutParams = layoutParams
        }

        internal fun positionType(index: Int, lastIndex: Int): DestinationArgs {
            // lastIndex 0 means a one-item group, which is ONLY; three items map to FIRST, MIDDLE,
            // LAST. Callers here use it inside mapIndexed, so an empty list never calls it.
            return if (lastIndex == 0) DestinationArgs.ONLY else if (index == 0) DestinationArgs.FIRST else if (index == lastIndex) DestinationArgs.LAST else DestinationArgs.MIDDLE
        }
    }

    /**
     * Requests another page once the layout manager's position is at or past the second-to-last
     * item; e.g. with 10 items, positions 8 and 9 trigger it. It also needs a stored pageState
     * with hasMore and canLoadMore, and a position other than -1.
     */
    internal fun loadMoreIfNeeded() {
        val lastPosition = this.layoutManager.findLastVisibleItemPosition()
        pageState?.let { state ->
            if (state.hasMore && state.canLoadMore && lastPosition != -1) {
                if (lastPosition >= this.adapter.itemCount - 2) {
                    this.loadMoreAction.invoke()
                }
            }
        }
    }

    fun showInvoices(view: InvoicesState) {
        this.currentState = view
        // The spinner shows only while loading and without a header row; once the header is
        // present it stays hidden.
        this.binding.progressBar.setVisibility(if (!view.status.isLoading || view.hasHeader) View.GONE else View.VISIBLE)
        // Rows go in a fixed order: header, status, a heading with the unpaid invoices, the paid
        // toggle, then the paid invoices.
        val newRowList = ViewUtils.newRowList()
        if (view.hasHeader) {
            newRowList.add(LeadRow())
        }
        if (view.status.message != null) {
            newRowList.add(StatusItem(view.status))
        }
        if (view.invoices.isNotEmpty()) {
            newRowList.add(HeadingRow())
            // Positions are counted within each list on its own, so unpaid and paid invoices form
            // two separate rounded groups.
            val invoiceItems = view.invoices.mapIndexed { index, invoice ->
                InvoiceItem(invoice, positionType(index, view.invoices.lastIndex))
            }
            newRowList.addAll(invoiceItems)
        }
        if (view.paidInvoices.isNotEmpty()) {
            // The toggle row appears whenever paid invoices exist, carrying showPaid as its state,
            // even while they are hidden.
            newRowList.add(ActionRow(2131689613, LoadMoreType.SHOW_PAID, this.showPaid))
            if (this.showPaid) {
                val paidItems = view.paidInvoices.mapIndexed { index, invoice ->
                    InvoiceItem(invoice, positionType(index, view.paidInvoices.lastIndex))
                }
                newRowList.addAll(paidItems)
            }
        }
        adapter.submitList(ViewUtils.freezeRows(newRowList))
    }

    fun showReceipts(view: ReceiptsState) {
        this.pageState = view
        // The spinner shows only while loading and not signed in.
        binding.progressBar.setVisibility(if (!view.status.isLoading || view.isSignedIn) View.GONE else View.VISIBLE)
        val newRowList = ViewUtils.newRowList()
        // Signed-in users get a group of two or three rows: the lead row first, the help toggle,
        // and the help text last when showHelp is set.
        if (view.isSignedIn) {
            val first = DestinationArgs.FIRST
            newRowList.add(LeadRow(2131689624, first))
            val showPos = if (this.showHelp) DestinationArgs.MIDDLE else DestinationArgs.LAST
            newRowList.add(ActionRow(2131689623, LoadMoreType.SHOW_HELP, this.showHelp, false, showPos))
            if (this.showHelp) {
                newRowList.add(LeadRow(2131689622, DestinationArgs.LAST))
            }
        }
        // The status sits above the receipts only when there are no more pages; otherwise it moves
        // below them, next to the load-more row.
        if (view.status.message != null && !view.hasMore) {
            newRowList.add(StatusItem(view.status))
        }
        val resolvedReceipts = view.receipts.mapIndexed { idx, receipt -> ReceiptItem(receipt, positionType(idx, view.receipts.lastIndex)) }
        newRowList.addAll(resolvedReceipts)
        if (view.hasMore) {
            // Loading is checked before retry, so a status that is both shows the loading text.
            val loadMoreText = when {
                view.status.isLoading -> 2131690013
                view.status.isRetry -> 2131690021
                else -> 2131689612
            }
            if (view.status.message != null) {
                // The status placed beside the load-more row goes through
                // BillingStatus.withoutRetry first.
                newRowList.add(StatusItem(BillingStatus.withoutRetry(view.status)))
            }
            // The load-more row is disabled while a load is running.
            val enabled = !view.status.isLoading
            newRowList.add(ActionRow(loadMoreText, LoadMoreType.LOAD_MORE, false, enabled, null))
        }
        // Unlike showInvoices, this submit also passes a DeferredActionRunnable built from the
        // state and this controller.
        adapter.submitList(ViewUtils.freezeRows(newRowList), DeferredActionRunnable(view, 7, this))
    }

    // The rows' callbacks (PriceRule, the owner DetailAdapter is built with).

    /** The status row's sign-in button. */
    override val statusFormatter: () -> Unit = { handler.invoke() }

    /** The status row's retry button reloads the billing lists. */
    override val statusHandler: () -> Unit = { actions.invoke() }

    override fun styleRow(view: View, position: DestinationArgs?, spacing: Int) {
        // Rows outside a group (a null position) keep their own background.
        if (position != null) applyItemBackground(this, view, position, spacing)
    }

    /** Opens the invoice's payment by its reference; an invoice without one has no pay button. */
    override fun onPayInvoice(invoice: app.billing.InvoiceViewModel) {
        invoice.payReference?.let { onRetry.invoke(it) }
    }

    override fun onReceiptClick(receipt: app.billing.FiscalReceiptViewModel) {
        onLoadMore.invoke(receipt.id)
    }

    /** The toggles redraw the list they belong to from the state it was last given. */
    override fun onActionClick(row: ActionRow) {
        when (row.type) {
            LoadMoreType.LOAD_MORE -> loadMoreAction.invoke()
            LoadMoreType.SHOW_PAID -> {
                showPaid = !showPaid
                currentState?.let { showInvoices(it) }
            }
            LoadMoreType.SHOW_HELP -> {
                showHelp = !showHelp
                pageState?.let { showReceipts(it) }
            }
        }
    }
}
