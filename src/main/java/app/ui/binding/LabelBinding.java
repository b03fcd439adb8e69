/*
 * Wraps a layout whose top-level view is a TextView. The two factories differ only in the layout
 * they inflate, hint_text or filter_header, and in the container type, and both always attach the
 * new view to that container.
 */
package app.ui.binding;


import place.psycho.prototype.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Binding whose root view is a single text view. */
public final class LabelBinding {
    public final TextView label;

    public LabelBinding(TextView label) {
        this.label = label;
    }

    public TextView getLabel() {
        return label;
    }

    /** The binding's root view, which is the label itself. */
    public TextView getRoot() {
        return label;
    }

    public static LabelBinding inflateIntoGroup(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.hint_text, parent, false);
        parent.addView(root);
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        // The cast requires the root of hint_text to be a TextView. Otherwise it throws
        // ClassCastException after the view is already attached to parent.
        TextView label = (TextView) root;
        return new LabelBinding(label);
    }

    public static LabelBinding inflateIntoLayout(LayoutInflater inflater, LinearLayout container) {
        View root = inflater.inflate(R.layout.filter_header, container, false);
        container.addView(root);
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        TextView label = (TextView) root;
        return new LabelBinding(label);
    }
}
