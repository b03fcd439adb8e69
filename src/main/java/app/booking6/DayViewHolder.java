/*
 * View holder that keeps a LabelBinding and hands its root view to BindingViewHolder to be bound.
 */
package app.booking6;

import app.ui.binding.LabelBinding;

public final class DayViewHolder extends BindingViewHolder {
    public final LabelBinding binding;

    public DayViewHolder(LabelBinding binding) {
        super(binding.label);
        this.binding = binding;
    }
}
