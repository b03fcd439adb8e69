/*
 * Inflates the main fragment layout into a given FrameLayout and collects its views into one
 * holder whose fields are all final, so callers can reach them without repeated lookups. inflate
 * builds the view tree, attaches it to the parent, then hands the root to bind. bind looks up each
 * required id in a fixed order and stops at the first one that is absent. Most nested sections are
 * handed to their own binding types, but the first messaging row has its four children looked up
 * here and passed straight to a MessagingViews constructor. A binding stays tied to the one tree
 * it was built from, so a freshly inflated layout needs a new binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.R;
import app.booking3.MessagingViews;
import app.ui.header.HeaderBinding;
import app.update.ViewUtils;

public final class FragmentMainBinding {
  /**
   * The root of the inflated tree. bind casts the root it receives to SwipeRefreshLayout, so the
   * layout's top element must be one or that cast throws ClassCastException.
   */
  @NonNull
  public final SwipeRefreshLayout rootView;

  /**
   * Holds what HeaderBinding.bind returns for the view found under R.id.headerBinding, not that
   * raw view.
   */
  @NonNull
  public final HeaderBinding headerBinding;

  @NonNull
  public final LinearLayout sectionOneLayout;

  @NonNull
  public final TextView sectionOneTitle;

  @NonNull
  public final LinearLayout sectionTwoLayout;

  @NonNull
  public final Button sectionTwoPrimaryButton;

  @NonNull
  public final Button sectionTwoSecondaryButton;

  @NonNull
  public final LinearLayout sectionThreeLayout;

  @NonNull
  public final TextView sectionThreeTitle;

  @NonNull
  public final LinearLayout sectionFourLayout;

  @NonNull
  public final TextView sectionFourTitle;

  @NonNull
  public final LinearLayout sectionFiveLayout;

  @NonNull
  public final TextView sectionFiveTitle;

  @NonNull
  public final LinearLayout sectionSixLayout;

  @NonNull
  public final TextView sectionSixTitle;

  @NonNull
  public final LinearLayout sectionSevenLayout;

  @NonNull
  public final LinearLayout sectionEightLayout;

  @NonNull
  public final TextView sectionEightTitle;

  @NonNull
  public final Button actionButtonOne;

  @NonNull
  public final Button actionButtonTwo;

  @NonNull
  public final Button actionButtonThree;

  @NonNull
  public final TextView sectionNineTitle;

  /**
   * Produced by MessagingViews.bindIconRow on the included view; rowTwoBinding, rowThreeBinding and
   * summaryBinding are produced the same way.
   */
  @NonNull
  public final MessagingViews detailsBinding;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final Button nameAction;

  @NonNull
  public final LinearLayout nameLayout;

  /** The note's save button (nameAction), as MessagingViews names it. */
  @NonNull
  public Button getServerBookingNoteSave() {
    return nameAction;
  }

  /** The note's notice text under the field (nameLabel), as MessagingViews names it. */
  @NonNull
  public TextView getServerBookingNoteNotice() {
    return nameLabel;
  }

  @NonNull
  public final TextView nameDetailTitle;

  @NonNull
  public final TextView nameDetailValue;

  @NonNull
  public final LinearLayout nameDetailLayout;

  @NonNull
  public final TextView nameDetailLabel;

  @NonNull
  public final TextView nameDetailHint;

  @NonNull
  public final TextView nameDetailNote;

  /**
   * Unlike its sibling rows, this one is built from four children that bind looks up inside the
   * row itself. A missing child is therefore reported under the child's own id rather than the
   * row's.
   */
  @NonNull
  public final MessagingViews rowOneBinding;

  @NonNull
  public final MessagingViews rowTwoBinding;

  @NonNull
  public final MessagingViews rowThreeBinding;

  @NonNull
  public final Button footerButtonOne;

  @NonNull
  public final Button footerButtonTwo;

  @NonNull
  public final Button footerButtonThree;

  @NonNull
  public final Button footerButtonFour;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final MessagingViews summaryBinding;

  @NonNull
  public final LinearLayout summaryLayoutOne;

  @NonNull
  public final LinearLayout summaryLayoutTwo;

  @NonNull
  public final LinearLayout summaryLayoutThree;

  @NonNull
  public final TextView summaryTitle;

  @NonNull
  public final TextView summaryValue;

  /**
   * Holds the result of ActionRowBinding.bindPrimary on the view found under R.id.actionRowBinding.
   */
  @NonNull
  public final ActionRowBinding actionRowBinding;

  @NonNull
  public final TextView statusTitle;

  public FragmentMainBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull HeaderBinding headerBinding, @NonNull LinearLayout sectionOneLayout,
      @NonNull TextView sectionOneTitle, @NonNull LinearLayout sectionTwoLayout,
      @NonNull Button sectionTwoPrimaryButton, @NonNull Button sectionTwoSecondaryButton,
      @NonNull LinearLayout sectionThreeLayout, @NonNull TextView sectionThreeTitle,
      @NonNull LinearLayout sectionFourLayout, @NonNull TextView sectionFourTitle,
      @NonNull LinearLayout sectionFiveLayout, @NonNull TextView sectionFiveTitle,
      @NonNull LinearLayout sectionSixLayout, @NonNull TextView sectionSixTitle,
      @NonNull LinearLayout sectionSevenLayout, @NonNull LinearLayout sectionEightLayout,
      @NonNull TextView sectionEightTitle, @NonNull Button actionButtonOne,
      @NonNull Button actionButtonTwo, @NonNull Button actionButtonThree,
      @NonNull TextView sectionNineTitle, @NonNull MessagingViews detailsBinding,
      @NonNull EditText nameInput, @NonNull TextView nameTitle, @NonNull TextView nameLabel,
      @NonNull Button nameAction, @NonNull LinearLayout nameLayout,
      @NonNull TextView nameDetailTitle, @NonNull TextView nameDetailValue,
      @NonNull LinearLayout nameDetailLayout, @NonNull TextView nameDetailLabel,
      @NonNull TextView nameDetailHint, @NonNull TextView nameDetailNote,
      @NonNull MessagingViews rowOneBinding, @NonNull MessagingViews rowTwoBinding,
      @NonNull MessagingViews rowThreeBinding, @NonNull Button footerButtonOne,
      @NonNull Button footerButtonTwo, @NonNull Button footerButtonThree,
      @NonNull Button footerButtonFour, @NonNull ScrollView contentScroll,
      @NonNull MessagingViews summaryBinding, @NonNull LinearLayout summaryLayoutOne,
      @NonNull LinearLayout summaryLayoutTwo, @NonNull LinearLayout summaryLayoutThree,
      @NonNull TextView summaryTitle, @NonNull TextView summaryValue,
      @NonNull ActionRowBinding actionRowBinding, @NonNull TextView statusTitle) {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.sectionOneLayout = sectionOneLayout;
    this.sectionOneTitle = sectionOneTitle;
    this.sectionTwoLayout = sectionTwoLayout;
    this.sectionTwoPrimaryButton = sectionTwoPrimaryButton;
    this.sectionTwoSecondaryButton = sectionTwoSecondaryButton;
    this.sectionThreeLayout = sectionThreeLayout;
    this.sectionThreeTitle = sectionThreeTitle;
    this.sectionFourLayout = sectionFourLayout;
    this.sectionFourTitle = sectionFourTitle;
    this.sectionFiveLayout = sectionFiveLayout;
    this.sectionFiveTitle = sectionFiveTitle;
    this.sectionSixLayout = sectionSixLayout;
    this.sectionSixTitle = sectionSixTitle;
    this.sectionSevenLayout = sectionSevenLayout;
    this.sectionEightLayout = sectionEightLayout;
    this.sectionEightTitle = sectionEightTitle;
    this.actionButtonOne = actionButtonOne;
    this.actionButtonTwo = actionButtonTwo;
    this.actionButtonThree = actionButtonThree;
    this.sectionNineTitle = sectionNineTitle;
    this.detailsBinding = detailsBinding;
    this.nameInput = nameInput;
    this.nameTitle = nameTitle;
    this.nameLabel = nameLabel;
    this.nameAction = nameAction;
    this.nameLayout = nameLayout;
    this.nameDetailTitle = nameDetailTitle;
    this.nameDetailValue = nameDetailValue;
    this.nameDetailLayout = nameDetailLayout;
    this.nameDetailLabel = nameDetailLabel;
    this.nameDetailHint = nameDetailHint;
    this.nameDetailNote = nameDetailNote;
    this.rowOneBinding = rowOneBinding;
    this.rowTwoBinding = rowTwoBinding;
    this.rowThreeBinding = rowThreeBinding;
    this.footerButtonOne = footerButtonOne;
    this.footerButtonTwo = footerButtonTwo;
    this.footerButtonThree = footerButtonThree;
    this.footerButtonFour = footerButtonFour;
    this.contentScroll = contentScroll;
    this.summaryBinding = summaryBinding;
    this.summaryLayoutOne = summaryLayoutOne;
    this.summaryLayoutTwo = summaryLayoutTwo;
    this.summaryLayoutThree = summaryLayoutThree;
    this.summaryTitle = summaryTitle;
    this.summaryValue = summaryValue;
    this.actionRowBinding = actionRowBinding;
    this.statusTitle = statusTitle;
  }

  /**
   * Returns the same SwipeRefreshLayout that bind received, which inflate has already added to the
   * parent.
   */
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the call returns the layout's own root rather than the
   * parent, then adds that root to the parent explicitly. The root is attached before binding, so
   * if bind throws, the new tree is left inside the parent.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull FrameLayout parent) {
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
      parent.addView(root);
    return bind(root);
  }

  /**
   * Looks up every required view inside a labeled block, and only the return at the end of that
   * block produces a binding. The first null lookup breaks out to the throw after the block, so
   * later ids are never looked up once one is missing.
   */
  @NonNull
  private static FragmentMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Breaking out of this label skips the return, so any code reached after the block runs only
    // when the id last stored in id was not found.
    missingId: {
      // A nested layout is found as a plain View and passed to its own binding type. The null
      // check comes first, so that type is never given a null.
      id = R.id.headerBinding;
      View headerBinding = ViewUtils.findOptionalView(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      HeaderBinding binding_headerBinding = HeaderBinding.bind(headerBinding);

      id = R.id.sectionOneLayout;
      // Casting null is legal in Java, so a missing view still reaches the null check below. A
      // view of a different class instead throws ClassCastException here, not the missing-view
      // error.
      LinearLayout sectionOneLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (sectionOneLayout == null) {
        break missingId;
      }

      id = R.id.sectionOneTitle;
      TextView sectionOneTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (sectionOneTitle == null) {
        break missingId;
      }

      id = R.id.sectionTwoLayout;
      LinearLayout sectionTwoLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (sectionTwoLayout == null) {
        break missingId;
      }

      // Worked case: if this button is absent, id still holds R.id.sectionTwoPrimaryButton when
      // the break runs. The message then names that id, and none of the lookups after it are
      // attempted.
      id = R.id.sectionTwoPrimaryButton;
      Button sectionTwoPrimaryButton = (Button) ViewUtils.findOptionalView(rootView, id);
      if (sectionTwoPrimaryButton == null) {
        break missingId;
      }

      id = R.id.sectionTwoSecondaryButton;
      Button sectionTwoSecondaryButton = (Button) ViewUtils.findOptionalView(rootView, id);
      if (sectionTwoSecondaryButton == null) {
        break missingId;
      }

      id = R.id.sectionThreeLayout;
      LinearLayout sectionThreeLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (sectionThreeLayout == null) {
        break missingId;
      }

      id = R.id.sectionThreeTitle;
      TextView sectionThreeTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (sectionThreeTitle == null) {
        break missingId;
      }

      id = R.id.sectionFourLayout;
      LinearLayout sectionFourLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (sectionFourLayout == null) {
        break missingId;
      }

      id = R.id.sectionFourTitle;
      TextView sectionFourTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (sectionFourTitle == null) {
        break missingId;
      }

      id = R.id.sectionFiveLayout;
      LinearLayout sectionFiveLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (sectionFiveLayout == null) {
        break missingId;
      }

      id = R.id.sectionFiveTitle;
      TextView sectionFiveTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (sectionFiveTitle == null) {
        break missingId;
      }

      id = R.id.sectionSixLayout;
      LinearLayout sectionSixLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (sectionSixLayout == null) {
        break missingId;
      }

      id = R.id.sectionSixTitle;
      TextView sectionSixTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (sectionSixTitle == null) {
        break missingId;
      }

      id = R.id.sectionSevenLayout;
      LinearLayout sectionSevenLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (sectionSevenLayout == null) {
        break missingId;
      }

      id = R.id.sectionEightLayout;
      LinearLayout sectionEightLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (sectionEightLayout == null) {
        break missingId;
      }

      id = R.id.sectionEightTitle;
      TextView sectionEightTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (sectionEightTitle == null) {
        break missingId;
      }

      id = R.id.actionButtonOne;
      Button actionButtonOne = (Button) ViewUtils.findOptionalView(rootView, id);
      if (actionButtonOne == null) {
        break missingId;
      }

      id = R.id.actionButtonTwo;
      Button actionButtonTwo = (Button) ViewUtils.findOptionalView(rootView, id);
      if (actionButtonTwo == null) {
        break missingId;
      }

      id = R.id.actionButtonThree;
      Button actionButtonThree = (Button) ViewUtils.findOptionalView(rootView, id);
      if (actionButtonThree == null) {
        break missingId;
      }

      id = R.id.sectionNineTitle;
      TextView sectionNineTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (sectionNineTitle == null) {
        break missingId;
      }

      id = R.id.detailsBinding;
      View detailsBinding = ViewUtils.findOptionalView(rootView, id);
      if (detailsBinding == null) {
        break missingId;
      }
      // Built only after the null check above, so bindFields always receives the found view.
      MessagingViews binding_detailsBinding = MessagingViews.bindIconRow(detailsBinding);

      id = R.id.nameInput;
      EditText nameInput = (EditText) ViewUtils.findOptionalView(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.nameTitle;
      TextView nameTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.nameAction;
      Button nameAction = (Button) ViewUtils.findOptionalView(rootView, id);
      if (nameAction == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.nameDetailTitle;
      TextView nameDetailTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (nameDetailTitle == null) {
        break missingId;
      }

      id = R.id.nameDetailValue;
      TextView nameDetailValue = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (nameDetailValue == null) {
        break missingId;
      }

      id = R.id.nameDetailLayout;
      LinearLayout nameDetailLayout = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (nameDetailLayout == null) {
        break missingId;
      }

      id = R.id.nameDetailLabel;
      TextView nameDetailLabel = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (nameDetailLabel == null) {
        break missingId;
      }

      id = R.id.nameDetailHint;
      TextView nameDetailHint = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (nameDetailHint == null) {
        break missingId;
      }

      id = R.id.nameDetailNote;
      TextView nameDetailNote = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (nameDetailNote == null) {
        break missingId;
      }

      // The row is found from the root, but its four children below are looked up starting from
      // this row view, not from the root.
      id = R.id.rowOneBinding;
      View rowOneBinding = ViewUtils.findOptionalView(rootView, id);
      if (rowOneBinding == null) {
        break missingId;
      }
      // This row is bound in place; a missing child is reported through the row's resources.
      int rowId;
      // Stays null unless every child is found. The check after the inner block relies on this to
      // tell success from a break.
      MessagingViews binding_rowOneBinding = null;
      // A separate label and rowId keep a missing child off the outer error path, whose message
      // would use id and so name the row instead of the child.
      missingRowId: {
        rowId = R.id.rowButtonOne;
        Button rowButtonOne = (Button) ViewUtils.findOptionalView(rowOneBinding, rowId);
        if (rowButtonOne == null) {
          break missingRowId;
        }

        rowId = R.id.rowButtonTwo;
        Button rowButtonTwo = (Button) ViewUtils.findOptionalView(rowOneBinding, rowId);
        if (rowButtonTwo == null) {
          break missingRowId;
        }

        rowId = R.id.rowButtonThree;
        Button rowButtonThree = (Button) ViewUtils.findOptionalView(rowOneBinding, rowId);
        if (rowButtonThree == null) {
          break missingRowId;
        }

        rowId = R.id.rowLabel;
        TextView rowLabel = (TextView) ViewUtils.findOptionalView(rowOneBinding, rowId);
        if (rowLabel == null) {
          break missingRowId;
        }

        // Casts the row view to LinearLayout, so row one's top element must be a LinearLayout or
        // this throws ClassCastException.
        binding_rowOneBinding = new MessagingViews((LinearLayout) rowOneBinding, rowButtonOne,
            rowButtonTwo, rowButtonThree, rowLabel, 7);
      }
      // Throws here instead of breaking to missingId, naming the child through rowId. For example,
      // if rowLabel is absent, the message names R.id.rowLabel rather than R.id.rowOneBinding.
      if (binding_rowOneBinding == null) {
        String missingRowName = rowOneBinding.getResources().getResourceName(rowId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingRowName));
      }

      id = R.id.rowTwoBinding;
      View rowTwoBinding = ViewUtils.findOptionalView(rootView, id);
      if (rowTwoBinding == null) {
        break missingId;
      }
      // Rows two and three go through MessagingViews.bindIconRow rather than the inline child
      // lookups used for row one.
      MessagingViews binding_rowTwoBinding = MessagingViews.bindIconRow(rowTwoBinding);

      id = R.id.rowThreeBinding;
      View rowThreeBinding = ViewUtils.findOptionalView(rootView, id);
      if (rowThreeBinding == null) {
        break missingId;
      }
      MessagingViews binding_rowThreeBinding = MessagingViews.bindIconRow(rowThreeBinding);

      id = R.id.footerButtonOne;
      Button footerButtonOne = (Button) ViewUtils.findOptionalView(rootView, id);
      if (footerButtonOne == null) {
        break missingId;
      }

      id = R.id.footerButtonTwo;
      Button footerButtonTwo = (Button) ViewUtils.findOptionalView(rootView, id);
      if (footerButtonTwo == null) {
        break missingId;
      }

      id = R.id.footerButtonThree;
      Button footerButtonThree = (Button) ViewUtils.findOptionalView(rootView, id);
      if (footerButtonThree == null) {
        break missingId;
      }

      id = R.id.footerButtonFour;
      Button footerButtonFour = (Button) ViewUtils.findOptionalView(rootView, id);
      if (footerButtonFour == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      ScrollView contentScroll = (ScrollView) ViewUtils.findOptionalView(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      // The root cast comes after all earlier lookups, so a root of the wrong class surfaces only
      // once every view before this point has been found.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.summaryBinding;
      View summaryBinding = ViewUtils.findOptionalView(rootView, id);
      if (summaryBinding == null) {
        break missingId;
      }
      MessagingViews binding_summaryBinding = MessagingViews.bindIconRow(summaryBinding);

      id = R.id.summaryLayoutOne;
      LinearLayout summaryLayoutOne = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (summaryLayoutOne == null) {
        break missingId;
      }

      id = R.id.summaryLayoutTwo;
      LinearLayout summaryLayoutTwo = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (summaryLayoutTwo == null) {
        break missingId;
      }

      id = R.id.summaryLayoutThree;
      LinearLayout summaryLayoutThree = (LinearLayout) ViewUtils.findOptionalView(rootView, id);
      if (summaryLayoutThree == null) {
        break missingId;
      }

      id = R.id.summaryTitle;
      TextView summaryTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      id = R.id.summaryValue;
      TextView summaryValue = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (summaryValue == null) {
        break missingId;
      }

      id = R.id.actionRowBinding;
      View actionRowBinding = ViewUtils.findOptionalView(rootView, id);
      if (actionRowBinding == null) {
        break missingId;
      }
      // Built only after its view passed the null check; if a later lookup fails, this binding and
      // the earlier ones are simply discarded.
      ActionRowBinding binding_actionRowBinding = ActionRowBinding.bindPrimary(actionRowBinding);

      // The last lookup; a failure here means every earlier view, including the nested bindings,
      // was found and built first.
      id = R.id.statusTitle;
      TextView statusTitle = (TextView) ViewUtils.findOptionalView(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. Many neighbours share
      // a type, so a swap would still compile but put a view in the wrong field.
      return new FragmentMainBinding(refreshLayout, binding_headerBinding,
          sectionOneLayout, sectionOneTitle, sectionTwoLayout, sectionTwoPrimaryButton,
          sectionTwoSecondaryButton, sectionThreeLayout, sectionThreeTitle, sectionFourLayout,
          sectionFourTitle, sectionFiveLayout, sectionFiveTitle, sectionSixLayout, sectionSixTitle,
          sectionSevenLayout, sectionEightLayout, sectionEightTitle, actionButtonOne,
          actionButtonTwo, actionButtonThree, sectionNineTitle, binding_detailsBinding, nameInput,
          nameTitle, nameLabel, nameAction, nameLayout, nameDetailTitle, nameDetailValue,
          nameDetailLayout, nameDetailLabel, nameDetailHint, nameDetailNote, binding_rowOneBinding,
          binding_rowTwoBinding, binding_rowThreeBinding, footerButtonOne, footerButtonTwo,
          footerButtonThree, footerButtonFour, contentScroll, binding_summaryBinding,
          summaryLayoutOne, summaryLayoutTwo, summaryLayoutThree, summaryTitle, summaryValue,
          binding_actionRowBinding, statusTitle);
    }
    // Resources.getResourceName turns the last attempted id into its full package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means inflate either yields a complete binding or fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
