/*
 * Inflates the update_refreshable_panel layout into a container and gathers twenty-one of its
 * views, plus a nested action row, into public final fields so callers reach them without repeated
 * lookups. inflate is the only path shown that builds a populated instance. It attaches the
 * inflated root, then looks up each child in a fixed order, stops at the first missing one and
 * reports its resource name in a NullPointerException. The root itself must be a
 * SwipeRefreshLayout and becomes refreshLayout. The child with ID waitConfirmButton is handed to
 * ActionRowBinding.bindPrimary, which resolves that row's own two views.
 */
package app.ui.binding;


import place.psycho.prototype.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.update.ViewUtils;

/** Binding for panels whose content can be refreshed with pull-to-refresh. */
public final class RefreshablePanelBinding {
    /**
     * Filled from the child with ID updatePanelActionRow. Like every field here, it is set once in
     * the constructor and is never null when inflate built the binding.
     */
    public final Button primaryButton;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final LinearLayout thirdLayout;
    public final LinearLayout fourthLayout;
    public final LinearLayout fifthLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Filled from the child with ID updateRowCard. Field names and IDs differ throughout this
     * class, so check inflate for the ID behind a field before changing either one.
     */
    public final LinearLayout detailLayout;
    public final TextView valueText;
    public final TextView labelText;
    public final TextView captionText;
    public final TextView hintText;
    /**
     * A ProgressBar found under the ID statusPanelIcon. inflate casts the lookup result, so the
     * layout must declare a ProgressBar under that ID.
     */
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final LinearLayout messageLayout;
    public final TextView footerText;
    public final ScrollView scrollView;
    /**
     * Nested binding that ActionRowBinding.bindPrimary builds from the child with ID
     * waitConfirmButton. It exposes that row's own layout, text and button.
     */
    public final ActionRowBinding rowBinding;
    public final Button cancelButton;
    public final Button confirmButton;

    /**
     * The inflated root view itself rather than a child, which is why getRefreshLayout serves as
     * the binding's root accessor.
     */
    public final SwipeRefreshLayout refreshLayout;

    /**
     * Stores each argument unchanged, with no null checks. The non-null guarantee comes only from
     * inflate, so code that calls this constructor directly must supply every view itself.
     */
    public RefreshablePanelBinding(
            SwipeRefreshLayout refreshLayout,
            Button primaryButton,
            LinearLayout firstLayout,
            LinearLayout secondLayout,
            LinearLayout thirdLayout,
            LinearLayout fourthLayout,
            LinearLayout fifthLayout,
            TextView titleText,
            TextView subtitleText,
            LinearLayout detailLayout,
            TextView valueText,
            TextView labelText,
            TextView captionText,
            TextView hintText,
            ProgressBar progressBar,
            TextView statusText,
            LinearLayout messageLayout,
            TextView footerText,
            ScrollView scrollView,
            ActionRowBinding rowBinding,
            Button cancelButton,
            Button confirmButton) {
        this.refreshLayout = refreshLayout;
        this.primaryButton = primaryButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.fifthLayout = fifthLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailLayout = detailLayout;
        this.valueText = valueText;
        this.labelText = labelText;
        this.captionText = captionText;
        this.hintText = hintText;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.messageLayout = messageLayout;
        this.footerText = footerText;
        this.scrollView = scrollView;
        this.rowBinding = rowBinding;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
    }

