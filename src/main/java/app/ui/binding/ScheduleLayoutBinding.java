/*
 * Inflates one layout into a given FrameLayout and collects references to the layout's root and 39
 * of its child views into a single immutable holder, so callers reach views through fields instead
 * of repeated lookups. The static inflate method is the intended entry point: it inflates,
 * attaches, looks up each child by resource id in a fixed order, and only then calls the
 * constructor. The constructor and getRoot just store and return references. Once built, the
 * holder shares no mutable state, since every field is final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.update.ViewUtils;
import place.psycho.prototype.frameworks.ui.schedule.ScheduleHorizontalScroll;

public final class ScheduleLayoutBinding {
  /**
   * Same object that getRoot returns and that inflate added to the parent; inflate looked up every
   * other field from it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * The one field of a project-specific type; inflate casts the looked-up view to it, so the
   * layout must declare that exact class (or a subclass) at that id.
   */
  @NonNull
  public final ScheduleHorizontalScroll scheduleScroll;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  /** The guests button (ScheduleClickListener kind 9 anchors its menu on it), looked up by the constructor. */
  @NonNull
  public final Button guestsButton;

  @NonNull
  public final Button fifthButton;

  @NonNull
  public final ImageButton secondImageButton;

  @NonNull
  public final FrameLayout containerFrame;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Button sixthButton;

  @NonNull
  public final FrameLayout bannerFrame;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final FrameLayout weekFrame;

  @NonNull
  public final TextView weekText;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout centerPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final LinearLayout footerPanel;

  @NonNull
  public final LinearLayout headerPanel;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final Button seventhButton;

  @NonNull
  public final Button eighthButton;

  public ScheduleLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
      @NonNull ImageButton imageButton, @NonNull Button secondButton,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout contentLayout,
      @NonNull View dividerView, @NonNull FrameLayout frameLayout,
      @NonNull ScheduleHorizontalScroll scheduleScroll, @NonNull Button thirdButton,
      @NonNull Button fourthButton, @NonNull Button fifthButton,
      @NonNull ImageButton secondImageButton, @NonNull FrameLayout containerFrame,
      @NonNull LinearLayout leftLayout, @NonNull TextView titleText,
      @NonNull LinearLayout bottomLayout, @NonNull TextView subtitleText,
      @NonNull Button sixthButton, @NonNull FrameLayout bannerFrame, @NonNull TextView dateText,
      @NonNull FrameLayout weekFrame, @NonNull TextView weekText, @NonNull LinearLayout listLayout,
      @NonNull ImageButton closeButton, @NonNull LinearLayout toolbarLayout,
      @NonNull Button actionButton, @NonNull ProgressBar progressBar,
      @NonNull Button cancelButton, @NonNull Button confirmButton,
      @NonNull LinearLayout leftPanel, @NonNull LinearLayout centerPanel,
      @NonNull LinearLayout rightPanel, @NonNull LinearLayout footerPanel,
      @NonNull LinearLayout headerPanel, @NonNull RecyclerView listView,
      @NonNull LinearLayout emptyLayout, @NonNull TextView emptyText,
      @NonNull Button seventhButton, @NonNull Button eighthButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.imageButton = imageButton;
    this.secondButton = secondButton;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.frameLayout = frameLayout;
    this.scheduleScroll = scheduleScroll;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.guestsButton = rootView.findViewById(place.psycho.prototype.R.id.schedule_layout_guests_button);
    this.fifthButton = fifthButton;
    this.secondImageButton = secondImageButton;
    this.containerFrame = containerFrame;
    this.leftLayout = leftLayout;
    this.titleText = titleText;
    this.bottomLayout = bottomLayout;
    this.subtitleText = subtitleText;
    this.sixthButton = sixthButton;
    this.bannerFrame = bannerFrame;
    this.dateText = dateText;
    this.weekFrame = weekFrame;
    this.weekText = weekText;
    this.listLayout = listLayout;
    this.closeButton = closeButton;
    this.toolbarLayout = toolbarLayout;
    this.actionButton = actionButton;
    this.progressBar = progressBar;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.leftPanel = leftPanel;
    this.centerPanel = centerPanel;
    this.rightPanel = rightPanel;
    this.footerPanel = footerPanel;
    this.headerPanel = headerPanel;
    this.listView = listView;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.seventhButton = seventhButton;
    this.eighthButton = eighthButton;
  }

  /**
   * Returns the inflated layout root, not the FrameLayout passed to inflate; a caller that needs
   * the container must keep its own reference.
   */
  @NonNull
  // The schedule tab reads four views under its own names: the day strip (recyclerView), the
  // next-day button (seventhButton), the back button (eighthButton) and the row of mode and week
  // actions (leftLayout).
  public final RecyclerView getDayStrip() { return recyclerView; }
  public final Button getNextButton() { return seventhButton; }
  public final Button getBackButton() { return eighthButton; }
  public final LinearLayout getActionLayout() { return leftLayout; }

  public final LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Callers must be prepared for an unchecked exception, and the parent is modified as a side
   * effect whether or not the call succeeds.
   */
  @NonNull
  public static ScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull FrameLayout parent) {
    // With a non-null parent and attachToRoot false, the inflater builds layout params from the
    // parent but returns the inflated root itself rather than the parent. That is what lets the
    // lookups below search the layout's own tree and lets the final cast to LinearLayout work.
    View rootView = inflater.inflate(2131427455, parent, false);
    // Attaching happens here, before any child lookup, so if a required view is missing the
    // exception below is thrown with the view already inside parent.
    parent.addView(rootView);
    // Every child view is required; the first one missing aborts with its resource name.
    int id;
    // The labeled block is the only exit to the error path: every break leaves the block, skipping
    // the return, and falls through to the throw after it. The block ends only by returning a
    // finished binding or by breaking out.
    missingId: {
      // Each lookup assigns id before searching, so at any break id holds exactly the id that
      // failed. Lookups run in ascending id order, and that order decides which view the error
      // names when several are absent.
      id = 2131296297;
      // The cast runs before the null check; a view that exists at this id but has a different
      // type throws ClassCastException here rather than being reported as missing.
      Button firstButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131296514;
      ImageButton imageButton = (ImageButton) ViewUtils.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = 2131296517;
      Button secondButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131296520;
      RecyclerView recyclerView = (RecyclerView) ViewUtils.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131296600;
      LinearLayout contentLayout = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131296601;
      // No cast is applied, so any view class at this id is accepted; only its absence stops the
      // binding.
      View dividerView = ViewUtils.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131296602;
      FrameLayout frameLayout = (FrameLayout) ViewUtils.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131296603;
      // A view at this id that is not a ScheduleHorizontalScroll fails this cast with
      // ClassCastException, not with the missing-view message.
      ScheduleHorizontalScroll scheduleScroll =
          (ScheduleHorizontalScroll) ViewUtils.findChildViewById(rootView, id);
      if (scheduleScroll == null) {
        break missingId;
      }

      id = 2131296737;
      Button thirdButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = 2131296832;
      Button fourthButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = 2131297069;
      Button fifthButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (fifthButton == null) {
        break missingId;
      }

      id = 2131297070;
      ImageButton secondImageButton = (ImageButton) ViewUtils.findChildViewById(rootView, id);
      if (secondImageButton == null) {
        break missingId;
      }

      id = 2131297071;
      FrameLayout containerFrame = (FrameLayout) ViewUtils.findChildViewById(rootView, id);
      if (containerFrame == null) {
        break missingId;
      }

      id = 2131297072;
      LinearLayout leftLayout = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = 2131297073;
      TextView titleText = (TextView) ViewUtils.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297074;
      LinearLayout bottomLayout = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131297075;
      TextView subtitleText = (TextView) ViewUtils.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297077;
      Button sixthButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (sixthButton == null) {
        break missingId;
      }

      id = 2131297078;
      FrameLayout bannerFrame = (FrameLayout) ViewUtils.findChildViewById(rootView, id);
      if (bannerFrame == null) {
        break missingId;
      }

      id = 2131297081;
      TextView dateText = (TextView) ViewUtils.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131297082;
      FrameLayout weekFrame = (FrameLayout) ViewUtils.findChildViewById(rootView, id);
      if (weekFrame == null) {
        break missingId;
      }

      id = 2131297083;
      TextView weekText = (TextView) ViewUtils.findChildViewById(rootView, id);
      if (weekText == null) {
        break missingId;
      }

      id = 2131297084;
      LinearLayout listLayout = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = 2131297085;
      ImageButton closeButton = (ImageButton) ViewUtils.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131297086;
      LinearLayout toolbarLayout = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = 2131297087;
      Button actionButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Same pattern as the others: a null result is treated as a missing view and jumps straight
      // to the error path with this id recorded.
      id = 2131297088;
      ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131297089;
      Button cancelButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131297094;
      Button confirmButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = 2131297099;
      LinearLayout leftPanel = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = 2131297129;
      LinearLayout centerPanel = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (centerPanel == null) {
        break missingId;
      }

      id = 2131297130;
      LinearLayout rightPanel = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = 2131297131;
      LinearLayout footerPanel = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }

      id = 2131297132;
      LinearLayout headerPanel = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (headerPanel == null) {
        break missingId;
      }

      id = 2131297183;
      RecyclerView listView = (RecyclerView) ViewUtils.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = 2131297189;
      LinearLayout emptyLayout = (LinearLayout) ViewUtils.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = 2131297216;
      TextView emptyText = (TextView) ViewUtils.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = 2131297297;
      Button seventhButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (seventhButton == null) {
        break missingId;
      }

      // Last lookup; passing this check means all 39 children were found and non-null, which is
      // the precondition the constructor relies on.
      id = 2131297304;
      Button eighthButton = (Button) ViewUtils.findChildViewById(rootView, id);
      if (eighthButton == null) {
        break missingId;
      }

      // Reached only when no break fired. The cast of the root throws ClassCastException if the
      // layout's top-level element is not a LinearLayout. Arguments follow the constructor's
      // parameter order exactly; when adding or removing a view, update the lookup, this call, the
      // constructor and the field together.
      return new ScheduleLayoutBinding((LinearLayout) rootView, firstButton, imageButton,
          secondButton, recyclerView, contentLayout, dividerView, frameLayout, scheduleScroll,
          thirdButton, fourthButton, fifthButton, secondImageButton, containerFrame, leftLayout,
          titleText, bottomLayout, subtitleText, sixthButton, bannerFrame, dateText, weekFrame,
          weekText, listLayout, closeButton, toolbarLayout, actionButton, progressBar,
          cancelButton, confirmButton, leftPanel, centerPanel, rightPanel, footerPanel,
          headerPanel, listView, emptyLayout, emptyText, seventhButton, eighthButton);
    }
    // Only the break path gets here. Example: if firstButton is found but the imageButton lookup
    // returns null, id was last set to 2131296514, so that resource's name goes into the message.
    // getResourceName throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException is used, so the compiler never forces callers to catch it.
    // The message joins the fixed prefix with the resource name to identify the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
