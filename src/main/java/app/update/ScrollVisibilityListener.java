/*
 * Before each draw, decides whether the footer should show, based on how far the anchor's bottom
 * edge sits below the top of the visible scroll area compared with the footer's height.
 */
package app.update;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;


public final class ScrollVisibilityListener implements ViewTreeObserver.OnPreDrawListener {

    public final TextView anchor;
    public final SettingsBinder scroll;
    public final TextView footer;

    public ScrollVisibilityListener(TextView textView, SettingsBinder settingsBinder, TextView textView2) {
        this.anchor = textView;
        this.scroll = settingsBinder;
        this.footer = textView2;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // For example, with anchor bottom 900 and scrollY 850 the distance is 50; against a footer
        // height of 60 that counts as above, so the footer shows.
        boolean above = this.anchor.getBottom() - ((SettingsPanelBinding) this.scroll.binding).scrollView.getScrollY() <= this.footer.getHeight();
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden footer still keeps its space in
        // the layout.
        int visibility = above ? 0 : 4;
        if (this.footer.getVisibility() != visibility) {
            this.footer.setVisibility(visibility);
            // While the footer shows, the anchor is set to IMPORTANT_FOR_ACCESSIBILITY_NO (2),
            // otherwise back to AUTO (0). Both updates happen only when visibility actually
            // changes.
            this.anchor.setImportantForAccessibility(above ? 2 : 0);
        }
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
