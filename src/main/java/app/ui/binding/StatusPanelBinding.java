/*
 * Binds five children of an already-inflated status view into public final fields. Unlike the
 * inflate-based bindings, bind neither inflates nor attaches anything, so the caller decides where
 * root lives. Lookups run in a fixed order, and the first missing one is reported by resource name
 * in a NullPointerException.
 */
package app.ui.binding;


import place.psycho.prototype.R;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.update.ViewUtils;

/** Binding for a status/loading panel view with a frame root. */
public final class StatusPanelBinding {
    public final LinearLayout contentLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView countText;
    public final LinearLayout footerLayout;

    /**
     * The root passed to bind. It is cast to FrameLayout only at the return, after all five child
     * lookups have succeeded.
     */
    public final FrameLayout frameRoot;

    public StatusPanelBinding(
            FrameLayout frameRoot,
            LinearLayout contentLayout,
            TextView titleText,
            TextView subtitleText,
            TextView countText,
            LinearLayout footerLayout) {
        this.frameRoot = frameRoot;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.footerLayout = footerLayout;
    }

    /**
     * root must be non-null, since this method reads its children and its resources. A missing
     * child is reported before a root that is not a FrameLayout would raise ClassCastException.
     */
    public static StatusPanelBinding bind(View root) {
        // viewId tracks the lookup about to run. If, say, the loadingEmoji lookup returns null,
        // viewId already holds that ID, so the message names it.
        int viewId = R.id.loadingContent;
        LinearLayout contentLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.loadingContent);
        if (contentLayout != null) {
            viewId = R.id.loadingDots;
            TextView titleText = (TextView) ViewUtils.findChildViewById(root, R.id.loadingDots);
            if (titleText != null) {
                viewId = R.id.loadingEmoji;
                TextView subtitleText = (TextView) ViewUtils.findChildViewById(root, R.id.loadingEmoji);
                if (subtitleText != null) {
                    viewId = R.id.loadingText;
                    TextView countText = (TextView) ViewUtils.findChildViewById(root, R.id.loadingText);
                    if (countText != null) {
                        viewId = R.id.logButtonRow;
                        LinearLayout footerLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.logButtonRow);
                        if (footerLayout != null) {
                            return new StatusPanelBinding(
                                    (FrameLayout) root, contentLayout, titleText,
                                    subtitleText, countText, footerLayout);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }

    public final FrameLayout getRoot() {
        return frameRoot;
    }
}
