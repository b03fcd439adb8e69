/*
 * Holder for the heading row of the booking list, keeping the label binding and rooted at its
 * label.
 */
package app.booking6

import app.ui.binding.LabelBinding

class HeadingHolder(val binding: LabelBinding) : BindingViewHolder(binding.label)
