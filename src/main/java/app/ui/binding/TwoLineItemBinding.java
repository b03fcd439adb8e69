/*
 * Binds a LinearLayout row that holds two TextViews, using three factories that differ only in the
 * ID pair they look up. Each one checks the first text, then the second, and casts root to
 * LinearLayout only after both are found. The first missing ID is reported by resource name in a
 * NullPointerException.
 */
package app.ui.binding;


import place.psycho.prototype.R;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.update.ViewUtils;

/** Binding for rows with a primary text line and a secondary detail line. */
public final class TwoLineItemBinding {
    public final TextView firstText;
    public final TextView secondText;

    /**
     * The row passed to a bind method, exposed through getRoot. It must be a LinearLayout, or the
     * final cast in each factory fails.
     */
    public final LinearLayout root;

    public TwoLineItemBinding(LinearLayout root, TextView firstText, TextView secondText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public static TwoLineItemBinding bindPrimary(View root) {
        // viewId is updated before each lookup. If adBlockSubtitle is present but adBlockTitle is
        // not, viewId holds R.id.adBlockTitle when the throw runs, so that name appears in the
        // message.
        int viewId = R.id.adBlockSubtitle;
        TextView firstText = (TextView) ViewUtils.findChildViewById(root, R.id.adBlockSubtitle);
        if (firstText != null) {
            viewId = R.id.adBlockTitle;
            TextView secondText = (TextView) ViewUtils.findChildViewById(root, R.id.adBlockTitle);
            if (secondText != null) {
                return new TwoLineItemBinding((LinearLayout) root, firstText, secondText);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }

    public static TwoLineItemBinding bindSecondary(View root) {
        int viewId = R.id.configRow;
        TextView firstText = (TextView) ViewUtils.findChildViewById(root, R.id.configRow);
        if (firstText != null) {
            viewId = R.id.configSubtitle;
            TextView secondText = (TextView) ViewUtils.findChildViewById(root, R.id.configSubtitle);
            if (secondText != null) {
                return new TwoLineItemBinding((LinearLayout) root, firstText, secondText);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }

    /**
     * Uses presetListContainer and presetListEmpty. Both must be TextViews in the row, since the
     * lookup results are cast without a type check.
     */
    public static TwoLineItemBinding bindTertiary(View root) {
        int viewId = R.id.presetListContainer;
        TextView firstText = (TextView) ViewUtils.findChildViewById(root, R.id.presetListContainer);
        if (firstText != null) {
            viewId = R.id.presetListEmpty;
            TextView secondText = (TextView) ViewUtils.findChildViewById(root, R.id.presetListEmpty);
            if (secondText != null) {
                return new TwoLineItemBinding((LinearLayout) root, firstText, secondText);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
