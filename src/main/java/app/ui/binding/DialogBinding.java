/*
 * Wraps a set of views or objects in eight Object-typed fields whose meaning depends on which of
 * four constructors built the instance. inflate and bind build it from an inflated layout,
 * checking seven required children in order and throwing a NullPointerException that names the
 * first missing one. The other three constructors take an existing screen binding plus action or
 * callback objects, read a child view's Context, create a LayoutInflater, and apply typefaces,
 * heading flags or listeners. dpToPx casts the context field, so it only works on instances whose
 * context holds a Context.
 */
package app.ui.binding;

import app.booking3.MessagingHelper;

import app.booking5.ActionRef;
import app.booking5.DynamicProlongRequest;
import app.booking5.EventDispatcher;
import app.booking5.ReceiverFunctionAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.sequence.ActionHolder;

import app.helpers.AppHelpers;

import app.coroutine.AppUtils;

import app.support.ComplaintType;

import app.update.ViewUtils;

import app.views.ViewFinder;

public final class DialogBinding {

    /**
     * Holds the ScrollView root when built by bind; otherwise it holds the screen binding passed
     * to a constructor.
     */
    public final Object rootView;

    public final Object warnSocialLl;

    public final Object contentTextView;

    public final Object secondaryActionButton;

    /**
     * Holds a Context in the ScreenBinding2/ActionRef and FragmentMainBinding constructors, a
     * TextView when built by bind, and eventDispatcher3 in the six-argument constructor.
     */
    public final Object context;

    public final Object inflater;

    /**
     * Not final: bind's constructor stores the Space here and the six-argument constructor stores
     * ComplaintType.COMPLAINT, while the other two leave it null.
     */
    public Object popupWindow;

    public Object scrollView;

    /**
     * Cache of the model last rendered into the equipment section (ScreenRenderer compares the
     * next model against it before re-rendering).
     */
    public Object headerText;

    /**
     * The callback a picked ticket is handed to (an EventQueue; ActionClickListener3's default
     * kind invokes it with the TicketItem); null until a screen sets it.
     */
    public Object dataHolder;

    /** Views of a binding built by bind: the ScrollView root, the clickable status TextView, the
     * Space and the FrameLayout that serves as the drag pill. */
    public ScrollView getContent() {
        return (ScrollView) rootView;
    }

    public TextView getStatusText() {
        return (TextView) context;
    }

    public Space getMetaSpacer() {
        return (Space) popupWindow;
    }

    public FrameLayout getStatusPill() {
        return (FrameLayout) secondaryActionButton;
    }

