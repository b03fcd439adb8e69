/*
 * One class with untyped public fields serves two unrelated roles. inflateInGroup and
 * inflateInFrame inflate two different layouts and store their views, or bindings of sub-views, in
 * the fields. putMetadata and build instead treat the same fields as properties of an h0.h_2 being
 * assembled. The meaning and runtime type of each field therefore depend on which path filled it.
 * For example, secondContainer is a LinearLayout after either inflate method but must be a HashMap
 * for putMetadata and build. Callers must cast according to the path that created the instance.
 */
package app.ui.binding;

import app.booking3.MessagingHelper;

import app.fragment.ResourceUtils;

import app.update.ViewUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public final class ListingBinding {
    // The same untyped fields hold either inflated views or the properties of an event under construction.
    public Object rootView;
    /**
     * In the builder role, rootView holds transportName and secondText holds encodedPayload.
     * headerBinding holds eventMillis, firstContainer holds uptimeMillis, and secondContainer
     * holds autoMetadata, all of which are required. The remaining fields carry the optional
     * Integer, String, byte[] and ArrayList arguments that build passes to h0.h_2, possibly null.
     */
    public Object firstContainer;
    public Object firstText;
    public Object secondContainer;
    public Object primaryButton;
    public Object secondText;
    public Object headerBinding;
    public Object progressBar;
    public Object statusBinding;
    public Object thirdText;
    public Object actionBinding;
    public Object detailBinding;
    /**
     * The listing screen's form as StationInfoPanel reads it: its list section (a
     * ListSectionBinding) and its two-button row (an app.layouts.ButtonRowBinding). Neither
     * inflate method fills them; they stay null on the other paths.
     */
    public Object section;
    public Object buttonRow;

    /**
     * Follows the usual inflate, add and look-up chain. Unlike RoomDetailBinding, it sets id just
     * before each lookup, so whatever fails last is already recorded when the chain falls through
     * to the throw. Four of the found views are not stored directly: they are wrapped by the bind
     * methods of TwoLineItemBinding (twice), ScreenBinding2 and MessagingHelper.
     */
    public static ListingBinding inflateInGroup(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(2131427461, viewGroup, false);
        viewGroup.addView(inflate);
        // Preset to the first lookup, so that a null here reports this id without any else branch.
        int id = 2131297249;
        View itemView = ViewUtils.findChildViewById(inflate, 2131297249);
        if (itemView != null) {
            // bind runs as soon as the view is found, before the remaining lookups. Any failure
            // inside bind therefore surfaces before the later outer views are checked.
            TwoLineItemBinding twoLineItemBinding = TwoLineItemBinding.bindPrimary(itemView);
            id = 2131297257;
            View bodyView = ViewUtils.findChildViewById(inflate, 2131297257);
            if (bodyView != null) {
                ScreenBinding2 screenBinding2 = ScreenBinding2.bind(bodyView);
                id = 2131297258;
                LinearLayout linearLayout = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131297258);
                if (linearLayout != null) {
                    id = 2131297259;
                    View helperView = ViewUtils.findChildViewById(inflate, 2131297259);
                    if (helperView != null) {
                        MessagingHelper messagingHelper = MessagingHelper.bindWithMessage(helperView);
                        id = 2131297260;
                        TextView textView = (TextView) ViewUtils.findChildViewById(inflate, 2131297260);
                        if (textView != null) {
                            id = 2131297261;
                            LinearLayout linearLayout2 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131297261);
                            if (linearLayout2 != null) {
                                id = 2131297269;
                                // This one is kept as a raw View with no binding, and it ends up
                                // in the thirdText field.
                                View plainView = ViewUtils.findChildViewById(inflate, 2131297269);
                                if (plainView != null) {
                                    id = 2131297271;
                                    View secondItemView = ViewUtils.findChildViewById(inflate, 2131297271);
                                    if (secondItemView != null) {
                                        TwoLineItemBinding secondItemBinding = TwoLineItemBinding.bindPrimary(secondItemView);
                                        id = 2131297278;
                                        Button button = (Button) ViewUtils.findChildViewById(inflate, 2131297278);
                                        if (button != null) {
                                            id = 2131297280;
                                            LinearLayout linearLayout3 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131297280);
                                            if (linearLayout3 != null) {
                                                id = 2131297281;
                                                TextView textView2 = (TextView) ViewUtils.findChildViewById(inflate, 2131297281);
                                                if (textView2 != null) {
                                                    // The layout's root must be a ScrollView, otherwise
                                                    // this cast throws.
                                                    ScrollView scrollView = (ScrollView) inflate;
                                                    ListingBinding binding = new ListingBinding();
                                                    // The mapping does not follow the field names.
                                                    // progressBar receives the ScreenBinding2,
                                                    // headerBinding receives the first
                                                    // TwoLineItemBinding, thirdText receives the plain
                                                    // View, and detailBinding receives a LinearLayout.
                                                    binding.rootView = scrollView;
                                                    binding.headerBinding = twoLineItemBinding;
                                                    binding.progressBar = screenBinding2;
                                                    binding.firstContainer = linearLayout;
                                                    binding.statusBinding = messagingHelper;
                                                    binding.firstText = textView;
                                                    binding.secondContainer = linearLayout2;
                                                    binding.thirdText = plainView;
                                                    binding.actionBinding = secondItemBinding;
                                                    binding.primaryButton = button;
                                                    binding.detailBinding = linearLayout3;
                                                    binding.secondText = textView2;
                                                    return binding;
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
        // Reached from any level of the chain. id still holds the value set just before the lookup
        // that returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    /**
     * Same pattern as inflateInGroup, but for a different layout with only plain views and no
     * nested bindings. The id of each lookup is recorded before it runs, so the message names the
     * missing one.
     */
    public static ListingBinding inflateInFrame(LayoutInflater layoutInflater, FrameLayout frameLayout) {
        View inflate = layoutInflater.inflate(2131427447, frameLayout, false);
        frameLayout.addView(inflate);
        int id = 2131296807;
        TextView textView = (TextView) ViewUtils.findChildViewById(inflate, 2131296807);
        if (textView != null) {
            id = 2131296808;
            TextView textView2 = (TextView) ViewUtils.findChildViewById(inflate, 2131296808);
            if (textView2 != null) {
                id = 2131296809;
                LinearLayout linearLayout = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296809);
                if (linearLayout != null) {
                    id = 2131296810;
                    ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(inflate, 2131296810);
                    if (progressBar != null) {
                        id = 2131296811;
                        Button button = (Button) ViewUtils.findChildViewById(inflate, 2131296811);
                        if (button != null) {
                            id = 2131296812;
                            TextView textView3 = (TextView) ViewUtils.findChildViewById(inflate, 2131296812);
                            if (textView3 != null) {
                                id = 2131296813;
                                Button button2 = (Button) ViewUtils.findChildViewById(inflate, 2131296813);
                                if (button2 != null) {
                                    id = 2131296814;
                                    Button button3 = (Button) ViewUtils.findChildViewById(inflate, 2131296814);
                                    if (button3 != null) {
                                        id = 2131296815;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296815);
                                        if (linearLayout2 != null) {
                                            id = 2131296816;
                                            EditText editText = (EditText) ViewUtils.findChildViewById(inflate, 2131296816);
                                            if (editText != null) {
                                                id = 2131296817;
                                                Button button4 = (Button) ViewUtils.findChildViewById(inflate, 2131296817);
                                                if (button4 != null) {
                                                    // As in inflateInGroup, the root is assumed to be a
                                                    // ScrollView.
                                                    ScrollView scrollView = (ScrollView) inflate;
                                                    ListingBinding binding = new ListingBinding();
                                                    binding.rootView = scrollView;
                                                    binding.firstText = textView;
                                                    binding.secondText = textView2;
                                                    binding.firstContainer = linearLayout;
                                                    binding.progressBar = progressBar;
                                                    binding.primaryButton = button;
                                                    // The mapping differs from inflateInGroup. Here
                                                    // headerBinding is a TextView, statusBinding and
                                                    // thirdText are Buttons, detailBinding is an
                                                    // EditText and actionBinding is a Button. Code that
                                                    // reads a field must know which factory made the
                                                    // instance.
                                                    binding.headerBinding = textView3;
                                                    binding.statusBinding = button2;
                                                    binding.thirdText = button3;
                                                    binding.secondContainer = linearLayout2;
                                                    binding.detailBinding = editText;
                                                    binding.actionBinding = button4;
                                                    return binding;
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
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    /**
     * Requires secondContainer to already hold the autoMetadata HashMap, since nothing here
     * creates one. A duplicate key replaces the earlier value. If secondContainer holds a view
     * from an inflate method, the cast throws ClassCastException before the null check.
     */
    public void putMetadata(String key, String value) {
        HashMap map = (HashMap) this.secondContainer;
        if (map != null) {
            map.put(key, value);
            return;
        }
        // The message names the property by its builder name, autoMetadata, not by the field that
        // stores it.
        throw new IllegalStateException("Property \"autoMetadata\" has not been set");
    }

    // Builds the event from the stored properties, listing every required one that is missing.
    public h0.h_2 build() {
        // Each missing required property is appended with a leading space. For example, if only
        // rootView and headerBinding are null, missing becomes " transportName eventMillis". The
        // error then reads "Missing required properties: transportName eventMillis".
        String properties = "";
        if ((String) this.rootView == null) {
            properties = " transportName";
        }
        String missing;
        // The cast runs before the null check. A value of the wrong type throws ClassCastException
        // instead of being listed as missing.
        if ((com.google.android.datatransport.runtime.EncodedPayload) this.secondText == null) {
            missing = properties.concat(" encodedPayload");
        } else {
            missing = properties;
        }
        if ((Long) this.headerBinding == null) {
            missing = ResourceUtils.concat(missing, " eventMillis");
        }
        if ((Long) this.firstContainer == null) {
            missing = ResourceUtils.concat(missing, " uptimeMillis");
        }
        if ((HashMap) this.secondContainer == null) {
            missing = ResourceUtils.concat(missing, " autoMetadata");
        }
        // Only the five required properties are checked. The optional ones go to h0.h_2 as they
        // are, null included.
        if (missing.isEmpty()) {
            // The argument order is fixed by h0.h_2's constructor. Each cast must match the type
            // the builder stored, or construction fails with ClassCastException.
            return new h0.h_2((String) this.rootView, (Integer) this.firstText, (com.google.android.datatransport.runtime.EncodedPayload) this.secondText, (Long) this.headerBinding, (Long) this.firstContainer, (HashMap) this.secondContainer, (Integer) this.progressBar, (String) this.primaryButton, (byte[]) this.statusBinding, (byte[]) this.thirdText, (ArrayList) this.actionBinding, (String) this.detailBinding);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    /**
     * Valid only for instances made by one of the inflate methods. On a builder instance, rootView
     * holds a String and this cast throws.
     */
    public ScrollView getRoot() {
        return (ScrollView) this.rootView;
    }

    /**
     * The rating form as app.ui2.CacheEditor's form role reads it: the row that takes the five
     * level buttons, the comment field and the secondary, tertiary and extra buttons (beside
     * primaryButton). Neither inflate method fills them; they stay null on the other paths.
     */
    public Object levelRow;
    public Object inputField;
    public Object secondaryButton;
    public Object tertiaryButton;
    public Object extraButton;
}
