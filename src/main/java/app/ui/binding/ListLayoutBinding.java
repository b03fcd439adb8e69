/*
 * Holds direct references to the children of two different layouts, so callers reach them without
 * repeated lookups. inflateList and inflateItem each inflate their layout and add it to the given
 * FrameLayout. Each then looks up every required child in a fixed order with
 * ViewFinder.findChildViewById. The first lookup that returns null ends the chain with a
 * NullPointerException naming that view's resource. When all are present, each factory calls its
 * own constructor, which maps the found views onto one shared set of final fields, so which widget
 * sits in a field depends on the factory used.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.views.ViewFinder;

/**
 * Immutable once built: every field is final, set exactly once by one of the two constructors, and
 * no method reassigns them.
 */
public final class ListLayoutBinding {

    /**
     * Set by inflateList to the inflated root itself, but by inflateItem to a child LinearLayout
     * found inside the inflated ScrollView.
     */
    public final LinearLayout rootLayout;

    /**
     * Typed as View because inflateList stores an ImageButton here and inflateItem stores a
     * LinearLayout.
     */
    public final View leadingView;

    /**
     * A LinearLayout in both layouts, and both factories require it to be present.
     */
    public final LinearLayout headerLayout;

    /**
     * An EditText when built by inflateList and a LinearLayout when built by inflateItem, hence
     * the View type; a caller must know which factory built the binding before casting it.
     */
    public final View searchField;

    /**
     * Found as a LinearLayout by both factories.
     */
    public final LinearLayout contentLayout;

    /**
     * Typed as ViewGroup, the common parent class of the HorizontalScrollView stored by
     * inflateList and the LinearLayout stored by inflateItem.
     */
    public final ViewGroup containerView;

    /**
     * From inflateList this is the TextView the factory calls tv_tab; from inflateItem it is the
     * TextView looked up second.
     */
    public final TextView titleText;

    /**
     * Holds tv_built from inflateList, or the TextView found right after the RadioButton in
     * inflateItem.
     */
    public final TextView subtitleText;

    /**
     * From inflateList this is svCategories, a child view; from inflateItem it is the inflated
     * root view itself, cast to ScrollView.
     */
    public final ScrollView contentScroll;

    /**
     * Holds tvCategoryTitle from inflateList, or the TextView found after the header LinearLayout
     * in inflateItem.
     */
    public final TextView bodyText;

    /**
     * A ProgressBar in both layouts: pbCategories from inflateList, and the ProgressBar found
     * after the secondary Button in inflateItem.
     */
    public final ProgressBar loadingBar;

    /**
     * A RecyclerView (rvCards) from inflateList but a TextView from inflateItem, so it is kept as
     * View and must be cast by the caller.
     */
    public final View listView;

    /**
     * A SwipeRefreshLayout (srCards) from inflateList and a TextView from inflateItem; only View
     * members are usable without a cast.
     */
    public final View refreshLayout;

    /**
     * Holds the ProgressBar pbCards from inflateList and a RadioButton from inflateItem, so code
     * that needs either widget's own methods must cast by source.
     */
    public final View progressBar;

    /**
     * Holds tvCards from inflateList, or the TextView found after the leading LinearLayout in
     * inflateItem.
     */
    public final TextView statusText;

    /**
     * Holds btGoToCalendars from inflateList.
     */
    public final Button primaryButton;

    /**
     * An ImageButton from inflateList and a RadioButton from inflateItem.
     */
    public final View trailingView;

    /**
     * The ProgressBar progressBar3 from inflateList or the RadioGroup from inflateItem, kept as
     * View to fit both.
     */
    public final View footerBar;

    /**
     * Holds btnClaimFlow from inflateList.
     */
    public final Button secondaryButton;

    /**
     * The last view both factories look up; the binding is only constructed after this one is
     * found.
     */
    public final Button tertiaryButton;

    /**
     * Names for the views of a binding built by inflateItem: the RadioGroup of the two options,
     * its two RadioButtons, and the two TextViews of the cancellation terms (the description and
     * the explanation that the tertiary button folds out).
     */
    public RadioGroup getOptionsGroup() {
        return (RadioGroup) footerBar;
    }

