/*
 * Wraps a LinearLayout row that holds one TextView and one Button. bindPrimary and bindSecondary
 * resolve the same shape from two different ID pairs, and RefreshablePanelBinding.inflate relies
 * on bindPrimary for its nested row. Each bind looks up the text first, then the button, and names
 * the first missing ID in a NullPointerException.
 */
package app.ui.binding;


import place.psycho.prototype.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.update.ViewUtils;

/** Binding for action rows with title text and one button. */
public final class ActionRowBinding {
    public final LinearLayout layout;
    public final TextView text;
    public final Button button;
    /** The inflated root; for the row forms, the row itself. */
    public final View root;
    /** Booking sheet form only (null otherwise): its close button and padded content column. */
    public final ImageButton closeButton;
    public final LinearLayout content;

    public ActionRowBinding(LinearLayout layout, TextView text, Button button) {
        this.layout = layout;
        this.text = text;
        this.button = button;
        this.root = layout;
        this.closeButton = null;
        this.content = null;
    }

    /**
     * The booking sheet (layout booking_sheet): a title with a close button, the rows column in
     * layout and the action button, all inside the padded content column.
     */
    public ActionRowBinding(FrameLayout root, LinearLayout content, TextView text, ImageButton closeButton,
            LinearLayout layout, Button button) {
        this.root = root;
        this.content = content;
        this.text = text;
        this.closeButton = closeButton;
        this.layout = layout;
        this.button = button;
    }

    public static ActionRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.booking_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int viewId = R.id.booking_sheet_content;
        LinearLayout content = (LinearLayout) ViewUtils.findChildViewById(root, viewId);
        if (content != null) {
            viewId = R.id.booking_sheet_title;
            TextView text = (TextView) ViewUtils.findChildViewById(root, viewId);
            if (text != null) {
                viewId = R.id.booking_sheet_close;
                ImageButton closeButton = (ImageButton) ViewUtils.findChildViewById(root, viewId);
                if (closeButton != null) {
                    viewId = R.id.booking_sheet_rows;
                    LinearLayout rows = (LinearLayout) ViewUtils.findChildViewById(root, viewId);
                    if (rows != null) {
                        viewId = R.id.booking_sheet_button;
                        Button button = (Button) ViewUtils.findChildViewById(root, viewId);
                        if (button != null) {
                            return new ActionRowBinding((FrameLayout) root, content, text, closeButton, rows, button);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }

    /**
     * root must be the row's LinearLayout itself, because it is cast at the return once both
     * lookups succeed.
     */
    public static ActionRowBinding bindPrimary(View root) {
        int viewId = R.id.btnWaitCancel;
        TextView text = (TextView) ViewUtils.findChildViewById(root, R.id.btnWaitCancel);
        if (text != null) {
            viewId = R.id.clearLogsButton;
            Button button = (Button) ViewUtils.findChildViewById(root, R.id.clearLogsButton);
            if (button != null) {
                return new ActionRowBinding((LinearLayout) root, text, button);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }

    /**
     * Follows the same sequence as bindPrimary, using titleText and versionDisplay. A missing
     * titleText is reported even when versionDisplay is also absent, because the text lookup runs
     * first.
     */
    public static ActionRowBinding bindSecondary(View root) {
        int viewId = R.id.titleText;
        TextView text = (TextView) ViewUtils.findChildViewById(root, R.id.titleText);
        if (text != null) {
            viewId = R.id.versionDisplay;
            Button button = (Button) ViewUtils.findChildViewById(root, R.id.versionDisplay);
            if (button != null) {
                return new ActionRowBinding((LinearLayout) root, text, button);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }

    public ActionRowBinding(LinearLayout rootLayout, Button firstButton, LinearLayout innerLayout, Button button,
            LinearLayout layout, TextView text) {
        this.button = button;
        this.layout = layout;
        this.text = text;
        this.root = rootLayout;
        this.closeButton = null;
        this.content = null;
    }
}
