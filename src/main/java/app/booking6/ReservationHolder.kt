/*
 * Holder for reservation rows, keeping the control-panel binding and rooted at its root view.
 */
package app.booking6

import app.ui.binding.ControlPanelBinding

class ReservationHolder(val binding: ControlPanelBinding) : BindingViewHolder(binding.root)