    public RadioButton getFirstOption() {
        return (RadioButton) progressBar;
    }

    public RadioButton getSecondOption() {
        return (RadioButton) trailingView;
    }

    public TextView getCancellationDescription() {
        return (TextView) listView;
    }

    public TextView getCancellationExplanation() {
        return (TextView) refreshLayout;
    }

    /**
     * The support chat's views under the names PageBinder kind 7 reads (ChatPanel's binding,
     * built by inflateList): the sign-in prompt, the spinner, the list, the empty text, the
     * notice, the retry block, the refresh button, the composer with its input, attach button and
     * spinner, send button and spinner, and the attached files' strip and its row.
     */
    public View getLoginView() { return headerLayout; }
    public View getProgress() { return loadingBar; }
    public View getList() { return listView; }
    public View getEmptyView() { return subtitleText; }
    public TextView getNotice() { return bodyText; }
    public View getRetryView() { return contentScroll; }
    public TextView getActionButton() { return titleText; }
    public View getComposer() { return contentLayout; }
    public View getInput() { return searchField; }
    public View getAttachButton() { return trailingView; }
    public View getAttachProgress() { return progressBar; }
    public View getSendButton() { return rootLayout.findViewById(place.psycho.prototype.R.id.chat_send); }
    public View getSendProgress() { return footerBar; }
    public View getAttachmentScroll() { return containerView; }
    public ViewGroup getAttachmentRow() { return rootLayout.findViewById(place.psycho.prototype.R.id.chat_attachments); }

    /**
     * The two count-stepper buttons of a room-problem section (take one off, add one), found in
     * the layout under rootLayout by their ids.
     */
    public View getFirstActionButton() {
        return rootLayout.findViewById(place.psycho.prototype.R.id.section_count_minus);
    }

    public View getSecondActionButton() {
        return rootLayout.findViewById(place.psycho.prototype.R.id.section_count_plus);
    }

    /**
     * Used by inflateItem. Its parameter order matches neither the field order nor the lookup
     * order, so arguments must be matched by name when calling it. It stores each argument as
     * given without null checks, relying on the factory having verified every view first.
     */
    public ListLayoutBinding(
            ScrollView contentScroll,
            LinearLayout rootLayout,
            TextView titleText,
            RadioButton progressBar,
            TextView subtitleText,
            Button primaryButton,
            LinearLayout headerLayout,
            TextView bodyText,
            LinearLayout contentLayout,
            LinearLayout leadingView,
            TextView statusText,
            Button secondaryButton,
            ProgressBar loadingBar,
            RadioGroup footerBar,
            RadioButton trailingView,
            LinearLayout searchField,
            TextView listView,
            LinearLayout containerView,
            TextView refreshLayout,
            Button tertiaryButton) {
        // The inflated ScrollView root arrives here as contentScroll, while rootLayout receives a
        // child LinearLayout.
        this.contentScroll = contentScroll;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        // A RadioButton is stored in the View-typed progressBar field here.
        this.progressBar = progressBar;
        this.subtitleText = subtitleText;
        this.primaryButton = primaryButton;
        this.headerLayout = headerLayout;
        this.bodyText = bodyText;
        this.contentLayout = contentLayout;
        this.leadingView = leadingView;
        this.statusText = statusText;
        this.secondaryButton = secondaryButton;
        this.loadingBar = loadingBar;
        // The RadioGroup is stored in footerBar and the following RadioButton in trailingView.
        this.footerBar = footerBar;
        this.trailingView = trailingView;
        this.searchField = searchField;
        this.listView = listView;
        this.containerView = containerView;
        this.refreshLayout = refreshLayout;
        this.tertiaryButton = tertiaryButton;
    }

