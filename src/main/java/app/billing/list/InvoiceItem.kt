/*
 * Invoice row with its position in its group; its id comes from the invoice's id.
 */
package app.billing.list

import app.billing.InvoiceViewModel

internal data class InvoiceItem(
    val value: InvoiceViewModel,
    val edge: DestinationArgs,
) : ReadOnlyList {

    override val id: Any
        get() = value.id

    override fun toString(): String = "Invoice(value=$value, edge=$edge)"
}
