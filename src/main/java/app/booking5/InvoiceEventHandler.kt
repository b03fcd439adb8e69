/*
 * The collector StateWaitTask hands the activity's events to (MainActivity.eventsFlow): each is an
 * invoice's pay reference, and the invoice's payment opens for it (BookingViewModel.openInvoice),
 * as an invoice's pay link does.
 */
package app.booking5

import kotlinx.coroutines.flow.FlowCollector

class InvoiceEventHandler(private val fragment: BookingHostFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) = fragment.viewModel.openInvoice(value)
}
