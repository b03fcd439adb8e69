/*
 * Holder of a fiscal receipt row (RowType.RECEIPT) in DetailAdapter's billing list.
 */
package app.billing.list

import app.receipt.ReceiptRowBinding

internal class ReceiptHolder(val binding: ReceiptRowBinding) : RowHolder(binding.root)
