/*
 * One row of the booking sheet (layout booking_sheet_row): an icon, the label, a colour swatch and
 * a highlight badge. inflate looks each child up and throws naming the first one missing.
 */
package app.ui.binding;

import place.psycho.prototype.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.update.ViewUtils;

/**
 * Holds the row's views after inflate has found all four children; the field named icon holds the
 * view found under the swatch id.
 */
public final class LayoutScheduleBinding {
    public final LinearLayout root;
    public final ImageView image;
    public final TextView label;
    public final View icon;
    public final View badge;

    public LayoutScheduleBinding(LinearLayout root, ImageView image, TextView label, View icon, View badge) {
        this.root = root;
        this.image = image;
        this.label = label;
        this.icon = icon;
        this.badge = badge;
    }

    /**
     * Inflates with the parent but without attaching, so the root gets the parent's layout params;
     * when attachToParent is set, the row is added to the parent before any child is looked up, so
     * it stays added even if inflate then throws.
     */
    public static LayoutScheduleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.booking_sheet_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // viewId always holds the id of the lookup in progress, so the throw below names the first
        // child missing: if the image and label are found but the swatch is not, it names the
        // swatch id.
        int viewId = R.id.booking_sheet_row_image;
        ImageView image = (ImageView) ViewUtils.findChildViewById(root, viewId);
        if (image != null) {
            viewId = R.id.booking_sheet_row_label;
            TextView label = (TextView) ViewUtils.findChildViewById(root, viewId);
            if (label != null) {
                viewId = R.id.booking_sheet_row_swatch;
                View icon = ViewUtils.findChildViewById(root, viewId);
                if (icon != null) {
                    viewId = R.id.booking_sheet_row_badge;
                    View badge = ViewUtils.findChildViewById(root, viewId);
                    if (badge != null) {
                        // The root is cast to LinearLayout, so a layout with another root type
                        // fails here with a ClassCastException.
                        return new LayoutScheduleBinding((LinearLayout) root, image, label, icon, badge);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }
}
