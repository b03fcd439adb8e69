/*
 * One line of an invoice's contents as the invoice row lists them (InvoiceViewModel.items, shown
 * one per line when the invoice has no structured details).
 */
package app.billing

typealias InvoiceItem = String
