/*
 * Holds the root LinearLayout of one inflated layout and 24 of its child views, so callers can
 * reach each view through a public final field. inflate() inflates the layout and adds it to the
 * given FrameLayout. It then looks up every required child by a fixed id, in a fixed order, and
 * passes them to the constructor only when all of them are found. The first lookup that returns
 * null stops the chain. The method then throws with the resource name of that id, so a partly
 * built binding is never returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.update.ViewUtils;

/**
 * Its only state is the set of references filled once by the constructor. No method here changes
 * them after construction.
 */
public final class RoomDetailBinding {
    /**
     * This is the inflated layout itself rather than a child, because inflate() casts the inflated
     * view to LinearLayout before passing it in.
     */
    public final LinearLayout rootLayout;
    public final Button firstButton;
    public final TextView firstText;
    public final Button secondButton;
    public final TextView secondText;
    public final TextView thirdText;
    public final Button thirdButton;
    public final Button fourthButton;
    public final TextView fourthText;
    public final LinearLayout firstContainer;
    public final LinearLayout secondContainer;
    public final LinearLayout thirdContainer;
    public final TextView fifthText;
    public final ProgressBar progressBar;
    public final TextView sixthText;
    public final Button fifthButton;
    public final Button sixthButton;
    public final LinearLayout fourthContainer;
    public final TextView seventhText;
    public final TextView eighthText;
    public final LinearLayout fifthContainer;
    public final LinearLayout sixthContainer;
    public final EditText inputField;
    public final ScrollView scrollView;
    public final Button seventhButton;

    /**
     * Fields are assigned strictly by parameter position. Many parameters share a type (seven
     * Buttons, eight TextViews, seven LinearLayouts), so swapping two of them still compiles but
     * wires the wrong views. Callers must keep the exact order used in inflate().
     */
    public RoomDetailBinding(LinearLayout linearLayout, Button button, TextView textView, Button button2, TextView textView2, TextView textView3, Button button3, Button button4, TextView textView4, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, TextView textView5, ProgressBar progressBar, TextView textView6, Button button5, Button button6, LinearLayout linearLayout5, TextView textView7, TextView textView8, LinearLayout linearLayout6, LinearLayout linearLayout7, EditText editText, ScrollView scrollView, Button button7) {
        this.rootLayout = linearLayout;
        this.firstButton = button;
        this.firstText = textView;
        this.secondButton = button2;
        this.secondText = textView2;
        this.thirdText = textView3;
        this.thirdButton = button3;
        this.fourthButton = button4;
        this.fourthText = textView4;
        this.firstContainer = linearLayout2;
        this.secondContainer = linearLayout3;
        this.thirdContainer = linearLayout4;
        this.fifthText = textView5;
        this.progressBar = progressBar;
        this.sixthText = textView6;
        this.fifthButton = button5;
        this.sixthButton = button6;
        this.fourthContainer = linearLayout5;
        this.seventhText = textView7;
        this.eighthText = textView8;
        this.fifthContainer = linearLayout6;
        this.sixthContainer = linearLayout7;
        this.inputField = editText;
        this.scrollView = scrollView;
        this.seventhButton = button7;
    }

