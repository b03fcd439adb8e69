/*
 * Holder of a button row (RowType.ACTION) in DetailAdapter's billing list.
 */
package app.billing.list

import app.ui.binding.ButtonBinding

internal class ActionHolder(val binding: ButtonBinding) : RowHolder(binding.button)
