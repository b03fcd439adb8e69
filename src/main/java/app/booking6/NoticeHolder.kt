/*
 * Holder for notice rows, keeping the action-row binding and rooted at its root view.
 */
package app.booking6

import app.ui.binding.ActionRowBinding

class NoticeHolder(val binding: ActionRowBinding) : BindingViewHolder(binding.layout)
