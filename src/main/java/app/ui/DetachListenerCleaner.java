/*
 * Removes a view-tree listener when its view leaves the window, paired with
 * AttachLifecycleListener. mode picks the listener kind: 0 removes a ScrollTitleListener from
 * scroll-changed callbacks, 1 removes a ScrollVisibilityListener from pre-draw, and any other mode
 * removes any other pre-draw listener. Attach callbacks are ignored.
 */
package app.ui;

import app.update.ScrollVisibilityListener;

import android.view.View;
import android.view.ViewTreeObserver;

public final class DetachListenerCleaner implements View.OnAttachStateChangeListener {
    public final int mode;
    public final View view;
    /**
     * This is the observer captured at registration, so removal targets the same instance the
     * listener was added to.
     */
    public final ViewTreeObserver observer;
    /**
     * Its runtime type must match mode, or the cast on detach throws ClassCastException.
     */
    public final Object listener;

    public DetachListenerCleaner(View view, ViewTreeObserver viewTreeObserver, Object obj, int i) {
        this.mode = i;
        this.view = view;
        this.observer = viewTreeObserver;
        this.listener = obj;
    }

    private final void onScrollDetached(View view) {
    }

    private final void onPreDrawDetached(View view) {
    }

    private final void onLayoutDetached(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        int i = mode;
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (mode) {
            case 0:
                // Unregistering itself first makes the cleanup happen only once. A dead observer
                // is skipped because removing from it throws IllegalStateException; modes 1 and
                // others follow the same order.
                this.view.removeOnAttachStateChangeListener(this);
                ViewTreeObserver viewTreeObserver = this.observer;
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnScrollChangedListener((ScrollTitleListener) listener);
                    return;
                }
                return;
            case 1:
                this.view.removeOnAttachStateChangeListener(this);
                ViewTreeObserver viewTreeObserver2 = this.observer;
                if (viewTreeObserver2.isAlive()) {
                    viewTreeObserver2.removeOnPreDrawListener((ScrollVisibilityListener) listener);
                    return;
                }
                return;
            default:
                this.view.removeOnAttachStateChangeListener(this);
                ViewTreeObserver viewTreeObserver3 = this.observer;
                if (viewTreeObserver3.isAlive()) {
                    viewTreeObserver3.removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) listener);
                    return;
                }
                return;
        }
    }
}
