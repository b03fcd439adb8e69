/*
 * Holder for link rows of the booking list, keeping the button binding and rooted at its button.
 */
package app.booking6

import app.ui.binding.ButtonBinding

class LinkHolder(val binding: ButtonBinding) : BindingViewHolder(binding.button)
