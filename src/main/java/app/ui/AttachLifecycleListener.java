/*
 * Defers wiring of view-tree listeners until a view is attached, and removes layout listeners when
 * it detaches. Mode 0 registers a scroll-changed ScrollTitleListener on a ScrollView's observer.
 * Mode 1 registers a pre-draw ScrollVisibilityListener. In both modes, a DetachListenerCleaner of
 * the same mode removes the listener later. Any other mode acts only on detach, taking a
 * LayoutChangeListener off up to two views. Each branch that acts unregisters this listener first,
 * so it runs once.
 */
package app.ui;

import app.update.LayoutChangeListener;
import app.update.ScrollVisibilityListener;
import app.update.SettingsBinder;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class AttachLifecycleListener implements View.OnAttachStateChangeListener {
    public final int mode;
    public final View rootView;
    /**
     * first, second and third hold different types per mode. Mode 0 uses a ScrollView, the
     * VerifyCodeScreen and a TextView. Mode 1 uses a SettingsBinder and two TextViews. Other modes
     * hold two nullable views, with a LayoutChangeListener in second.
     */
    public final Object first;
    public final Object second;
    public final View third;

    public AttachLifecycleListener(View view, View view2, Object obj, View view3, int i) {
        this.mode = i;
        this.rootView = view;
        this.first = view2;
        this.second = obj;
        this.third = view3;
    }

    /**
     * This constructor always sets mode 1 and stores its arguments out of order: the first
     * TextView goes to third, the SettingsBinder to first, and the second TextView to second.
     */
    public AttachLifecycleListener(FrameLayout frameLayout, TextView textView, SettingsBinder cfg, TextView textView2) {
        this.mode = 1;
        this.rootView = frameLayout;
        this.third = textView;
        this.first = cfg;
        this.second = textView2;
    }

    private final void onScrollAttached(View view) {
    }

    private final void onPreDrawAttached(View view) {
    }

    private final void onLayoutDetached(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (mode) {
            case 0: {
                // Removing this listener before wiring keeps a later re-attach from adding a
                // second listener.
                rootView.removeOnAttachStateChangeListener(this);
                ScrollView scrollView = (ScrollView) first;
                // The observer is taken from the scroll view, not from the view that fired the
                // callback, and kept so that removal uses the same instance.
                ViewTreeObserver viewTreeObserver = scrollView.getViewTreeObserver();
                TextView textView = (TextView) third;
                ScrollTitleListener scrollTitleListener = new ScrollTitleListener((VerifyCodeScreen) second, scrollView, textView);
                viewTreeObserver.addOnScrollChangedListener(scrollTitleListener);
                // If the scroll view is not attached, the listener is taken off at once rather
                // than left waiting for a detach. isAlive is checked because removing from a dead
                // ViewTreeObserver throws IllegalStateException.
                if (!scrollView.isAttachedToWindow()) {
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnScrollChangedListener(scrollTitleListener);
                    }
                } else {
                    scrollView.addOnAttachStateChangeListener(new DetachListenerCleaner(scrollView, viewTreeObserver, scrollTitleListener, 0));
                }
                return;
            }
            case 1: {
                rootView.removeOnAttachStateChangeListener(this);
                // Here the observer comes from the view that fired the callback.
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                TextView textView = (TextView) third;
                TextView textView2 = (TextView) second;
                // Passing third, first, second restores the four-argument constructor's own
                // parameter order: the first TextView, the SettingsBinder, then the second
                // TextView.
                ScrollVisibilityListener scrollVisibilityListener = new ScrollVisibilityListener(textView, (SettingsBinder) first, textView2);
                viewTreeObserver.addOnPreDrawListener(scrollVisibilityListener);
                if (!view.isAttachedToWindow()) {
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnPreDrawListener(scrollVisibilityListener);
                    }
                } else {
                    view.addOnAttachStateChangeListener(new DetachListenerCleaner(view, viewTreeObserver, scrollVisibilityListener, 1));
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (mode) {
            case 0:
            case 1:
                break;
            // Detach does nothing in modes 0 and 1; DetachListenerCleaner handles their cleanup.
            default: {
                rootView.removeOnAttachStateChangeListener(this);
                LayoutChangeListener listener = (LayoutChangeListener) second;
                View view2 = (View) first;
                // Either view may be null; only the non-null ones lose the listener.
                if (view2 != null) {
                    view2.removeOnLayoutChangeListener(listener);
                }
                View view3 = third;
                if (view3 != null) {
                    view3.removeOnLayoutChangeListener(listener);
                }
                break;
            }
        }
    }
}
