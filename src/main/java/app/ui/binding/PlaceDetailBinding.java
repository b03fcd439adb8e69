/*
 * Holds the views of a layout rooted at a FrameLayout, one region of which is an included
 * sub-layout wrapped in a VenueBinding. inflate attaches the layout to the given frame and first
 * resolves the included view and its three inner children, binding the last one through
 * ControlPanelBinding. Only after that does it look up the outer views in a fixed order. A missing
 * inner view is reported with the include's Resources and a missing outer view with the root's,
 * and either case aborts without returning a binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.update.VenueBinding;

import app.update.ViewUtils;

import place.psycho.prototype.frameworks.ui.catalog.PlaceFactsLayout;
import place.psycho.prototype.frameworks.ui.catalog.RoomPhotoFrame;

public final class PlaceDetailBinding {
    public final FrameLayout rootFrame;

    /** The inflated root (ViewBinding's getRoot), the same view as rootFrame. */
    public FrameLayout getRoot() {
        return rootFrame;
    }
    /**
     * Wraps the included region's root LinearLayout, two of its child layouts and a
     * ControlPanelBinding built from its third child.
     */
    public final VenueBinding includedBinding;
    public final LinearLayout headerLayout;
    public final TextView titleText;
    public final LinearLayout detailsLayout;
    public final PlaceFactsLayout factsLayout;
    public final RoomPhotoFrame photoFrame;
    public final LinearLayout infoLayout;
    public final TextView priceText;
    public final FrameLayout mapFrame;
    public final LinearLayout actionLayout;
    public final Button bookButton;
    public final NestedScrollView scrollView;
    public final TextView ratingText;
    public final TextView reviewText;
    public final TextView addressText;

    /**
     * Fields are assigned by position. Five LinearLayout or FrameLayout parameters and five
     * TextViews share types, so a reordering would compile and mis-wire the views.
     */
    public PlaceDetailBinding(FrameLayout frameLayout, VenueBinding outlineRootsIncludeBorderedPictureBinding, LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, PlaceFactsLayout placeFactsLayout, RoomPhotoFrame roomPhotoFrame, LinearLayout linearLayout3, TextView textView2, FrameLayout frameLayout2, LinearLayout linearLayout4, Button button, NestedScrollView nestedScrollView, TextView textView3, TextView textView4, TextView textView5) {
        this.rootFrame = frameLayout;
        this.includedBinding = outlineRootsIncludeBorderedPictureBinding;
        this.headerLayout = linearLayout;
        this.titleText = textView;
        this.detailsLayout = linearLayout2;
        this.factsLayout = placeFactsLayout;
        this.photoFrame = roomPhotoFrame;
        this.infoLayout = linearLayout3;
        this.priceText = textView2;
        this.mapFrame = frameLayout2;
        this.actionLayout = linearLayout4;
        this.bookButton = button;
        this.scrollView = nestedScrollView;
        this.ratingText = textView3;
        this.reviewText = textView4;
        this.addressText = textView5;
    }

    public static PlaceDetailBinding inflate(LayoutInflater layoutInflater, FrameLayout frameLayout) {
        // The frame supplies layout params for the inflated root, and the view is attached
        // explicitly on the next line.
        View inflate = layoutInflater.inflate(2131427448, frameLayout, false);
        // Attached before validation, so the frame keeps the view even when a later lookup throws.
        frameLayout.addView(inflate);
        int id;
        // Everything after this is nested under the include's null check. If it is missing, only
        // id is set and the throw at the end reports it.
        View outlineView = ViewUtils.findChildViewById(inflate, 2131296846);
        if (outlineView != null) {
            // Views missing inside the included layout are reported through that layout's resources.
            int innerId;
            // These three lookups search inside outlineView rather than the whole inflated tree,
            // so they only match children of the include.
            LinearLayout linearLayout = (LinearLayout) ViewUtils.findChildViewById(outlineView, 2131296847);
            if (linearLayout != null) {
                LinearLayout linearLayout2 = (LinearLayout) ViewUtils.findChildViewById(outlineView, 2131296859);
                if (linearLayout2 != null) {
                    View statusBarView = ViewUtils.findChildViewById(outlineView, 2131296862);
                    if (statusBarView != null) {
                        // The included binding is fully built before any outer view is checked. If
                        // the include's root is not a LinearLayout, the cast throws here.
                        VenueBinding outlineRootsIncludeBorderedPictureBinding = new VenueBinding((LinearLayout) outlineView, linearLayout, linearLayout2, ControlPanelBinding.bind(statusBarView));
                        // From here on, lookups return to the whole inflated tree, in the same
                        // order as the constructor's parameters.
                        LinearLayout linearLayout3 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296848);
                        if (linearLayout3 != null) {
                            TextView textView = (TextView) ViewUtils.findChildViewById(inflate, 2131296849);
                            if (textView != null) {
                                LinearLayout linearLayout4 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296850);
                                if (linearLayout4 != null) {
                                    PlaceFactsLayout placeFactsLayout = (PlaceFactsLayout) ViewUtils.findChildViewById(inflate, 2131296851);
                                    if (placeFactsLayout != null) {
                                        RoomPhotoFrame roomPhotoFrame = (RoomPhotoFrame) ViewUtils.findChildViewById(inflate, 2131296852);
                                        if (roomPhotoFrame != null) {
                                            LinearLayout linearLayout5 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296853);
                                            if (linearLayout5 != null) {
                                                TextView textView2 = (TextView) ViewUtils.findChildViewById(inflate, 2131296854);
                                                if (textView2 != null) {
                                                    FrameLayout frameLayout2 = (FrameLayout) ViewUtils.findChildViewById(inflate, 2131296855);
                                                    if (frameLayout2 != null) {
                                                        LinearLayout linearLayout6 = (LinearLayout) ViewUtils.findChildViewById(inflate, 2131296856);
                                                        if (linearLayout6 != null) {
                                                            Button button = (Button) ViewUtils.findChildViewById(inflate, 2131296857);
                                                            if (button != null) {
                                                                NestedScrollView nestedScrollView = (NestedScrollView) ViewUtils.findChildViewById(inflate, 2131296858);
                                                                if (nestedScrollView != null) {
                                                                    TextView textView3 = (TextView) ViewUtils.findChildViewById(inflate, 2131296860);
                                                                    if (textView3 != null) {
                                                                        TextView textView4 = (TextView) ViewUtils.findChildViewById(inflate, 2131296861);
                                                                        if (textView4 != null) {
                                                                            // This id lies outside the run used by the other
                                                                            // outer views, so its else branch must carry the
                                                                            // same out-of-range value.
                                                                            TextView textView5 = (TextView) ViewUtils.findChildViewById(inflate, 2131297067);
                                                                            if (textView5 != null) {
                                                                                // Reached only when every inner and outer view is
                                                                                // present. The root is cast to FrameLayout, which
                                                                                // throws if the layout's root has another type.
                                                                                return new PlaceDetailBinding((FrameLayout) inflate, outlineRootsIncludeBorderedPictureBinding, linearLayout3, textView, linearLayout4, placeFactsLayout, roomPhotoFrame, linearLayout5, textView2, frameLayout2, linearLayout6, button, nestedScrollView, textView3, textView4, textView5);
                                                                            }
                                                                            id = 2131297067;
                                                                        } else {
                                                                            id = 2131296861;
                                                                        }
                                                                    } else {
                                                                        id = 2131296860;
                                                                    }
                                                                } else {
                                                                    id = 2131296858;
                                                                }
                                                            } else {
                                                                id = 2131296857;
                                                            }
                                                        } else {
                                                            id = 2131296856;
                                                        }
                                                    } else {
                                                        id = 2131296855;
                                                    }
                                                } else {
                                                    id = 2131296854;
                                                }
                                            } else {
                                                id = 2131296853;
                                            }
                                        } else {
                                            id = 2131296852;
                                        }
                                    } else {
                                        id = 2131296851;
                                    }
                                } else {
                                    id = 2131296850;
                                }
                            } else {
                                id = 2131296849;
                            }
                        } else {
                            id = 2131296848;
                        }
                        // Outer-view failures throw from inside this branch, so they never reach
                        // the include's throw below. Their id is resolved through the root's
                        // Resources.
                        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
                    } else {
                        // The inner else branches set innerId rather than id, which keeps include
                        // failures separate from outer-view failures.
                        innerId = 2131296862;
                    }
                } else {
                    innerId = 2131296859;
                }
            } else {
                innerId = 2131296847;
            }
            // Resolves the failed inner id through the include view's Resources.
            throw new NullPointerException("Missing required view with ID: ".concat(outlineView.getResources().getResourceName(innerId)));
        } else {
            // The include itself was not found, so none of its children or any outer view was
            // searched.
            id = 2131296846;
        }
        // Reached only when the include is missing. The message names the include's own id.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    /**
     * Returns the same FrameLayout that inflate attached to the caller's frame.
     */
    public final FrameLayout getRootFrame() {
        return this.rootFrame;
    }
}