    public static RefreshablePanelBinding inflate(LayoutInflater layoutInflater, ViewGroup container) {
        // Inflating with attachToRoot false makes inflate return the new layout root instead of
        // container, while container still supplies the layout parameters. The next line then
        // attaches the root by hand.
        View root = layoutInflater.inflate(R.layout.update_refreshable_panel, container, false);
        // The view is attached before any lookup runs, so if a required child is missing and the
        // method throws, the inflated view stays in container.
        container.addView(root);

        // viewId always holds the ID of the lookup about to run. It is reassigned before each
        // findChildViewById, so on the first null result the exception below names exactly that
        // view.
        int viewId = R.id.updatePanelActionRow;
        // Each step casts the lookup result to the widget type its field expects. A view of
        // another type under that ID fails with ClassCastException instead of the missing-view
        // message.
        Button primaryButton = (Button) ViewUtils.findChildViewById(root, R.id.updatePanelActionRow);
        // Each null check guards the next lookup. Control reaches the constructor call only when
        // every child is found; any null drops out of all enclosing blocks straight to the throw.
        if (primaryButton != null) {
            viewId = R.id.updatePanelMetaRow;
            LinearLayout firstLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.updatePanelMetaRow);
            if (firstLayout != null) {
                viewId = R.id.updatePanelPrefRow;
                LinearLayout secondLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.updatePanelPrefRow);
                if (secondLayout != null) {
                    viewId = R.id.updatePanelRoot;
                    LinearLayout thirdLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.updatePanelRoot);
                    if (thirdLayout != null) {
                        viewId = R.id.updatePanelSource;
                        LinearLayout fourthLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.updatePanelSource);
                        if (fourthLayout != null) {
                            viewId = R.id.updatePanelTopSection;
                            LinearLayout fifthLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.updatePanelTopSection);
                            if (fifthLayout != null) {
                                viewId = R.id.updateReleaseTitle;
                                TextView titleText = (TextView) ViewUtils.findChildViewById(root, R.id.updateReleaseTitle);
                                if (titleText != null) {
                                    viewId = R.id.updateReleaseVersion;
                                    TextView subtitleText = (TextView) ViewUtils.findChildViewById(root, R.id.updateReleaseVersion);
                                    if (subtitleText != null) {
                                        viewId = R.id.updateRowCard;
                                        LinearLayout detailLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.updateRowCard);
                                        if (detailLayout != null) {
                                            viewId = R.id.sourceTitle;
                                            TextView valueText = (TextView) ViewUtils.findChildViewById(root, R.id.sourceTitle);
                                            if (valueText != null) {
                                                viewId = R.id.statBatteryValue;
                                                TextView labelText = (TextView) ViewUtils.findChildViewById(root, R.id.statBatteryValue);
                                                if (labelText != null) {
                                                    viewId = R.id.statStorageValue;
                                                    TextView captionText = (TextView) ViewUtils.findChildViewById(root, R.id.statStorageValue);
                                                    if (captionText != null) {
                                                        viewId = R.id.statVersion;
                                                        TextView hintText = (TextView) ViewUtils.findChildViewById(root, R.id.statVersion);
                                                        if (hintText != null) {
                                                            viewId = R.id.statusPanelIcon;
                                                            ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(root, R.id.statusPanelIcon);
                                                            if (progressBar != null) {
                                                                viewId = R.id.switchMessageRow;
                                                                TextView statusText = (TextView) ViewUtils.findChildViewById(root, R.id.switchMessageRow);
                                                                if (statusText != null) {
                                                                    viewId = R.id.titleDivider;
                                                                    LinearLayout messageLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.titleDivider);
                                                                    if (messageLayout != null) {
                                                                        viewId = R.id.titleEmpty;
                                                                        TextView footerText = (TextView) ViewUtils.findChildViewById(root, R.id.titleEmpty);
                                                                        if (footerText != null) {
                                                                            viewId = R.id.titleLoading;
                                                                            ScrollView scrollView = (ScrollView) ViewUtils.findChildViewById(root, R.id.titleLoading);
                                                                            if (scrollView != null) {
                                                                                // The root is cast here, only after eighteen lookups
                                                                                // have succeeded. A layout whose root is not a
                                                                                // SwipeRefreshLayout therefore fails with
                                                                                // ClassCastException only once those children are
                                                                                // present.
                                                                                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) root;
                                                                                viewId = R.id.waitConfirmButton;
                                                                                // Kept as a plain View because
                                                                                // ActionRowBinding.bindPrimary, not this method,
                                                                                // resolves its children.
                                                                                View rowRoot = ViewUtils.findChildViewById(root, R.id.waitConfirmButton);
                                                                                if (rowRoot != null) {
                                                                                    // bindPrimary casts rowRoot to LinearLayout and
                                                                                    // throws its own NullPointerException naming
                                                                                    // btnWaitCancel or clearLogsButton if either is
                                                                                    // missing inside rowRoot. Such a failure escapes
                                                                                    // from here without reaching the throw below.
                                                                                    ActionRowBinding rowBinding = ActionRowBinding.bindPrimary(rowRoot);
                                                                                    viewId = R.id.zoomIndicator;
                                                                                    Button cancelButton = (Button) ViewUtils.findChildViewById(root, R.id.zoomIndicator);
                                                                                    if (cancelButton != null) {
                                                                                        viewId = R.id.zoomIndicatorText;
                                                                                        Button confirmButton = (Button) ViewUtils.findChildViewById(root, R.id.zoomIndicatorText);
                                                                                        if (confirmButton != null) {
                                                                                            // Reached only when all twenty-one lookups and the
                                                                                            // nested bind succeed, so every argument is
                                                                                            // non-null. The argument order must follow the
                                                                                            // constructor's parameter list, not the order the
                                                                                            // fields are declared in.
                                                                                            return new RefreshablePanelBinding(
                                                                                                    refreshLayout, primaryButton, firstLayout,
                                                                                                    secondLayout, thirdLayout, fourthLayout,
                                                                                                    fifthLayout, titleText, subtitleText,
                                                                                                    detailLayout, valueText, labelText,
                                                                                                    captionText, hintText, progressBar,
                                                                                                    statusText, messageLayout, footerText,
                                                                                                    scrollView, rowBinding, cancelButton,
                                                                                                    confirmButton);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int ID left in viewId into its full resource name. For
        // example, if the lookup for R.id.updateReleaseVersion returned null, viewId was set to
        // that ID just before, so the message names updateReleaseVersion and no other view.
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }

    /**
     * Returns the same SwipeRefreshLayout that inflate cast from the inflated root, which is the
     * view that was added to container.
     */
    public final SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
}
