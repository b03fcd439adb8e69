/*
 * Builds a typed holder for the views of one of two control-panel layouts: inflate() uses one
 * layout and bind() (reached directly or through inflateInto()) uses the other. Each factory looks
 * up every required child view by resource ID, throws a NullPointerException naming the first ID
 * that is absent, and passes the views to the constructor for that layout. The two constructors
 * fill the same public fields from different view types and set variant to say which one ran. Some
 * fields are typed View or Object so that both layouts fit, and callers must cast them to the type
 * their factory stored.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.update.ViewUtils;
import app.ui.header.HeaderBinding;

public final class ControlPanelBinding {
    // 0 when built by inflate(), 1 when built by bind()
    public final int variant;
    /**
     * The inflated layout root; both factories cast it to LinearLayout, so a layout whose root is
     * another type fails with a ClassCastException before any object is built.
     */
    public final LinearLayout root;
    public final TextView primaryText;
    public final TextView secondaryText;
    /**
     * Holds a HeaderBinding when built by inflate() and an ImageButton when built by bind(), so
     * callers must check variant before casting.
     */
    public final Object header;
    /**
     * A TextView from inflate() but an ImageButton from bind(); only the common View type is
     * guaranteed.
     */
    public final View extraView;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final TextView detailText;
    public final Button primaryButton;
    public final TextView captionText;
    public final Button secondaryButton;
    /**
     * A TextView from inflate() but a LinearLayout from bind().
     */
    public final View footerView;
    /**
     * Holds a DetailPanelBinding from inflate() but a Button from bind(), which is why it is typed
     * Object.
     */
    public final Object toggleButton;
    public final TextView subtitleText;
    public final TextView valueText;
    public final TextView hintText;
    /**
     * Any View from inflate() but always a LinearLayout from bind().
     */
    public final View bottomBar;

    /**
     * Used only by bind(); the parameter order follows the order in which bind() looks up its
     * views, and every argument has already been checked as non-null.
     */
    public ControlPanelBinding(LinearLayout root,
                               TextView primaryText,
                               TextView secondaryText,
                               ImageButton header,
                               ImageButton extraView,
                               LinearLayout leftPanel,
                               LinearLayout rightPanel,
                               TextView detailText,
                               Button primaryButton,
                               TextView captionText,
                               Button secondaryButton,
                               LinearLayout footerView,
                               Button toggleButton,
                               TextView subtitleText,
                               TextView valueText,
                               TextView hintText,
                               LinearLayout bottomBar) {
        this.variant = 1;
        this.root = root;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.header = header;
        this.extraView = extraView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.detailText = detailText;
        this.primaryButton = primaryButton;
        this.captionText = captionText;
        this.secondaryButton = secondaryButton;
        this.footerView = footerView;
        this.toggleButton = toggleButton;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.hintText = hintText;
        this.bottomBar = bottomBar;
    }

    /**
     * Used only by inflate(); it takes the nested HeaderBinding and DetailPanelBinding objects
     * instead of raw views for the two sub-layouts.
     */
    public ControlPanelBinding(LinearLayout root,
                               HeaderBinding header,
                               LinearLayout leftPanel,
                               Button primaryButton,
                               Button secondaryButton,
                               TextView primaryText,
                               TextView secondaryText,
                               TextView detailText,
                               TextView captionText,
                               DetailPanelBinding toggleButton,
                               TextView subtitleText,
                               TextView valueText,
                               TextView hintText,
                               View bottomBar,
                               TextView extraView,
                               TextView footerView,
                               LinearLayout rightPanel) {
        this.variant = 0;
        this.root = root;
        this.header = header;
        this.leftPanel = leftPanel;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.detailText = detailText;
        this.captionText = captionText;
        this.toggleButton = toggleButton;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.hintText = hintText;
        this.bottomBar = bottomBar;
        this.extraView = extraView;
        this.footerView = footerView;
        this.rightPanel = rightPanel;
    }

    /**
     * Inflates the layout, optionally attaches it, then resolves all fifteen child views plus the
     * two nested bindings in a fixed order; the first missing view stops the build with an
     * exception.
     */
    public static ControlPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToParent is false lets layout params be resolved from the
        // parent, and it makes inflate return the new view itself rather than the parent.
        View root = inflater.inflate(2131427386, parent, false);
        // When attachToParent is true, parent must be non-null, and the view stays attached even
        // if a later lookup throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // Fetched as a plain View because it is handed whole to HeaderBinding.bind rather than
        // stored directly.
        View headerView = ViewUtils.findChildViewById(root, 2131296333);
        if (headerView == null) {
            // The message uses the resource entry name rather than the raw integer so a missing
            // view can be identified from the log.
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296333));
        }
        HeaderBinding header = HeaderBinding.bind(headerView);
        LinearLayout leftPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131296335);
        if (leftPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296335));
        }
        Button primaryButton = (Button) ViewUtils.findChildViewById(root, 2131296336);
        if (primaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296336));
        }
        Button secondaryButton = (Button) ViewUtils.findChildViewById(root, 2131296337);
        if (secondaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296337));
        }
        // This cast runs after the first four lookups, so a missing view among those is reported
        // before a wrong root type would be.
        LinearLayout rootLayout = (LinearLayout) root;
        TextView primaryText = (TextView) ViewUtils.findChildViewById(root, 2131296615);
        if (primaryText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296615));
        }
        TextView secondaryText = (TextView) ViewUtils.findChildViewById(root, 2131296616);
        if (secondaryText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296616));
        }
        TextView detailText = (TextView) ViewUtils.findChildViewById(root, 2131296617);
        if (detailText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296617));
        }
        TextView captionText = (TextView) ViewUtils.findChildViewById(root, 2131296618);
        if (captionText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296618));
        }
        View detailPanelView = ViewUtils.findChildViewById(root, 2131296619);
        if (detailPanelView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296619));
        }
        // The detail-panel sub-layout is wrapped in its own binding, which ends up in the
        // toggleButton field.
        DetailPanelBinding detailPanel = DetailPanelBinding.bind(detailPanelView);
        TextView subtitleText = (TextView) ViewUtils.findChildViewById(root, 2131296620);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296620));
        }
        TextView valueText = (TextView) ViewUtils.findChildViewById(root, 2131296621);
        if (valueText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296621));
        }
        TextView hintText = (TextView) ViewUtils.findChildViewById(root, 2131296622);
        if (hintText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296622));
        }
        View bottomBar = ViewUtils.findChildViewById(root, 2131296623);
        if (bottomBar == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296623));
        }
        TextView extraView = (TextView) ViewUtils.findChildViewById(root, 2131296624);
        if (extraView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296624));
        }
        TextView footerView = (TextView) ViewUtils.findChildViewById(root, 2131296625);
        if (footerView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296625));
        }
        LinearLayout rightPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131296630);
        if (rightPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296630));
        }
        // Arguments match the second constructor by position, which sets variant to 0.
        return new ControlPanelBinding(rootLayout,
                header,
                leftPanel,
                primaryButton,
                secondaryButton,
                primaryText,
                secondaryText,
                detailText,
                captionText,
                detailPanel,
                subtitleText,
                valueText,
                hintText,
                bottomBar,
                extraView,
                footerView,
                rightPanel);
    }

    /**
     * Both branches return the same field, so the result does not depend on which factory built
     * the object.
     */
    public LinearLayout getRoot() {
        switch (this.variant) {
            case 0:
                return this.root;
            default:
                return this.root;
        }
    }

    /**
     * Always attaches the inflated view to parent, so parent must be non-null; the view stays
     * attached if bind() then throws.
     */
    public static ControlPanelBinding inflateInto(LayoutInflater inflater, LinearLayout parent) {
        View content = inflater.inflate(2131427481, parent, false);
        parent.addView(content);
        // Delegates all lookups to bind(), so objects built this way have variant 1.
        return bind(content);
    }

    /**
     * Resolves sixteen child views of an already-inflated view and builds the variant-1 binding;
     * root must be a LinearLayout.
     */
    public static ControlPanelBinding bind(View root) {
        // Lookups run in a fixed order and stop at the first null, so only the first missing ID is
        // ever reported.
        TextView primaryText = (TextView) ViewUtils.findChildViewById(root, 2131297339);
        if (primaryText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297339));
        }
        TextView secondaryText = (TextView) ViewUtils.findChildViewById(root, 2131297340);
        if (secondaryText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297340));
        }
        ImageButton header = (ImageButton) ViewUtils.findChildViewById(root, 2131297341);
        if (header == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297341));
        }
        ImageButton extraView = (ImageButton) ViewUtils.findChildViewById(root, 2131297342);
        if (extraView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297342));
        }
        LinearLayout leftPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131297347);
        if (leftPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297347));
        }
        LinearLayout rightPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131297348);
        if (rightPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297348));
        }
        TextView detailText = (TextView) ViewUtils.findChildViewById(root, 2131297349);
        if (detailText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297349));
        }
        Button primaryButton = (Button) ViewUtils.findChildViewById(root, 2131297350);
        if (primaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297350));
        }
        TextView captionText = (TextView) ViewUtils.findChildViewById(root, 2131297351);
        if (captionText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297351));
        }
        Button secondaryButton = (Button) ViewUtils.findChildViewById(root, 2131297352);
        if (secondaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297352));
        }
        LinearLayout footerView = (LinearLayout) ViewUtils.findChildViewById(root, 2131297353);
        if (footerView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297353));
        }
        Button toggleButton = (Button) ViewUtils.findChildViewById(root, 2131297354);
        if (toggleButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297354));
        }
        TextView subtitleText = (TextView) ViewUtils.findChildViewById(root, 2131297355);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297355));
        }
        TextView valueText = (TextView) ViewUtils.findChildViewById(root, 2131297356);
        if (valueText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297356));
        }
        TextView hintText = (TextView) ViewUtils.findChildViewById(root, 2131297357);
        if (hintText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297357));
        }
        LinearLayout bottomBar = (LinearLayout) ViewUtils.findChildViewById(root, 2131297358);
        if (bottomBar == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297358));
        }
        // The cast happens only after every lookup has succeeded, so a missing view is reported
        // before a wrong root type.
        return new ControlPanelBinding((LinearLayout) root,
                primaryText,
                secondaryText,
                header,
                extraView,
                leftPanel,
                rightPanel,
                detailText,
                primaryButton,
                captionText,
                secondaryButton,
                footerView,
                toggleButton,
                subtitleText,
                valueText,
                hintText,
                bottomBar);
    }

    /**
     * Turns a numeric ID into its package:type/entry name for error messages; an ID unknown to the
     * resources makes getResourceName throw Resources.NotFoundException instead.
     */
    private static String resourceName(View root, int id) {
        return root.getResources().getResourceName(id);
    }

    /*
     * The place details panel (ScreenBinding's panel form) reads the bind() layout's views under
     * its own names: the title and subtitle, the tag section and its chip container, the badge,
     * the link and menu image buttons, the extra, entries and status action buttons, and the
     * status block (section, label, detail, flag) with its source row.
     */
    public final TextView getTitleText() { return primaryText; }
    public final TextView getBadgeView() { return secondaryText; }
    public final ImageButton getLinkButton() { return (ImageButton) header; }
    public final ImageButton getMenuButton() { return (ImageButton) extraView; }
    public final LinearLayout getTagsSection() { return leftPanel; }
    public final LinearLayout getTagsContainer() { return rightPanel; }
    public final TextView getStatusDetail() { return detailText; }
    public final Button getExtraButton() { return primaryButton; }
    public final TextView getStatusLabel() { return captionText; }
    public final Button getEntriesButton() { return secondaryButton; }
    public final LinearLayout getStatusSection() { return (LinearLayout) footerView; }
    public final Button getActionButton() { return (Button) toggleButton; }
    public final TextView getSourceText() { return valueText; }
    public final TextView getStatusFlagView() { return hintText; }
    public final LinearLayout getSourceSection() { return (LinearLayout) bottomBar; }
    /* RowBuilder styles the panel's third text (the source row's text, in the secondary colour)
     * and the toggle beside the status action button (the entries button) under these names. */
    public final TextView getTertiaryText() { return valueText; }
    public final Button getCollapseToggle() { return secondaryButton; }
}