    /**
     * With attachToParent false, parent is not added to, so it may be null; with true, a null
     * parent throws.
     */
    public static DialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131427427, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogBinding bind(View rootView) {
        // id tracks the lookup in progress, so the exception below names the first of the seven
        // children that is missing.
        int id = 2131297218;
        Button button = (Button) ViewFinder.findChildViewById(rootView, 2131297218);
        if (button != null) {
            id = 2131297219;
            FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, 2131297219);
            if (frameLayout != null) {
                id = 2131297220;
                TextView textView = (TextView) ViewFinder.findChildViewById(rootView, 2131297220);
                if (textView != null) {
                    id = 2131297221;
                    LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131297221);
                    if (linearLayout != null) {
                        id = 2131297222;
                        Button button2 = (Button) ViewFinder.findChildViewById(rootView, 2131297222);
                        if (button2 != null) {
                            id = 2131297223;
                            TextView textView2 = (TextView) ViewFinder.findChildViewById(rootView, 2131297223);
                            if (textView2 != null) {
                                id = 2131297224;
                                Space space = (Space) ViewFinder.findChildViewById(rootView, 2131297224);
                                if (space != null) {
                                    // The root must be a ScrollView or this cast throws
                                    // ClassCastException.
                                    return new DialogBinding(
                                            (ScrollView) rootView,
                                            button,
                                            frameLayout,
                                            textView,
                                            linearLayout,
                                            button2,
                                            textView2,
                                            space
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static void setTextOrHide(TextView textView, String text) {
        textView.setText(text);
        // Only null hides the view; any non-null string shows it, and setText runs first in either
        // case.
        textView.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5. For negative dp the truncation moves toward zero, so -3 dp gives -4.5 +
        // 0.5 = -4.
        return (int) (dp * ((Context) context).getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads the ScrollView out of screenBinding2.images, so that field must hold a ScrollView;
     * context and inflater are derived from it.
     */
    public DialogBinding(ScreenBinding2 screenBinding2, ActionRef actionRef, ActionRef additionalActionRef, EventDispatcher eventDispatcher) {
        this.rootView = screenBinding2;
        this.warnSocialLl = actionRef;
        this.contentTextView = additionalActionRef;
        this.secondaryActionButton = eventDispatcher;
        ScrollView rootView = (ScrollView) screenBinding2.images;
        context = rootView.getContext();
        inflater = LayoutInflater.from((Context) context);
        AppUtils.getAppComponent(rootView).applyTo(rootView);
        Typeface typeface = Typeface.DEFAULT;
        TextView reportSourceTextView = (TextView) screenBinding2.scrollObserver;
        // The scrollObserver text is made bold before both it and the loadJobs view are flagged as
        // headings through ViewUtils.setHeading.
        reportSourceTextView.setTypeface(typeface, Typeface.BOLD);
        ViewUtils.setHeading(reportSourceTextView, true);
        ViewUtils.setHeading((TextView) screenBinding2.loadJobs, true);
    }

    /**
     * Used only by bind. Views are spread over the Object fields with no link between field name
     * and view type, so the second Button goes into contentTextView and the Space into
     * popupWindow.
     */
    public DialogBinding(ScrollView root, Button button, FrameLayout frameLayout, TextView textView, LinearLayout linearLayout, Button button2, TextView textView2, Space space) {
        this.rootView = root;
        this.warnSocialLl = button;
        this.secondaryActionButton = frameLayout;
        this.context = textView;
        this.scrollView = linearLayout;
        this.contentTextView = button2;
        this.inflater = textView2;
        this.popupWindow = space;
    }

    /**
     * The root here is viewBinding.refreshLayout, and whether it is attached to a window decides
     * if an attach-state listener is registered.
     */
    public DialogBinding(FragmentMainBinding viewBinding, DynamicProlongRequest callback, DynamicProlongRequest callback2, ActionHolder actionHolder) {
        this.rootView = viewBinding;
        this.warnSocialLl = callback;
        this.contentTextView = callback2;
        this.secondaryActionButton = actionHolder;
        View rootView = viewBinding.rootView;
        context = rootView.getContext();
        inflater = LayoutInflater.from((Context) context);
        ViewUtils.setHeading(viewBinding.sectionSixTitle, true);
        if (!rootView.isAttachedToWindow()) {
            // Not attached yet: close any open popup instead of listening for attach events
            if (this.popupWindow != null) {
                ((PopupWindow) this.popupWindow).dismiss();
            }
            return;
        }
        // Once registered, the platform calls this listener on the view's later detach and any
        // re-attach.
        rootView.addOnAttachStateChangeListener(new app.fragment.AttachListener(rootView, this, 1));
    }

    /**
     * The first eventDispatcher is not stored; it is only handed to AppHelpers.bindDialogButtons
     * with scrollContainer. The local context shadows the field, which holds eventDispatcher3.
     */
    public DialogBinding(ScreenBinding2 screenBinding2, ActionRef actionRef, ReceiverFunctionAdapter adapter, EventDispatcher eventDispatcher, EventDispatcher eventDispatcher2, EventDispatcher eventDispatcher3) {
        this.rootView = screenBinding2;
        this.warnSocialLl = actionRef;
        this.contentTextView = adapter;
        this.secondaryActionButton = eventDispatcher2;
        this.context = eventDispatcher3;
        SwipeRefreshLayout rootView = (SwipeRefreshLayout) screenBinding2.scope;
        Context context = rootView.getContext();
        inflater = LayoutInflater.from(context);
        // In this configuration popupWindow holds ComplaintType.COMPLAINT rather than a window.
        popupWindow = ComplaintType.COMPLAINT;
        AppUtils.getAppComponent(rootView).applyTo(rootView);
        AppHelpers.INSTANCE.bindDialogButtons((MessagingHelper) screenBinding2.scrollContainer, eventDispatcher);
        // The typeface is fetched from the app component and applied to the images Button, which
        // also gets a click listener holding this instance.
        Typeface typeface = AppUtils.getAppComponent(rootView).getTypeface();
        ((Button) screenBinding2.images).setTypeface(typeface);
        ((Button) screenBinding2.images).setOnClickListener(new app.chat.ButtonClickListener(0, this));
    }
}
