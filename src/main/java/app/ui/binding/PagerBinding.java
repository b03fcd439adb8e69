/*
 * View binding of a pager row (layout pager_row): the "page n of m" label between the previous
 * and next arrow buttons. ChatPanel.bindPageState updates it.
 */
package app.ui.binding;

import place.psycho.prototype.R;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.views.ViewFinder;

public final class PagerBinding {

    public final LinearLayout root;
    public final Button previousButton;
    public final TextView pageLabel;
    public final Button nextButton;

    public PagerBinding(LinearLayout root, Button previousButton, TextView pageLabel, Button nextButton) {
        this.root = root;
        this.previousButton = previousButton;
        this.pageLabel = pageLabel;
        this.nextButton = nextButton;
    }

    /**
     * Binds to a row that is already inflated; nothing is inflated or attached here.
     */
    public static PagerBinding bind(View root) {
        // The lookups run in order (previous, label, next), and id moves ahead before each one; if
        // the previous button and label are found but the next button is not, id is pager_next and
        // the message names it.
        int id = R.id.pager_previous;
        Button previousButton = (Button) ViewFinder.findChildViewById(root, id);
        if (previousButton != null) {
            id = R.id.pager_label;
            TextView pageLabel = (TextView) ViewFinder.findChildViewById(root, id);
            if (pageLabel != null) {
                id = R.id.pager_next;
                Button nextButton = (Button) ViewFinder.findChildViewById(root, id);
                if (nextButton != null) {
                    // All three children were found; the root must be a LinearLayout, or the cast
                    // throws.
                    return new PagerBinding((LinearLayout) root, previousButton, pageLabel, nextButton);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
