/*
 * Optional receipt reference, converted only through InvoiceSerializer.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = InvoiceSerializer::class)
data class InvoiceDto(
    val receipt: ReceiptRef? = null
) {
    override fun toString(): String = "Invoice(receipt=$receipt)"
}
