/*
 * Wraps a two-line item binding as a view holder built over the binding's root view.
 */
package app.booking6

import app.ui.binding.TwoLineItemBinding

class ItemViewHolder(val binding: TwoLineItemBinding) : BindingViewHolder(binding.root)
