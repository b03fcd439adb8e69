/*
 * Holds references to thirteen parts of one panel whose root is a ScrollView, including a nested
 * ControlPanelBinding for an included section. There is no inflate or lookup here, so whoever
 * builds it must find every view and pass them all in.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ToolbarPanelBinding {
    public final ScrollView scrollRoot;
    public final FrameLayout containerFrame;
    public final Button primaryButton;
    public final ImageView imageView;
    public final Button secondaryButton;
    public final LinearLayout contentLayout;
    public final TextView titleText;
    public final ControlPanelBinding headerBinding;
    public final ImageButton closeButton;
    public final TextView subtitleText;
    public final LinearLayout footerLayout;
    public final TextView footerText;
    public final TextView counterText;

    /**
     * Fields are assigned by parameter position, and the parameter tabRootBinding is stored as
     * headerBinding. Two LinearLayouts, two Buttons and four TextViews share types, so an order
     * mistake compiles and silently wires the wrong view.
     */
    public ToolbarPanelBinding(ScrollView scrollView, FrameLayout frameLayout, Button button, ImageView imageView, Button button2, LinearLayout linearLayout, TextView textView, ControlPanelBinding tabRootBinding, ImageButton imageButton, TextView textView2, LinearLayout linearLayout2, TextView textView3, TextView textView4) {
        this.scrollRoot = scrollView;
        this.containerFrame = frameLayout;
        this.primaryButton = button;
        this.imageView = imageView;
        this.secondaryButton = button2;
        this.contentLayout = linearLayout;
        this.titleText = textView;
        this.headerBinding = tabRootBinding;
        this.closeButton = imageButton;
        this.subtitleText = textView2;
        this.footerLayout = linearLayout2;
        this.footerText = textView3;
        this.counterText = textView4;
    }
}
