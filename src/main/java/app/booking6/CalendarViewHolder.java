/*
 * View holder that keeps a ButtonBinding and hands its root view to BindingViewHolder to be bound.
 */
package app.booking6;

import app.ui.binding.ButtonBinding;

public final class CalendarViewHolder extends BindingViewHolder {
    public final ButtonBinding binding;

    public CalendarViewHolder(ButtonBinding binding) {
        super(binding.button);
        this.binding = binding;
    }
}
