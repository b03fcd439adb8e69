/*
 * Holder of the invoices heading row (RowType.HEADING) in DetailAdapter's billing list.
 */
package app.billing.list

import app.ui.binding.LabelBinding

internal class HeadingHolder(val binding: LabelBinding) : RowHolder(binding.label)