    public static RoomDetailBinding inflate(LayoutInflater layoutInflater, FrameLayout frameLayout) {
        // With attachToRoot set to false, the frame is used only to generate layout params for the
        // inflated root. The view is returned unattached, which is why the next line adds it
        // explicitly.
        View inflate = layoutInflater.inflate(2131427429, frameLayout, false);
        // The view is added before any lookup runs. If a later lookup fails and the method throws,
        // the frame still holds the inflated view.
        frameLayout.addView(inflate);
        // This is assigned only on the failure paths. Each else branch stores the id of the lookup
        // that returned null, and the throw at the end reads it.
        int id;
        // Each lookup is nested inside the previous null check, so the search stops at the first
        // missing view and later ids are never looked up. A found view of a different class fails
        // the cast with ClassCastException instead of reaching the missing-view message.
        Button button = (Button) ViewUtils.findChildViewById(inflate, 2131296932);
        if (button != null) {
            TextView textView = (TextView) ViewUtils.findChildViewById(inflate, 2131296933);
            if (textView != null) {
                Button button2 = (Button) ViewUtils.findChildViewById(inflate, 2131296934);
                if (button2 != null) {
                    TextView textView2 = (TextView) ViewUtils.findChildViewById(inflate, 2131296935);
                    if (textView2 != null) {
                        TextView textView3 = (TextView) ViewUtils.findChildViewById(inflate, 2131296936);
                        if (textView3 != null) {
                            Button button3 = (Button) ViewUtils.findChildViewById(inflate, 2131296937);
                            if (button3 != null) {
                                Button button4 = (Button) ViewUtils.findChildViewById(inflate, 2131296938);
                                if (button4 != null) {
                                    TextView textView4 = (TextView) ViewUtils.findChildViewById(inflate, 2131296939);
                                    if (textView4 != null) {
                                        LinearLayout linearLayout = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296940);
                                        if (linearLayout != null) {
                                            LinearLayout linearLayout2 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296941);
                                            if (linearLayout2 != null) {
                                                LinearLayout linearLayout3 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296942);
                                                if (linearLayout3 != null) {
                                                    TextView textView5 = (TextView) ViewUtils.findChildViewById(inflate, 2131296943);
                                                    if (textView5 != null) {
                                                        ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(inflate, 2131296944);
                                                        if (progressBar != null) {
                                                            TextView textView6 = (TextView) ViewUtils.findChildViewById(inflate, 2131296945);
                                                            if (textView6 != null) {
                                                                Button button5 = (Button) ViewUtils.findChildViewById(inflate, 2131296946);
                                                                if (button5 != null) {
                                                                    Button button6 = (Button) ViewUtils.findChildViewById(inflate, 2131296947);
                                                                    if (button6 != null) {
                                                                        // The id sequence is not contiguous at this point.
                                                                        // Adding or removing a view therefore means editing
                                                                        // both its lookup and the matching else branch, so
                                                                        // that the reported id still names the right view.
                                                                        LinearLayout linearLayout4 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296951);
                                                                        if (linearLayout4 != null) {
                                                                            TextView textView7 = (TextView) ViewUtils.findChildViewById(inflate, 2131296952);
                                                                            if (textView7 != null) {
                                                                                TextView textView8 = (TextView) ViewUtils.findChildViewById(inflate, 2131296953);
                                                                                if (textView8 != null) {
                                                                                    LinearLayout linearLayout5 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296954);
                                                                                    if (linearLayout5 != null) {
                                                                                        LinearLayout linearLayout6 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296955);
                                                                                        if (linearLayout6 != null) {
                                                                                            EditText editText = (EditText) ViewUtils.findChildViewById(inflate, 2131296956);
                                                                                            if (editText != null) {
                                                                                                ScrollView scrollView = (ScrollView) ViewUtils.findChildViewById(inflate, 2131296957);
                                                                                                if (scrollView != null) {
                                                                                                    Button button7 = (Button) ViewUtils.findChildViewById(inflate, 2131296958);
                                                                                                    if (button7 != null) {
                                                                                                        // This is reached only when all 24 lookups succeed.
                                                                                                        // The local names are offset from the constructor's
                                                                                                        // parameters: the local linearLayout is passed as
                                                                                                        // linearLayout2 and becomes firstContainer, and the
                                                                                                        // local linearLayout4 ends up in fourthContainer.
                                                                                                        // The root cast to LinearLayout throws if the
                                                                                                        // layout's root is another type.
                                                                                                        return new RoomDetailBinding((LinearLayout) inflate, button, textView, button2, textView2, textView3, button3, button4, textView4, linearLayout, linearLayout2, linearLayout3, textView5, progressBar, textView6, button5, button6, linearLayout4, textView7, textView8, linearLayout5, linearLayout6, editText, scrollView, button7);
                                                                                                    }
                                                                                                    // This is reached when everything up to scrollView
                                                                                                    // was found but button7 was not. Every else below
                                                                                                    // follows the same rule for its own lookup. For
                                                                                                    // example, if inputField's lookup returns null, the
                                                                                                    // branch assigns 2131296956 and neither scrollView
                                                                                                    // nor button7 is searched.
                                                                                                    id = 2131296958;
                                                                                                } else {
                                                                                                    id = 2131296957;
                                                                                                }
                                                                                            } else {
                                                                                                id = 2131296956;
                                                                                            }
                                                                                        } else {
                                                                                            id = 2131296955;
                                                                                        }
                                                                                    } else {
                                                                                        id = 2131296954;
                                                                                    }
                                                                                } else {
                                                                                    id = 2131296953;
                                                                                }
                                                                            } else {
                                                                                id = 2131296952;
                                                                            }
                                                                        } else {
                                                                            id = 2131296951;
                                                                        }
                                                                    } else {
                                                                        id = 2131296947;
                                                                    }
                                                                } else {
                                                                    id = 2131296946;
                                                                }
                                                            } else {
                                                                id = 2131296945;
                                                            }
                                                        } else {
                                                            id = 2131296944;
                                                        }
                                                    } else {
                                                        id = 2131296943;
                                                    }
                                                } else {
                                                    id = 2131296942;
                                                }
                                            } else {
                                                id = 2131296941;
                                            }
                                        } else {
                                            id = 2131296940;
                                        }
                                    } else {
                                        id = 2131296939;
                                    }
                                } else {
                                    id = 2131296938;
                                }
                            } else {
                                id = 2131296937;
                            }
                        } else {
                            id = 2131296936;
                        }
                    } else {
                        id = 2131296935;
                    }
                } else {
                    id = 2131296934;
                }
            } else {
                id = 2131296933;
            }
        } else {
            id = 2131296932;
        }
        // The failure is reported as a NullPointerException whose message ends with the resource
        // name of the failed id, taken from the inflated view's Resources. If that id has no entry
        // there, getResourceName throws Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }
}
