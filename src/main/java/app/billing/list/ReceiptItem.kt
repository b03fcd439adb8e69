/*
 * Receipt row with its group position; its id is receiptId, and toString prints it as
 * Receipt(...).
 */
package app.billing.list

import app.billing.FiscalReceiptViewModel

internal data class ReceiptItem(
    val value: FiscalReceiptViewModel,
    val edge: DestinationArgs,
) : ReadOnlyList {

    override val id: Any
        get() = value.id

    override fun toString(): String = "Receipt(value=$value, edge=$edge)"
}