    /**
     * Used by inflateList. Parameters after containerView keep the factory's local names, and each
     * is assigned below to a differently named field. For example, rvCards becomes listView and
     * srCards becomes refreshLayout.
     */
    public ListLayoutBinding(
            LinearLayout rootLayout,
            ImageButton leadingView,
            LinearLayout headerLayout,
            EditText searchField,
            LinearLayout contentLayout,
            HorizontalScrollView containerView,
            TextView tv_tab,
            TextView tv_built,
            ScrollView svCategories,
            TextView tvCategoryTitle,
            ProgressBar pbCategories,
            RecyclerView rvCards,
            SwipeRefreshLayout srCards,
            ProgressBar pbCards,
            TextView tvCards,
            Button btGoToCalendars,
            ImageButton imageButton,
            ProgressBar progressBar3,
            Button btnClaimFlow,
            Button tertiaryButton) {
        this.rootLayout = rootLayout;
        this.leadingView = leadingView;
        this.headerLayout = headerLayout;
        this.searchField = searchField;
        this.contentLayout = contentLayout;
        this.containerView = containerView;
        // The pairing of local names to generic fields is fixed only here: tv_tab to titleText,
        // tv_built to subtitleText, svCategories to contentScroll.
        this.titleText = tv_tab;
        this.subtitleText = tv_built;
        this.contentScroll = svCategories;
        this.bodyText = tvCategoryTitle;
        this.loadingBar = pbCategories;
        this.listView = rvCards;
        this.refreshLayout = srCards;
        this.progressBar = pbCards;
        this.statusText = tvCards;
        this.primaryButton = btGoToCalendars;
        // imageButton goes to trailingView and progressBar3 to footerBar, both fields typed as
        // View.
        this.trailingView = imageButton;
        this.footerBar = progressBar3;
        this.secondaryButton = btnClaimFlow;
        this.tertiaryButton = tertiaryButton;
    }

    /**
     * Returns whatever the constructor stored: the inflated root for inflateList, but a child
     * LinearLayout for inflateItem, whose real root is in contentScroll.
     */
    public LinearLayout getRootLayout() {
        return this.rootLayout;
    }

