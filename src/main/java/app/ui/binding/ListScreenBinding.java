/*
 * Collects the views of several unrelated screens into one class whose ten fields each constructor
 * fills differently, so a field's runtime type depends on which factory or constructor built the
 * binding. inflateList and inflateCompact each inflate a layout, attach it to the container, look
 * up its children in a fixed order and name the first missing ID in a NullPointerException. Java
 * overload resolution chooses the constructor from the argument types. Reordering or retyping the
 * arguments in a factory can therefore select another constructor and change which view lands in
 * which field.
 */
package app.ui.binding;


import place.psycho.prototype.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.update.ViewUtils;

/** Binding shared by several screen layouts; each field holds a different view depending on the layout. */
public final class ListScreenBinding {
    public final LinearLayout contentLayout;
    public final TextView titleText;
    /**
     * Typed Object because constructors store both views and nested bindings here. It holds a
     * LinearLayout in inflateList and inflateCompact, and a TwoLineItemBinding in the
     * fifteen-argument constructor.
     */
    public final Object detailLayout;
    public final Object actionLayout;
    public final View headerView;
    /**
     * Holds a TextView from inflateList, a ScrollView from inflateCompact, a ProgressBar from the
     * two ten-argument constructors that take one, or a TwoLineItemBinding. Callers must cast it
     * to the type their layout produced.
     */
    public final Object progressView;
    public final Button actionButton;

    public final View emptyView;
    public final View refreshLayout;
    /**
     * In inflateCompact this holds the SwipeRefreshLayout root, which getRefreshLayout depends on.
     * In inflateList it holds the Button found under filterReset.
     */
    public final View cancelButton;

    /*
     * The schedule-time sheet's form (inflate, the fifteen-view constructor) also keeps its root,
     * the morning tariff button, the rows' section, the scrolling body and the divider between
     * the tariff buttons; they stay null in the other forms.
     */
    public LinearLayout root;
    public Button morningButton;
    public LinearLayout optionsLayout;
    public LinearLayout bodyLayout;
    public View tariffButtonsDivider;

    /*
     * The payment sheet's form (inflatePaymentSheet) keeps its root too, and also its close button,
     * the progress spinner with its label and the payment deadline line; they stay null in the
     * other forms.
     */
    public ImageButton closeButton;
    public ProgressBar progress;
    public TextView progressLabel;
    public TextView invoiceDeadline;

