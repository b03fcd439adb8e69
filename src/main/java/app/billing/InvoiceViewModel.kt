/*
 * Holds an invoice's display data: title, sum, debt flag, optional description and price details,
 * items and payment reference.
 */
package app.billing

import app.pricing.PriceDetailsViewModel

data class InvoiceViewModel(
    val id: Long,
    val title: String,
    val sum: String,
    val isDebt: Boolean,
    val description: String?,
    val items: ArrayList<InvoiceItem>,
    val details: PriceDetailsViewModel?,
    val payReference: String?
)
