/*
 * A page of the user's invoices as BookingViewStateMapper lists them: the open ones (items) and
 * the others (extras), each already in the form the invoice rows show.
 */
package app.billing3

import app.billing.InvoiceViewModel

data class InvoicesPage(val items: List<InvoiceViewModel>, val extras: List<InvoiceViewModel>)
