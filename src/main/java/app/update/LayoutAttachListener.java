/*
 * Waits for trigger to attach to a window, then wires one LayoutChangeListener onto the first and
 * fourth views. The listener is built from host, the two ints and those views.
 * MessagingUtils.applyPadding is then called once with the same arguments.
 */
package app.update;

import android.view.View;

import app.ui.AttachLifecycleListener;
import messaging.support.MessagingUtils;

public final class LayoutAttachListener implements View.OnAttachStateChangeListener {

    public final View first;
    public final View host;
    public final int second;
    public final View trigger;
    public final int third;
    public final View fourth;

    public LayoutAttachListener(View trigger, View first, View fourth, View host, int second, int third) {
        this.trigger = trigger;
        this.first = first;
        this.fourth = fourth;
        this.host = host;
        this.second = second;
        this.third = third;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View attachedView) {
        // Removing itself first makes the setup run only on the first attach of trigger.
        this.trigger.removeOnAttachStateChangeListener(this);
        LayoutChangeListener listener = new LayoutChangeListener(this.host, this.second, this.first, this.third, this.fourth);
        View view = this.first;
        // first and fourth are optional; a null view is simply skipped here and below.
        if (view != null) {
            view.addOnLayoutChangeListener(listener);
        }
        View view2 = this.fourth;
        if (view2 != null) {
            view2.addOnLayoutChangeListener(listener);
        }
        // If host is already detached, the listener is removed again at once so it stays
        // registered nowhere. Otherwise an AttachLifecycleListener on host is handed the listener
        // and both views.
        if (!this.host.isAttachedToWindow()) {
            View view3 = this.first;
            if (view3 != null) {
                view3.removeOnLayoutChangeListener(listener);
            }
            View view4 = this.fourth;
            if (view4 != null) {
                view4.removeOnLayoutChangeListener(listener);
            }
        } else {
            this.host.addOnAttachStateChangeListener(new AttachLifecycleListener(this.host, this.first, listener, this.fourth, 2));
        }
        // Runs on both paths, so host gets its padding even if no later layout change occurs.
        MessagingUtils.Companion.applyPadding(this.host, this.second, this.first, this.third, this.fourth);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
    }
}
