/*
 * Runs a one-shot action after a view's next layout pass, picked by kind. Each branch first
 * unregisters this listener so it fires only once, then acts on target, which must be the type
 * that branch casts to. Kind 0 posts a task to a MapMarkerLayout, kind 1 asks a MetroMapView's
 * WebView for the page's metroBounds value, kind 2 loads visible images on a ScreenBinding2, and
 * any other kind updates a ProductDetailPanel's layout.
 */
package app.ui2;

import android.view.View;
import android.webkit.WebView;
import app.booking6.MetroMapView;
import app.fragment.LayoutPostTask;
import app.ui.binding.ScreenBinding2;

public final class LayoutChangeListener3 implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeListener3(int i7, Object obj) {
        this.kind = i7;
        this.target = obj;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(final View view, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14) {
        switch (this.kind) {
            case 0:
                view.removeOnLayoutChangeListener(this);
                final MapMarkerLayout mapMarkerLayout = (MapMarkerLayout) this.target;
                mapMarkerLayout.post(new LayoutPostTask(5, mapMarkerLayout));
                return;
            case 1:
                view.removeOnLayoutChangeListener(this);
                // The script yields null when window.metroBounds is unset, and the result goes to
                // a ValueHandler callback built with 0 and this view.
                MetroMapView metroMapView = (MetroMapView) this.target;
                ((WebView) metroMapView.getBinding()).evaluateJavascript("window.metroBounds || null", new ValueHandler(0, metroMapView));
                return;
            case 2:
                view.removeOnLayoutChangeListener(this);
                ((ScreenBinding2) this.target).loadVisibleImages();
                return;
            default:
                view.removeOnLayoutChangeListener(this);
                ((ProductDetailPanel) this.target).updateLayout();
                return;
        }
    }
}
