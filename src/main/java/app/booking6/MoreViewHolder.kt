/*
 * Holder for the "load more" row of the booking list, keeping the button binding and rooted at its
 * button.
 */
package app.booking6

import app.ui.binding.ButtonBinding

class MoreViewHolder(val binding: ButtonBinding) : BindingViewHolder(binding.button)
