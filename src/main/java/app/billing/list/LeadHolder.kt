/*
 * Holder of a lead text row (RowType.LEAD) in DetailAdapter's billing list.
 */
package app.billing.list

import app.ui.binding.LabelBinding

internal class LeadHolder(val binding: LabelBinding) : RowHolder(binding.label)
