/*
 * The owner of DetailAdapter's billing list (kind 0), ListController: it styles each row by its
 * place in a group and handles the rows' buttons (pay an invoice, open a receipt, the action rows),
 * and gives the status row its two actions (sign in, retry).
 */
package app.billing.list

import android.view.View
import app.billing.FiscalReceiptViewModel
import app.billing.InvoiceViewModel

interface PriceRule {
    val statusFormatter: () -> Unit
    val statusHandler: () -> Unit

    fun styleRow(view: View, position: DestinationArgs?, spacing: Int)

    fun onPayInvoice(invoice: InvoiceViewModel)

    fun onReceiptClick(receipt: FiscalReceiptViewModel)

    fun onActionClick(row: ActionRow)
}
