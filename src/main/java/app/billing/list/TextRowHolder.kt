/*
 * Row holder keeping an action-row binding, rooted at the binding's layout view.
 */
package app.billing.list

import app.ui.binding.ActionRowBinding

internal class TextRowHolder(val binding: ActionRowBinding) : RowHolder(binding.layout)
