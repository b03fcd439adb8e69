/*
 * View binding of the footer included at the bottom of the plan sheet (the child that
 * MessagingViews.inflate finds last). bind only wraps the already-inflated footer view; the
 * sheet keeps the binding with its other views.
 */
package app.ui.binding;

import android.view.View;

public final class FooterBinding {

    public final View root;

    private FooterBinding(View root) {
        this.root = root;
    }

    public static FooterBinding bind(View view) {
        return new FooterBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