    /**
     * Inflates the schedule-time sheet (unattached). Its rows: the column row in progressView, the
     * start row in actionLayout and the duration row in detailLayout; the dividers below the
     * column row and above the duration row in headerView and refreshLayout.
     */
    public static ListScreenBinding inflate(LayoutInflater inflater) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.schedule_time_sheet, null, false);
        return new ListScreenBinding(
                root,
                TwoLineItemBinding.bindPrimary(root.findViewById(R.id.schedule_time_duration_row)),
                (LinearLayout) root.findViewById(R.id.schedule_time_tariffs),
                root.findViewById(R.id.schedule_time_column_divider),
                (TextView) root.findViewById(R.id.schedule_time_title),
                (Button) root.findViewById(R.id.schedule_time_daily),
                (Button) root.findViewById(R.id.schedule_time_cancel),
                (Button) root.findViewById(R.id.schedule_time_morning),
                (TextView) root.findViewById(R.id.schedule_time_empty),
                TwoLineItemBinding.bindPrimary(root.findViewById(R.id.schedule_time_start_row)),
                TwoLineItemBinding.bindPrimary(root.findViewById(R.id.schedule_time_column_row)),
                root.findViewById(R.id.schedule_time_empty),
                root.findViewById(R.id.schedule_time_duration_divider),
                (LinearLayout) root.findViewById(R.id.schedule_time_options),
                (TextView) root.findViewById(R.id.schedule_time_title),
                (LinearLayout) root.findViewById(R.id.schedule_time_body),
                root.findViewById(R.id.schedule_time_tariff_divider));
    }

    /**
     * inflateList selects this constructor because its argument types match this parameter list
     * exactly. The root LinearLayout becomes contentLayout, and the SwipeRefreshLayout child
     * becomes refreshLayout.
     */
    public ListScreenBinding(
            LinearLayout contentLayout,
            TextView titleText,
            LinearLayout detailLayout,
            TextView actionLayout,
            FrameLayout headerView,
            TextView progressView,
            Button actionButton,
            Button cancelButton,
            RecyclerView emptyView,
            SwipeRefreshLayout refreshLayout) {
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.detailLayout = detailLayout;
        this.actionLayout = actionLayout;
        this.headerView = headerView;
        this.progressView = progressView;
        this.actionButton = actionButton;
        this.cancelButton = cancelButton;
        this.emptyView = emptyView;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Inflates list_screen with attachToRoot false so that the new view, not container, is
     * returned, then attaches it before any lookup; on failure the view stays in container. The
     * root must be a LinearLayout, and it is cast only at the return.
     */
    public static ListScreenBinding inflateList(LayoutInflater inflater, FrameLayout container) {
        View root = inflater.inflate(R.layout.list_screen, container, false);
        container.addView(root);

        // viewId is set before each lookup, so when one returns null the throw below reports that
        // exact ID. For example, a null from emptyTitle leaves viewId at R.id.emptyTitle.
        int viewId = R.id.emptyHint;
        TextView titleText = (TextView) ViewUtils.findChildViewById(root, R.id.emptyHint);
        if (titleText != null) {
            viewId = R.id.emptyLoader;
            LinearLayout detailLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.emptyLoader);
            if (detailLayout != null) {
                viewId = R.id.emptyNodes;
                TextView actionLayout = (TextView) ViewUtils.findChildViewById(root, R.id.emptyNodes);
                if (actionLayout != null) {
                    viewId = R.id.emptyState;
                    FrameLayout headerView = (FrameLayout) ViewUtils.findChildViewById(root, R.id.emptyState);
                    if (headerView != null) {
                        viewId = R.id.emptyTitle;
                        TextView progressView = (TextView) ViewUtils.findChildViewById(root, R.id.emptyTitle);
                        if (progressView != null) {
                            viewId = R.id.filterChips;
                            Button actionButton = (Button) ViewUtils.findChildViewById(root, R.id.filterChips);
                            if (actionButton != null) {
                                viewId = R.id.filterReset;
                                Button cancelButton = (Button) ViewUtils.findChildViewById(root, R.id.filterReset);
                                if (cancelButton != null) {
                                    viewId = R.id.overrideSection;
                                    // The RecyclerView goes into emptyView and the
                                    // SwipeRefreshLayout child into refreshLayout, matching the
                                    // constructor's last two parameters.
                                    RecyclerView emptyView = (RecyclerView) ViewUtils.findChildViewById(root, R.id.overrideSection);
                                    if (emptyView != null) {
                                        viewId = R.id.overrideSubtitle;
                                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewUtils.findChildViewById(root, R.id.overrideSubtitle);
                                        if (refreshLayout != null) {
                                            return new ListScreenBinding(
                                                    (LinearLayout) root, titleText, detailLayout,
                                                    actionLayout, headerView, progressView,
                                                    actionButton, cancelButton, emptyView,
                                                    refreshLayout);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the remaining viewId into its full resource name for the
        // message.
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }

    /**
     * Inflates list_screen_compact and attaches it first, as inflateList does. Here, though, the
     * root itself is the SwipeRefreshLayout, and no child supplies it.
     */
    public static ListScreenBinding inflateCompact(LayoutInflater inflater, FrameLayout container) {
        View root = inflater.inflate(R.layout.list_screen_compact, container, false);
        container.addView(root);

        int viewId = R.id.resultsEmpty;
        TextView titleText = (TextView) ViewUtils.findChildViewById(root, R.id.resultsEmpty);
        if (titleText != null) {
            viewId = R.id.resultsSubtitle;
            LinearLayout contentLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.resultsSubtitle);
            if (contentLayout != null) {
                viewId = R.id.resultsTitle;
                TextView actionLayout = (TextView) ViewUtils.findChildViewById(root, R.id.resultsTitle);
                if (actionLayout != null) {
                    viewId = R.id.scrollViewLogs;
                    // An ImageButton stored in emptyView. Together with the other argument types
                    // below, this order routes the call to the constructor whose first parameter
                    // is a SwipeRefreshLayout.
                    ImageButton emptyView = (ImageButton) ViewUtils.findChildViewById(root, R.id.scrollViewLogs);
                    if (emptyView != null) {
                        viewId = R.id.scrollViewLogsRow;
                        LinearLayout detailLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.scrollViewLogsRow);
                        if (detailLayout != null) {
                            viewId = R.id.searchInputContainer;
                            TextView headerView = (TextView) ViewUtils.findChildViewById(root, R.id.searchInputContainer);
                            if (headerView != null) {
                                viewId = R.id.searchToggleButton;
                                ScrollView progressView = (ScrollView) ViewUtils.findChildViewById(root, R.id.searchToggleButton);
                                if (progressView != null) {
                                    // Cast only after seven lookups succeed, so a root that is not
                                    // a SwipeRefreshLayout throws ClassCastException only when
                                    // those children exist.
                                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) root;
                                    viewId = R.id.selectAllPresets;
                                    Button actionButton = (Button) ViewUtils.findChildViewById(root, R.id.selectAllPresets);
                                    if (actionButton != null) {
                                        // refreshLayout is passed twice, as the first and the
                                        // ninth argument, so it ends up in both cancelButton and
                                        // refreshLayout.
                                        return new ListScreenBinding(
                                                refreshLayout, titleText, contentLayout,
                                                actionLayout, emptyView, detailLayout,
                                                headerView, progressView, refreshLayout,
                                                actionButton);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(viewId));
    }

    /**
     * Casts cancelButton, not refreshLayout, so it returns a view only for bindings whose
     * cancelButton holds a SwipeRefreshLayout, as inflateCompact arranges. For an inflateList
     * binding, cancelButton holds a Button and the cast fails.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        return ((SwipeRefreshLayout) cancelButton);
    }

    /**
     * Target of inflateCompact. The first parameter lands in cancelButton, which is the field
     * getRefreshLayout reads back.
     */
    public ListScreenBinding(
            SwipeRefreshLayout cancelButton,
            TextView titleText,
            LinearLayout contentLayout,
            TextView actionLayout,
            ImageButton emptyView,
            LinearLayout detailLayout,
            TextView headerView,
            ScrollView progressView,
            SwipeRefreshLayout refreshLayout,
            Button actionButton) {
        this.cancelButton = cancelButton;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.actionLayout = actionLayout;
        this.emptyView = emptyView;
        this.detailLayout = detailLayout;
        this.headerView = headerView;
        this.progressView = progressView;
        this.refreshLayout = refreshLayout;
        this.actionButton = actionButton;
    }

    /**
     * Inflates the payment sheet (unattached): the header with the title, the action (share) and
     * close buttons, the progress row, the deadline line and the content the renderer fills. The
     * header views and the content go through the constructor that takes a ProgressBar and the
     * close ImageButton (as emptyView); root, closeButton, progress, progressLabel and
     * invoiceDeadline are set after it.
     */
    public static ListScreenBinding inflatePaymentSheet(LayoutInflater inflater, android.view.ViewGroup parent) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.payment_sheet, parent, false);
        ListScreenBinding binding = new ListScreenBinding(
                (FrameLayout) null, (FrameLayout) null,
                (ImageButton) root.findViewById(R.id.paymentSheetClose), (ImageButton) null, (FrameLayout) null,
                (LinearLayout) root.findViewById(R.id.paymentSheetContent), (LinearLayout) null,
                (ProgressBar) root.findViewById(R.id.paymentSheetProgress),
                (Button) root.findViewById(R.id.paymentSheetAction),
                (TextView) root.findViewById(R.id.paymentSheetTitle));
        binding.root = root;
        binding.closeButton = root.findViewById(R.id.paymentSheetClose);
        binding.progress = root.findViewById(R.id.paymentSheetProgress);
        binding.progressLabel = root.findViewById(R.id.paymentSheetProgressLabel);
        binding.invoiceDeadline = root.findViewById(R.id.paymentSheetDeadline);
        return binding;
    }

    /**
     * Told apart from the other ten-argument constructors only by its parameter types, which start
     * with two FrameLayouts. It assigns every field directly from the parameter of the same name.
     */
    public ListScreenBinding(
            FrameLayout headerView,
            FrameLayout cancelButton,
            ImageButton emptyView,
            ImageButton refreshLayout,
            FrameLayout actionLayout,
            LinearLayout contentLayout,
            LinearLayout detailLayout,
            ProgressBar progressView,
            Button actionButton,
            TextView titleText) {
        this.headerView = headerView;
        this.cancelButton = cancelButton;
        this.emptyView = emptyView;
        this.refreshLayout = refreshLayout;
        this.actionLayout = actionLayout;
        this.contentLayout = contentLayout;
        this.detailLayout = detailLayout;
        this.progressView = progressView;
        this.actionButton = actionButton;
        this.titleText = titleText;
    }

    /**
     * Starts with a LinearLayout and then a Button. That sets it apart from the inflateList
     * constructor, which starts with a LinearLayout and then a TextView.
     */
    public ListScreenBinding(
            LinearLayout contentLayout,
            Button actionButton,
            FrameLayout headerView,
            LinearLayout detailLayout,
            TextView titleText,
            ProgressBar progressView,
            ImageButton emptyView,
            Button cancelButton,
            ImageButton refreshLayout,
            TextView actionLayout) {
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.headerView = headerView;
        this.detailLayout = detailLayout;
        this.titleText = titleText;
        this.progressView = progressView;
        this.emptyView = emptyView;
        this.cancelButton = cancelButton;
        this.refreshLayout = refreshLayout;
        this.actionLayout = actionLayout;
    }

    /**
     * Stores three TwoLineItemBinding arguments in the Object-typed fields detailLayout,
     * actionLayout and progressView, so callers read those fields as bindings rather than as
     * views.
     */
    public ListScreenBinding(
            LinearLayout rootLayout,
            TwoLineItemBinding detailLayout,
            LinearLayout contentLayout,
            View headerView,
            TextView labelText,
            Button actionButton,
            Button cancelButton,
            Button extraButton,
            TextView secondLabelText,
            TwoLineItemBinding actionLayout,
            TwoLineItemBinding progressView,
            View emptyView,
            View refreshLayout,
            LinearLayout bottomLayout,
            TextView titleText,
            LinearLayout bodyLayout,
            View tariffButtonsDivider) {
        this.root = rootLayout;
        this.morningButton = extraButton;
        this.optionsLayout = bottomLayout;
        this.bodyLayout = bodyLayout;
        this.tariffButtonsDivider = tariffButtonsDivider;
        this.detailLayout = detailLayout;
        this.contentLayout = contentLayout;
        this.headerView = headerView;
        this.actionButton = actionButton;
        this.cancelButton = cancelButton;
        this.actionLayout = actionLayout;
        this.progressView = progressView;
        this.emptyView = emptyView;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
    }

    /*
     * Names the support web chat uses for the views of the form built from the screen_chat frame
     * (the constructor taking the two FrameLayouts first): the panel (native_chat), the browser
     * button, the web view host, the loading body, its progress bar and the error/options row.
     */
    public FrameLayout getWebChatPanel() {
        return (FrameLayout) cancelButton;
    }

    public View getWebChatBrowser() {
        return emptyView;
    }

    public FrameLayout getWebChatContent() {
        return (FrameLayout) actionLayout;
    }

    public LinearLayout getWebChatBody() {
        return contentLayout;
    }

    public ProgressBar getWebChatProgress() {
        return (ProgressBar) progressView;
    }

    public LinearLayout getWebChatError() {
        return (LinearLayout) detailLayout;
    }
}