    /**
     * Inflates with attachToRoot false and then adds the view to parent itself, so the view is in
     * parent before any lookup runs. If a required child is missing, the thrown
     * NullPointerException leaves that view inside parent. The inflated root must be a
     * LinearLayout, or the final cast throws ClassCastException.
     */
    public static ListLayoutBinding inflateList(LayoutInflater inflater, android.widget.FrameLayout parent) {
        View view = inflater.inflate(2131427460, parent, false);
        parent.addView(view);
        // id always holds the id of the lookup about to run, so when one returns null the
        // fall-through code reports exactly that view. Example: if leadingView and headerLayout
        // are found but the EditText is not, id is still 2131296470 when the chain ends.
        int id = 2131296466;
        // Each cast assumes the view at that id has the expected class; a view of another class
        // throws ClassCastException instead of reaching the missing-view message.
        ImageButton leadingView = (ImageButton) ViewFinder.findChildViewById(view, 2131296466);
        if (leadingView != null) {
            id = 2131296468;
            LinearLayout headerLayout = (LinearLayout) ViewFinder.findChildViewById(view, 2131296468);
            if (headerLayout != null) {
                id = 2131296470;
                EditText searchField = (EditText) ViewFinder.findChildViewById(view, 2131296470);
                if (searchField != null) {
                    id = 2131296471;
                    LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(view, 2131296471);
                    if (contentLayout != null) {
                        id = 2131296472;
                        HorizontalScrollView containerView = (HorizontalScrollView) ViewFinder.findChildViewById(view, 2131296472);
                        if (containerView != null) {
                            id = 2131296474;
                            TextView tv_tab = (TextView) ViewFinder.findChildViewById(view, 2131296474);
                            if (tv_tab != null) {
                                id = 2131296477;
                                TextView tv_built = (TextView) ViewFinder.findChildViewById(view, 2131296477);
                                if (tv_built != null) {
                                    id = 2131296478;
                                    ScrollView svCategories = (ScrollView) ViewFinder.findChildViewById(view, 2131296478);
                                    if (svCategories != null) {
                                        id = 2131296479;
                                        TextView tvCategoryTitle = (TextView) ViewFinder.findChildViewById(view, 2131296479);
                                        if (tvCategoryTitle != null) {
                                            id = 2131296480;
                                            ProgressBar pbCategories = (ProgressBar) ViewFinder.findChildViewById(view, 2131296480);
                                            if (pbCategories != null) {
                                                id = 2131296481;
                                                RecyclerView rvCards = (RecyclerView) ViewFinder.findChildViewById(view, 2131296481);
                                                if (rvCards != null) {
                                                    id = 2131296482;
                                                    SwipeRefreshLayout srCards = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, 2131296482);
                                                    if (srCards != null) {
                                                        id = 2131296483;
                                                        ProgressBar pbCards = (ProgressBar) ViewFinder.findChildViewById(view, 2131296483);
                                                        if (pbCards != null) {
                                                            id = 2131296486;
                                                            TextView tvCards = (TextView) ViewFinder.findChildViewById(view, 2131296486);
                                                            if (tvCards != null) {
                                                                id = 2131296504;
                                                                Button btGoToCalendars = (Button) ViewFinder.findChildViewById(view, 2131296504);
                                                                if (btGoToCalendars != null) {
                                                                    id = 2131296505;
                                                                    ImageButton imageButton = (ImageButton) ViewFinder.findChildViewById(view, 2131296505);
                                                                    if (imageButton != null) {
                                                                        id = 2131296506;
                                                                        ProgressBar progressBar3 = (ProgressBar) ViewFinder.findChildViewById(view, 2131296506);
                                                                        if (progressBar3 != null) {
                                                                            id = 2131296507;
                                                                            Button btnClaimFlow = (Button) ViewFinder.findChildViewById(view, 2131296507);
                                                                            if (btnClaimFlow != null) {
                                                                                id = 2131296509;
                                                                                Button tertiaryButton = (Button) ViewFinder.findChildViewById(view, 2131296509);
                                                                                if (tertiaryButton != null) {
                                                                                    // Reached only when all nineteen lookups succeeded;
                                                                                    // the inflated view itself becomes rootLayout.
                                                                                    return new ListLayoutBinding(
                                                                                            (LinearLayout) view,
                                                                                            leadingView,
                                                                                            headerLayout,
                                                                                            searchField,
                                                                                            contentLayout,
                                                                                            containerView,
                                                                                            tv_tab,
                                                                                            tv_built,
                                                                                            svCategories,
                                                                                            tvCategoryTitle,
                                                                                            pbCategories,
                                                                                            rvCards,
                                                                                            srCards,
                                                                                            pbCards,
                                                                                            tvCards,
                                                                                            btGoToCalendars,
                                                                                            imageButton,
                                                                                            progressBar3,
                                                                                            btnClaimFlow,
                                                                                            tertiaryButton
                                                                                    );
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
        // Any null in the chain falls through to here. getResourceName turns the last attempted
        // numeric id into its resource name for the message, and throws
        // Resources.NotFoundException instead if the id is unknown to the resources.
        String resourceName = view.getResources().getResourceName(id);
        // The exception is raised explicitly with the resource name appended, and no binding
        // object exists because the constructor never ran.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Same pattern as inflateList for a second layout whose root must be a ScrollView. It checks
     * twenty ids in order, keeps nineteen of the views, and builds through the first constructor.
     */
    public static ListLayoutBinding inflateItem(LayoutInflater inflater, android.widget.FrameLayout parent) {
        View view = inflater.inflate(2131427426, parent, false);
        // As in inflateList, the view joins parent before the lookups, so a failure leaves it
        // there.
        parent.addView(view);
        // Each id is assigned before its lookup, so the message at the end names the first view
        // that was not found.
        int id = 2131296371;
        LinearLayout rootLayout = (LinearLayout) ViewFinder.findChildViewById(view, 2131296371);
        if (rootLayout != null) {
            id = 2131296372;
            TextView titleText = (TextView) ViewFinder.findChildViewById(view, 2131296372);
            if (titleText != null) {
                id = 2131296373;
                // The view at this id is cast to RadioButton and later stored in the progressBar
                // field.
                RadioButton progressBar = (RadioButton) ViewFinder.findChildViewById(view, 2131296373);
                if (progressBar != null) {
                    id = 2131296374;
                    TextView subtitleText = (TextView) ViewFinder.findChildViewById(view, 2131296374);
                    if (subtitleText != null) {
                        id = 2131296375;
                        Button primaryButton = (Button) ViewFinder.findChildViewById(view, 2131296375);
                        if (primaryButton != null) {
                            id = 2131296376;
                            LinearLayout headerLayout = (LinearLayout) ViewFinder.findChildViewById(view, 2131296376);
                            if (headerLayout != null) {
                                id = 2131296377;
                                TextView bodyText = (TextView) ViewFinder.findChildViewById(view, 2131296377);
                                if (bodyText != null) {
                                    id = 2131296378;
                                    LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(view, 2131296378);
                                    if (contentLayout != null) {
                                        id = 2131296379;
                                        LinearLayout leadingView = (LinearLayout) ViewFinder.findChildViewById(view, 2131296379);
                                        if (leadingView != null) {
                                            id = 2131296380;
                                            TextView statusText = (TextView) ViewFinder.findChildViewById(view, 2131296380);
                                            if (statusText != null) {
                                                id = 2131296381;
                                                Button secondaryButton = (Button) ViewFinder.findChildViewById(view, 2131296381);
                                                if (secondaryButton != null) {
                                                    id = 2131296382;
                                                    ProgressBar loadingBar = (ProgressBar) ViewFinder.findChildViewById(view, 2131296382);
                                                    if (loadingBar != null) {
                                                        id = 2131296383;
                                                        RadioGroup footerBar = (RadioGroup) ViewFinder.findChildViewById(view, 2131296383);
                                                        if (footerBar != null) {
                                                            // The lookup still advances id, so if this view is
                                                            // absent the exception names this id and inflateItem
                                                            // throws even though the result is never stored.
                                                            id = 2131296384;
                                                            // Required by the layout, but not kept in the binding
                                                            if ((TextView) ViewFinder.findChildViewById(view, 2131296384) != null) {
                                                                id = 2131296385;
                                                                RadioButton trailingView = (RadioButton) ViewFinder.findChildViewById(view, 2131296385);
                                                                if (trailingView != null) {
                                                                    id = 2131296386;
                                                                    LinearLayout searchField = (LinearLayout) ViewFinder.findChildViewById(view, 2131296386);
                                                                    if (searchField != null) {
                                                                        id = 2131296387;
                                                                        TextView listView = (TextView) ViewFinder.findChildViewById(view, 2131296387);
                                                                        if (listView != null) {
                                                                            id = 2131296388;
                                                                            LinearLayout containerView = (LinearLayout) ViewFinder.findChildViewById(view, 2131296388);
                                                                            if (containerView != null) {
                                                                                id = 2131296389;
                                                                                TextView refreshLayout = (TextView) ViewFinder.findChildViewById(view, 2131296389);
                                                                                if (refreshLayout != null) {
                                                                                    id = 2131296390;
                                                                                    Button tertiaryButton = (Button) ViewFinder.findChildViewById(view, 2131296390);
                                                                                    if (tertiaryButton != null) {
                                                                                        // The inflated root is passed as contentScroll
                                                                                        // rather than rootLayout; the rootLayout argument is
                                                                                        // the first child looked up.
                                                                                        return new ListLayoutBinding(
                                                                                                (ScrollView) view,
                                                                                                rootLayout,
                                                                                                titleText,
                                                                                                progressBar,
                                                                                                subtitleText,
                                                                                                primaryButton,
                                                                                                headerLayout,
                                                                                                bodyText,
                                                                                                contentLayout,
                                                                                                leadingView,
                                                                                                statusText,
                                                                                                secondaryButton,
                                                                                                loadingBar,
                                                                                                footerBar,
                                                                                                trailingView,
                                                                                                searchField,
                                                                                                listView,
                                                                                                containerView,
                                                                                                refreshLayout,
                                                                                                tertiaryButton
                                                                                        );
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
        // Same failure path as inflateList: id names the first view whose lookup returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
