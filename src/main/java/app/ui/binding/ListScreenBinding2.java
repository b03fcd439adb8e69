/*
 * Holds the views of three list-screen layouts, each built by its own factory: create() for a
 * FrameLayout-rooted screen, createInFrame() for a ScrollView-rooted one and createList() for one
 * built around a RecyclerView. Each factory inflates its layout, attaches it to the given parent
 * and looks up every required child by resource ID. It throws a NullPointerException naming the
 * first ID that is absent, then passes the views by position to the constructor whose parameter
 * types match. Because the three layouts differ, several fields are typed View, ViewGroup or
 * Object and hold different classes depending on the factory. Callers must know which factory made
 * an instance before casting those fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.update.ViewUtils;

public final class ListScreenBinding2 {
    public final Button actionButton;
    public final LinearLayout bottomPanel;
    /**
     * Holds a ScrollView from create() or createInFrame() and a RecyclerView from createList(), so
     * only ViewGroup methods are safe without a cast.
     */
    public final ViewGroup container;
    public final TextView countText;
    /**
     * Holds a ScrollView from create(), a LinearLayout from createInFrame() and an
     * ActionRowBinding from createList(), which is why it is typed Object.
     */
    public final Object detailHolder;
    /**
     * Holds a LinearLayout from create() or createList() and a SeekBar from createInFrame().
     */
    public final View dividerView;
    /**
     * A TextView in create() and createInFrame(), but a Button in createList(); Button extends
     * TextView, so the field type fits all three.
     */
    public final TextView emptyView;
    public final LinearLayout extraPanel;
    /**
     * Holds an ActionRowBinding from create(), a plain View from createInFrame() and a
     * LinearLayout from createList().
     */
    public final Object footerPanel;
    public final TextView footerText;
    public final TextView headerText;
    /**
     * A ProgressBar from create() and createInFrame() but a Button from createList().
     */
    public final View loadingView;
    /**
     * A LinearLayout from create() and createList(), a Button from createInFrame().
     */
    public final View overlayView;
    public final TextView progressText;
    public final Button refreshButton;
    /**
     * Typed View because each constructor accepts a different class for this parameter.
     */
    public final View root;
    public final TextView statusText;
    public final TextView summaryText;
    public final LinearLayout topPanel;

    /**
     * Used only by create(); the caller passes the inflated FrameLayout as root and an
     * ActionRowBinding for the footer sub-layout, all already checked as non-null.
     */
    public ListScreenBinding2(FrameLayout root,
                              TextView headerText,
                              LinearLayout topPanel,
                              LinearLayout bottomPanel,
                              ScrollView container,
                              TextView summaryText,
                              LinearLayout extraPanel,
                              TextView countText,
                              TextView statusText,
                              LinearLayout dividerView,
                              TextView progressText,
                              TextView footerText,
                              ProgressBar loadingView,
                              Button actionButton,
                              ScrollView detailHolder,
                              ActionRowBinding footerPanel,
                              Button refreshButton,
                              TextView emptyView,
                              LinearLayout overlayView) {
        this.root = root;
        this.headerText = headerText;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.container = container;
        this.summaryText = summaryText;
        this.extraPanel = extraPanel;
        this.countText = countText;
        this.statusText = statusText;
        this.dividerView = dividerView;
        this.progressText = progressText;
        this.footerText = footerText;
        this.loadingView = loadingView;
        this.actionButton = actionButton;
        this.detailHolder = detailHolder;
        this.footerPanel = footerPanel;
        this.refreshButton = refreshButton;
        this.emptyView = emptyView;
        this.overlayView = overlayView;
    }

    /**
     * Used only by createInFrame(); its parameter order matches the order of that factory's
     * lookups, so arguments line up by position.
     */
    public ListScreenBinding2(ScrollView container,
                              TextView headerText,
                              TextView summaryText,
                              TextView countText,
                              Button actionButton,
                              TextView statusText,
                              TextView progressText,
                              ProgressBar loadingView,
                              TextView footerText,
                              Button refreshButton,
                              LinearLayout topPanel,
                              LinearLayout bottomPanel,
                              TextView emptyView,
                              Button root,
                              SeekBar dividerView,
                              Button overlayView,
                              LinearLayout extraPanel,
                              View detailHolder,
                              View footerPanel) {
        this.container = container;
        this.headerText = headerText;
        this.summaryText = summaryText;
        this.countText = countText;
        this.actionButton = actionButton;
        this.statusText = statusText;
        this.progressText = progressText;
        this.loadingView = loadingView;
        this.footerText = footerText;
        this.refreshButton = refreshButton;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.emptyView = emptyView;
        this.root = root;
        this.dividerView = dividerView;
        this.overlayView = overlayView;
        this.extraPanel = extraPanel;
        this.detailHolder = detailHolder;
        this.footerPanel = footerPanel;
    }

    /**
     * Used only by createList(); it is the only constructor that takes a RecyclerView and stores
     * an ActionRowBinding in detailHolder.
     */
    public ListScreenBinding2(LinearLayout topPanel,
                              Button actionButton,
                              ImageButton root,
                              TextView headerText,
                              LinearLayout bottomPanel,
                              TextView summaryText,
                              Button refreshButton,
                              LinearLayout extraPanel,
                              Button emptyView,
                              RecyclerView container,
                              TextView countText,
                              TextView statusText,
                              ActionRowBinding detailHolder,
                              Button loadingView,
                              LinearLayout dividerView,
                              TextView progressText,
                              LinearLayout overlayView,
                              LinearLayout footerPanel,
                              TextView footerText) {
        this.topPanel = topPanel;
        this.actionButton = actionButton;
        this.root = root;
        this.headerText = headerText;
        this.bottomPanel = bottomPanel;
        this.summaryText = summaryText;
        this.refreshButton = refreshButton;
        this.extraPanel = extraPanel;
        this.emptyView = emptyView;
        this.container = container;
        this.countText = countText;
        this.statusText = statusText;
        this.detailHolder = detailHolder;
        this.loadingView = loadingView;
        this.dividerView = dividerView;
        this.progressText = progressText;
        this.overlayView = overlayView;
        this.footerPanel = footerPanel;
        this.footerText = footerText;
    }

    /**
     * The inflated view: the FrameLayout root from create(), the ScrollView container from
     * createInFrame() and topPanel from createList() (which fill the root field with a button).
     */
    public ViewGroup getRoot() {
        return root instanceof FrameLayout ? (FrameLayout) root : container instanceof ScrollView ? container : topPanel;
    }

    /**
     * Inflates one layout into the FrameLayout parent and resolves nineteen required child views
     * in ID order, stopping at the first missing one.
     */
    public static ListScreenBinding2 createInFrame(LayoutInflater inflater, FrameLayout parent) {
        View root = inflater.inflate(2131427430, parent, false);
        // The view is attached before any lookup, so if a lookup throws, the partly bound layout
        // stays in parent; parent must be non-null.
        parent.addView(root);
        // Each lookup casts the result to the expected widget class, so a view of the wrong class
        // fails with ClassCastException rather than the missing-view message.
        TextView headerText = (TextView) ViewUtils.findChildViewById(root, 2131297191);
        if (headerText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297191));
        }
        TextView summaryText = (TextView) ViewUtils.findChildViewById(root, 2131297192);
        if (summaryText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297192));
        }
        TextView countText = (TextView) ViewUtils.findChildViewById(root, 2131297193);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297193));
        }
        Button actionButton = (Button) ViewUtils.findChildViewById(root, 2131297194);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297194));
        }
        TextView statusText = (TextView) ViewUtils.findChildViewById(root, 2131297195);
        if (statusText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297195));
        }
        TextView progressText = (TextView) ViewUtils.findChildViewById(root, 2131297196);
        if (progressText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297196));
        }
        ProgressBar loadingView = (ProgressBar) ViewUtils.findChildViewById(root, 2131297197);
        if (loadingView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297197));
        }
        TextView footerText = (TextView) ViewUtils.findChildViewById(root, 2131297198);
        if (footerText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297198));
        }
        Button refreshButton = (Button) ViewUtils.findChildViewById(root, 2131297199);
        if (refreshButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297199));
        }
        LinearLayout topPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131297200);
        if (topPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297200));
        }
        LinearLayout bottomPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131297201);
        if (bottomPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297201));
        }
        TextView emptyView = (TextView) ViewUtils.findChildViewById(root, 2131297202);
        if (emptyView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297202));
        }
        // Cast to Button even though the local name suggests a container; the constructor stores
        // it in the root field.
        Button statusContainer = (Button) ViewUtils.findChildViewById(root, 2131297203);
        if (statusContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297203));
        }
        SeekBar dividerView = (SeekBar) ViewUtils.findChildViewById(root, 2131297204);
        if (dividerView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297204));
        }
        Button overlayView = (Button) ViewUtils.findChildViewById(root, 2131297205);
        if (overlayView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297205));
        }
        LinearLayout detailHolder = (LinearLayout) ViewUtils.findChildViewById(root, 2131297206);
        if (detailHolder == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297206));
        }
        View footerPanel = ViewUtils.findChildViewById(root, 2131297207);
        if (footerPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297207));
        }
        // Kept as a plain View with no cast because the constructor's last parameter accepts any
        // View.
        View refreshButtonContainer = ViewUtils.findChildViewById(root, 2131297208);
        if (refreshButtonContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131297208));
        }
        // Arguments bind by position: the inflated root is cast to ScrollView and becomes
        // container, statusContainer fills root, the local detailHolder fills extraPanel,
        // footerPanel fills detailHolder and refreshButtonContainer fills footerPanel.
        return new ListScreenBinding2((ScrollView) root,
                headerText,
                summaryText,
                countText,
                actionButton,
                statusText,
                progressText,
                loadingView,
                footerText,
                refreshButton,
                topPanel,
                bottomPanel,
                emptyView,
                statusContainer,
                dividerView,
                overlayView,
                detailHolder,
                footerPanel,
                refreshButtonContainer);
    }

    /**
     * Accepts any ViewGroup parent, unlike the other two factories, and always attaches the
     * inflated view to it before resolving eighteen child views and one nested ActionRowBinding.
     */
    public static ListScreenBinding2 create(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with attachToParent false returns the new view itself, which is what the later
        // cast to FrameLayout and every lookup rely on.
        View root = inflater.inflate(2131427424, parent, false);
        parent.addView(root);
        TextView headerText = (TextView) ViewUtils.findChildViewById(root, 2131296522);
        if (headerText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296522));
        }
        LinearLayout topPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131296523);
        if (topPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296523));
        }
        LinearLayout bottomPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131296524);
        if (bottomPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296524));
        }
        // The scrolling container here is a child of the inflated root, whereas createInFrame()
        // uses the inflated root itself as container.
        ScrollView container = (ScrollView) ViewUtils.findChildViewById(root, 2131296525);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296525));
        }
        TextView summaryText = (TextView) ViewUtils.findChildViewById(root, 2131296526);
        if (summaryText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296526));
        }
        LinearLayout extraPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131296527);
        if (extraPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296527));
        }
        TextView countText = (TextView) ViewUtils.findChildViewById(root, 2131296528);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296528));
        }
        TextView statusText = (TextView) ViewUtils.findChildViewById(root, 2131296529);
        if (statusText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296529));
        }
        LinearLayout dividerView = (LinearLayout) ViewUtils.findChildViewById(root, 2131296530);
        if (dividerView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296530));
        }
        TextView progressText = (TextView) ViewUtils.findChildViewById(root, 2131296531);
        if (progressText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296531));
        }
        TextView footerText = (TextView) ViewUtils.findChildViewById(root, 2131296532);
        if (footerText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296532));
        }
        ProgressBar loadingView = (ProgressBar) ViewUtils.findChildViewById(root, 2131296533);
        if (loadingView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296533));
        }
        Button actionButton = (Button) ViewUtils.findChildViewById(root, 2131296534);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296534));
        }
        // Unlike in createInFrame(), this detailHolder really is a ScrollView and lands in the
        // detailHolder field.
        ScrollView detailHolder = (ScrollView) ViewUtils.findChildViewById(root, 2131296535);
        if (detailHolder == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296535));
        }
        // Fetched as a plain View only so it can be wrapped; the raw view itself is never stored.
        View footerPanel = ViewUtils.findChildViewById(root, 2131296536);
        if (footerPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296536));
        }
        // The sub-layout is bound before the remaining lookups, so any failure inside
        // ActionRowBinding.bindPrimary surfaces ahead of the missing-view checks that follow.
        ActionRowBinding refreshButtonBinding = ActionRowBinding.bindPrimary(footerPanel);
        Button refreshButton = (Button) ViewUtils.findChildViewById(root, 2131296537);
        if (refreshButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296537));
        }
        TextView emptyView = (TextView) ViewUtils.findChildViewById(root, 2131296538);
        if (emptyView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296538));
        }
        LinearLayout overlayView = (LinearLayout) ViewUtils.findChildViewById(root, 2131296539);
        if (overlayView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296539));
        }
        // Apart from the wrapped footer binding, each local fills the field of the same name in
        // the first constructor, and the root must be a FrameLayout or this cast throws.
        return new ListScreenBinding2((FrameLayout) root,
                headerText,
                topPanel,
                bottomPanel,
                container,
                summaryText,
                extraPanel,
                countText,
                statusText,
                dividerView,
                progressText,
                footerText,
                loadingView,
                actionButton,
                detailHolder,
                refreshButtonBinding,
                refreshButton,
                emptyView,
                overlayView);
    }

    /**
     * Inflates the RecyclerView-based layout into parent and resolves eighteen child views plus
     * one nested ActionRowBinding; the IDs are not contiguous, so each one must be matched to its
     * layout by hand.
     */
    public static ListScreenBinding2 createList(LayoutInflater inflater, FrameLayout parent) {
        View root = inflater.inflate(2131427433, parent, false);
        // As in the other factories, attaching happens first, so a failed lookup leaves the
        // inflated view inside parent.
        parent.addView(root);
        Button actionButton = (Button) ViewUtils.findChildViewById(root, 2131296394);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296394));
        }
        // Stored in a local called headerText but cast to ImageButton; the constructor puts it in
        // the root field.
        ImageButton headerText = (ImageButton) ViewUtils.findChildViewById(root, 2131296400);
        if (headerText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296400));
        }
        TextView summaryText = (TextView) ViewUtils.findChildViewById(root, 2131296401);
        if (summaryText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296401));
        }
        LinearLayout bottomPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131296402);
        if (bottomPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296402));
        }
        TextView countText = (TextView) ViewUtils.findChildViewById(root, 2131296404);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296404));
        }
        Button refreshButton = (Button) ViewUtils.findChildViewById(root, 2131296407);
        if (refreshButton == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296407));
        }
        LinearLayout extraPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131296408);
        if (extraPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296408));
        }
        // Button is a TextView subclass, so this value can fill the emptyView field, which is
        // typed TextView.
        Button emptyText = (Button) ViewUtils.findChildViewById(root, 2131296409);
        if (emptyText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296409));
        }
        // The only lookup in this class that returns a RecyclerView; it fills the container field.
        RecyclerView container = (RecyclerView) ViewUtils.findChildViewById(root, 2131296417);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296417));
        }
        TextView countContainer = (TextView) ViewUtils.findChildViewById(root, 2131296418);
        if (countContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296418));
        }
        TextView statusText = (TextView) ViewUtils.findChildViewById(root, 2131296419);
        if (statusText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296419));
        }
        // Fetched as a plain View only to be wrapped by ActionRowBinding.bindSecondary, not the
        // bind() used in create().
        View statusContainer = ViewUtils.findChildViewById(root, 2131296428);
        if (statusContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296428));
        }
        // The resulting binding is stored in the detailHolder field, not in dividerView as the
        // local name suggests.
        ActionRowBinding dividerView = ActionRowBinding.bindSecondary(statusContainer);
        Button overlayView = (Button) ViewUtils.findChildViewById(root, 2131296445);
        if (overlayView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296445));
        }
        LinearLayout detailHolder = (LinearLayout) ViewUtils.findChildViewById(root, 2131296448);
        if (detailHolder == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296448));
        }
        TextView progressText = (TextView) ViewUtils.findChildViewById(root, 2131296451);
        if (progressText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296451));
        }
        LinearLayout loadingView = (LinearLayout) ViewUtils.findChildViewById(root, 2131296452);
        if (loadingView == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296452));
        }
        // This is the only local in this factory that fills the field with its own name, apart
        // from actionButton, bottomPanel, refreshButton, extraPanel, container, statusText and
        // progressText.
        LinearLayout footerPanel = (LinearLayout) ViewUtils.findChildViewById(root, 2131296453);
        if (footerPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296453));
        }
        // A TextView under the name actionButtonText, passed last so it fills footerText.
        TextView actionButtonText = (TextView) ViewUtils.findChildViewById(root, 2131296454);
        if (actionButtonText == null) {
            throw new NullPointerException("Missing required view with ID: " + resourceName(root, 2131296454));
        }
        // Arguments bind by position to the third constructor: the inflated root becomes topPanel,
        // headerText fills root, summaryText fills headerText, countText fills summaryText,
        // countContainer fills countText, overlayView fills loadingView, detailHolder fills
        // dividerView and loadingView fills overlayView.
        return new ListScreenBinding2((LinearLayout) root,
                actionButton,
                headerText,
                summaryText,
                bottomPanel,
                countText,
                refreshButton,
                extraPanel,
                emptyText,
                container,
                countContainer,
                statusText,
                dividerView,
                overlayView,
                detailHolder,
                progressText,
                loadingView,
                footerPanel,
                actionButtonText);
    }

    /**
     * Used only to build error messages; it resolves the numeric ID through the root view's
     * Resources, so it adds no lookup cost when all views are present.
     */
    private static String resourceName(View root, int id) {
        return root.getResources().getResourceName(id);
    }
}
