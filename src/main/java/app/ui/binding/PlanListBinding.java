/*
 * View binding of the plan list panel (layout plan_list): its root, the hint and empty texts
 * that MessagingViews marks as headings, and the four buttons it wires (three plan actions and a
 * retry). bind looks the children up in order and names the first missing one.
 */
package app.ui.binding;

import place.psycho.prototype.R;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.views.ViewFinder;

/**
 * Holds the seven views of one plan list panel. The public constructor takes views as given and
 * checks nothing; bind is the path that checks each child is present.
 */
public final class PlanListBinding {

    public final LinearLayout rootLayout;
    public final TextView hintText;
    public final TextView emptyText;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button retryButton;

    public PlanListBinding(LinearLayout rootLayout, TextView hintText, TextView emptyText,
            Button firstButton, Button secondButton, Button thirdButton, Button retryButton) {
        this.rootLayout = rootLayout;
        this.hintText = hintText;
        this.emptyText = emptyText;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.retryButton = retryButton;
    }

    /**
     * Each lookup sets id first, so when a lookup gives null, the nested ifs fall through with id
     * still holding that view's id, and the exception names it. The children are cast to TextView
     * or Button as found, and the root is cast to LinearLayout only after all six are found, so a
     * child or root of another type throws ClassCastException instead.
     */
    public static PlanListBinding bind(View root) {
        int id = R.id.plan_list_hint;
        TextView hintText = (TextView) ViewFinder.findChildViewById(root, id);
        if (hintText != null) {
            id = R.id.plan_list_empty;
            TextView emptyText = (TextView) ViewFinder.findChildViewById(root, id);
            if (emptyText != null) {
                id = R.id.plan_list_first;
                Button firstButton = (Button) ViewFinder.findChildViewById(root, id);
                if (firstButton != null) {
                    id = R.id.plan_list_second;
                    Button secondButton = (Button) ViewFinder.findChildViewById(root, id);
                    if (secondButton != null) {
                        id = R.id.plan_list_third;
                        Button thirdButton = (Button) ViewFinder.findChildViewById(root, id);
                        if (thirdButton != null) {
                            id = R.id.plan_list_retry;
                            Button retryButton = (Button) ViewFinder.findChildViewById(root, id);
                            if (retryButton != null) {
                                return new PlanListBinding((LinearLayout) root, hintText, emptyText,
                                        firstButton, secondButton, thirdButton, retryButton);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup gave null. getResourceName turns the id into its full
        // resource name, so a missing hint is reported by a name ending in id/plan_list_hint.
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }

    /**
     * Returns the same view that bind was given, as a LinearLayout.
     */
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
