/*
 * Inflates the form fragment layout into a given FrameLayout and collects its input, option,
 * helper, footer, progress and dialog views into one holder whose fields are all final. inflate
 * attaches the new tree to the parent and then calls bind, which looks up each required id in a
 * fixed order and throws on the first one that is absent. Every view is a direct lookup from the
 * root; unlike the main fragment binding, nothing here is delegated to a nested binding type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.R;
import app.update.ViewUtils;

public final class FragmentFormBinding {
  /**
   * The inflated root, cast to FrameLayout in bind, so the layout's top element must be a
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final CheckBox rememberCheckBox;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final TextView optionTitle;

  @NonNull
  public final TextView optionValue;

  @NonNull
  public final LinearLayout helperLayout;

  @NonNull
  public final TextView helperTitle;

  @NonNull
  public final TextView helperValue;

  @NonNull
  public final TextView helperNote;

  @NonNull
  public final Button helperButton;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView footerTitle;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Looked up under R.id.formContentScroll, so this is the one field whose id differs from its
   * name.
   */
  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final FrameLayout overlayLayout;

  @NonNull
  public final FrameLayout dialogLayout;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button dialogConfirmButton;

  @NonNull
  public final Button dialogCancelButton;

  @NonNull
  public final TextView dialogMessage;

  /**
   * Only assigns fields. The non-null guarantee comes from bind, which calls this constructor only
   * after every lookup has succeeded.
   */
  public FragmentFormBinding(@NonNull FrameLayout rootView, @NonNull TextView titleView,
      @NonNull EditText inputField, @NonNull CheckBox rememberCheckBox,
      @NonNull LinearLayout actionLayout, @NonNull Button primaryButton,
      @NonNull Button secondaryButton, @NonNull LinearLayout optionsLayout,
      @NonNull TextView optionTitle, @NonNull TextView optionValue,
      @NonNull LinearLayout helperLayout, @NonNull TextView helperTitle,
      @NonNull TextView helperValue, @NonNull TextView helperNote, @NonNull Button helperButton,
      @NonNull TextView errorTitle, @NonNull Button submitButton, @NonNull LinearLayout footerLayout,
      @NonNull TextView footerTitle, @NonNull Button cancelButton, @NonNull ProgressBar progressBar,
      @NonNull ScrollView contentScroll, @NonNull FrameLayout overlayLayout,
      @NonNull FrameLayout dialogLayout, @NonNull TextView dialogTitle,
      @NonNull Button dialogConfirmButton, @NonNull Button dialogCancelButton,
      @NonNull TextView dialogMessage) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.inputField = inputField;
    this.rememberCheckBox = rememberCheckBox;
    this.actionLayout = actionLayout;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.optionsLayout = optionsLayout;
    this.optionTitle = optionTitle;
    this.optionValue = optionValue;
    this.helperLayout = helperLayout;
    this.helperTitle = helperTitle;
    this.helperValue = helperValue;
    this.helperNote = helperNote;
    this.helperButton = helperButton;
    this.errorTitle = errorTitle;
    this.submitButton = submitButton;
    this.footerLayout = footerLayout;
    this.footerTitle = footerTitle;
    this.cancelButton = cancelButton;
    this.progressBar = progressBar;
    this.contentScroll = contentScroll;
    this.overlayLayout = overlayLayout;
    this.dialogLayout = dialogLayout;
    this.dialogTitle = dialogTitle;
    this.dialogConfirmButton = dialogConfirmButton;
    this.dialogCancelButton = dialogCancelButton;
    this.dialogMessage = dialogMessage;
  }

  /**
   * Returns the same view that inflate attached to the parent.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the call returns the form's own root, then adds that root
   * to the parent itself. The root is attached before binding, so if bind throws, the tree remains
   * in the parent.
   */
  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull FrameLayout parent) {
    View root = inflater.inflate(R.layout.fragment_form, parent, false);
      parent.addView(root);
    return bind(root);
  }

  /**
   * Tries each required id in turn inside a labeled block. The first null result breaks out to the
   * throw below, so the ids after it are never tried.
   */
  @NonNull
  private static FragmentFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The return at the end of this block is the only path that yields a binding; any break leads
    // to the throw.
    missingId: {
      id = R.id.titleView;
      TextView titleView = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.inputField;
      EditText inputField = (EditText) ViewUtils.findOptionalView(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.rememberCheckBox;
      // Casting null is legal in Java, so a missing view reaches the null check. A view that
      // exists but is not a CheckBox throws ClassCastException here instead.
      CheckBox rememberCheckBox = (CheckBox) ViewUtils.findOptionalView(rootView, id);
      if (rememberCheckBox == null) {
        break missingId;
      }

      id = R.id.actionLayout;
      LinearLayout actionLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      Button primaryButton = (Button) ViewUtils.findOptionalView(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      Button secondaryButton = (Button) ViewUtils.findOptionalView(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.optionsLayout;
      LinearLayout optionsLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.optionTitle;
      TextView optionTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (optionTitle == null) {
        break missingId;
      }

      id = R.id.optionValue;
      TextView optionValue = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (optionValue == null) {
        break missingId;
      }

      id = R.id.helperLayout;
      LinearLayout helperLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (helperLayout == null) {
        break missingId;
      }

      id = R.id.helperTitle;
      TextView helperTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (helperTitle == null) {
        break missingId;
      }

      id = R.id.helperValue;
      TextView helperValue = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (helperValue == null) {
        break missingId;
      }

      id = R.id.helperNote;
      TextView helperNote = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (helperNote == null) {
        break missingId;
      }

      id = R.id.helperButton;
      Button helperButton = (Button) ViewUtils.findOptionalView(rootView, id);
      if (helperButton == null) {
        break missingId;
      }

      id = R.id.errorTitle;
      TextView errorTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = (Button) ViewUtils.findOptionalView(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footerTitle;
      TextView footerTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = (Button) ViewUtils.findOptionalView(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewUtils.findOptionalView(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // If the scroll view is missing, id holds R.id.formContentScroll, so the message names that
      // resource, not contentScroll.
      id = R.id.formContentScroll;
      ScrollView contentScroll = (ScrollView) ViewUtils.findOptionalView(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.overlayLayout;
      FrameLayout overlayLayout = (FrameLayout) ViewUtils.findOptionalView(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.dialogLayout;
      FrameLayout dialogLayout = (FrameLayout) ViewUtils.findOptionalView(rootView, id);
      if (dialogLayout == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.dialogConfirmButton;
      Button dialogConfirmButton = (Button) ViewUtils.findOptionalView(rootView, id);
      if (dialogConfirmButton == null) {
        break missingId;
      }

      id = R.id.dialogCancelButton;
      Button dialogCancelButton = (Button) ViewUtils.findOptionalView(rootView, id);
      if (dialogCancelButton == null) {
        break missingId;
      }

      // The last lookup; failing here means every earlier view was found.
      id = R.id.dialogMessage;
      TextView dialogMessage = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      // The root cast happens only after all lookups pass, so a non-FrameLayout root surfaces only
      // when every view exists. The arguments must follow the constructor's order, since
      // neighbouring parameters often share a type.
      return new FragmentFormBinding((FrameLayout) rootView, titleView, inputField,
          rememberCheckBox, actionLayout, primaryButton, secondaryButton, optionsLayout,
          optionTitle, optionValue, helperLayout, helperTitle, helperValue, helperNote,
          helperButton, errorTitle, submitButton, footerLayout, footerTitle, cancelButton,
          progressBar, contentScroll, overlayLayout, dialogLayout, dialogTitle, dialogConfirmButton,
          dialogCancelButton, dialogMessage);
    }
    // Converts the last attempted id into its full resource name. For example, a missing
    // submitButton produces a message ending in its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with NullPointerException rather than returning null, so callers never receive a
    // binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
