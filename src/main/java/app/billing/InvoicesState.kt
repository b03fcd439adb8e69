/*
 * What ListController.showInvoices draws: the list's status line, whether the lead header row
 * shows, the unpaid invoices and the paid ones (listed under their toggle row).
 */
package app.billing

data class InvoicesState(
    val status: BillingStatus,
    val hasHeader: Boolean,
    val invoices: List<InvoiceViewModel>,
    val paidInvoices: List<InvoiceViewModel>,
)
