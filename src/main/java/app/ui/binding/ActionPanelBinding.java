/*
 * Binds the child views of a ScrollView-rooted layout, including one included sub-layout that is
 * wrapped in its own BindingHolder. inflate builds the tree and attaches it to the parent,
 * resolves each required child in sequence, and passes the results to the constructor. The first
 * absent child aborts inflation with a NullPointerException carrying that child's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.billing2.BindingHolder;
import app.update.ViewUtils;

public final class ActionPanelBinding
{
	public final ScrollView scrollRoot;

	public final Button actionFive, actionFour, actionOne, actionThree, actionTwo;

	public final Button backButton;

	public final TextView footerText;

	public final TextView subtitleText;
	public final TextView titleText;

	public final LinearLayout containerBottom, containerFooter, containerMiddle, containerTop;

	/**
	 * Holds the BindingHolder built from the included child view, not the raw View returned by
	 * the lookup.
	 */
	public final BindingHolder toolbarInclude;

	/**
	 * Arguments are stored positionally without checks; the parameter named toolbar ends up in
	 * toolbarInclude. The five action buttons share one type, so their order in inflate's call
	 * alone decides which field each goes to.
	 */
	public ActionPanelBinding(
		ScrollView scrollRoot,
		Button backButton, TextView titleText,
		BindingHolder toolbar, LinearLayout containerTop,
		TextView subtitleText, Button actionOne, Button actionTwo,
		LinearLayout containerMiddle, Button actionThree,
		LinearLayout containerBottom, Button actionFour,
		LinearLayout containerFooter, Button actionFive, TextView footerText
	)
	{
		this.scrollRoot = scrollRoot;
		this.backButton = backButton;
		this.titleText = titleText;
		this.toolbarInclude = toolbar;
		this.containerTop = containerTop;
		this.subtitleText = subtitleText;
		this.actionOne = actionOne;
		this.actionTwo = actionTwo;
		this.containerMiddle = containerMiddle;
		this.actionThree = actionThree;
		this.containerBottom = containerBottom;
		this.actionFour = actionFour;
		this.containerFooter = containerFooter;
		this.actionFive = actionFive;
		this.footerText = footerText;
	}

	/**
	 * Takes a FrameLayout parent. The root is inflated with attachToRoot false and then added
	 * through addView before any lookup, so it stays attached if a later lookup fails.
	 */
	public static ActionPanelBinding inflate(LayoutInflater inflater, FrameLayout parent)
	{
		View root = inflater.inflate(2131427451, parent, false);
		parent.addView(root);

		// Required children are looked up in order; the first missing one is reported below
		int missingId;
		lookup:
		{
			missingId = 2131296961;
			Button backButton = (Button)ViewUtils.findChildViewById(root, missingId);
			if (backButton == null) break lookup;
			missingId = 2131296962;
			TextView titleText = (TextView)ViewUtils.findChildViewById(root, missingId);
			if (titleText == null) break lookup;
			missingId = 2131296964;
			// The included layout is first fetched as a plain View, so a missing include goes
			// through the same break-and-report path as any other child.
			View toolbarView = ViewUtils.findChildViewById(root, missingId);
			if (toolbarView == null) break lookup;
			// Runs only after the null check, so bind never receives null, and it runs before the
			// remaining lookups, so anything it throws surfaces before later missing children are
			// checked.
			BindingHolder toolbarHolder = BindingHolder.bindRepeatRule(toolbarView);
			missingId = 2131296966;
			LinearLayout containerTop = (LinearLayout)ViewUtils.findChildViewById(root, missingId);
			if (containerTop == null) break lookup;
			missingId = 2131296967;
			TextView subtitleText = (TextView)ViewUtils.findChildViewById(root, missingId);
			if (subtitleText == null) break lookup;
			missingId = 2131296968;
			Button actionOne = (Button)ViewUtils.findChildViewById(root, missingId);
			if (actionOne == null) break lookup;
			missingId = 2131296969;
			Button actionTwo = (Button)ViewUtils.findChildViewById(root, missingId);
			if (actionTwo == null) break lookup;
			missingId = 2131296974;
			LinearLayout containerMiddle = (LinearLayout)ViewUtils.findChildViewById(root, missingId);
			if (containerMiddle == null) break lookup;
			missingId = 2131296975;
			Button actionThree = (Button)ViewUtils.findChildViewById(root, missingId);
			if (actionThree == null) break lookup;
			missingId = 2131296976;
			LinearLayout containerBottom = (LinearLayout)ViewUtils.findChildViewById(root, missingId);
			if (containerBottom == null) break lookup;
			missingId = 2131296977;
			Button actionFour = (Button)ViewUtils.findChildViewById(root, missingId);
			if (actionFour == null) break lookup;
			missingId = 2131296978;
			LinearLayout containerFooter = (LinearLayout)ViewUtils.findChildViewById(root, missingId);
			if (containerFooter == null) break lookup;
			missingId = 2131296980;
			Button actionFive = (Button)ViewUtils.findChildViewById(root, missingId);
			if (actionFive == null) break lookup;
			missingId = 2131296981;
			TextView footerText = (TextView)ViewUtils.findChildViewById(root, missingId);
			if (footerText == null) break lookup;

			// The root is cast to ScrollView only after every lookup has passed; a root of another
			// class fails here with ClassCastException.
			return new ActionPanelBinding(
				(ScrollView)root, backButton, titleText,
				toolbarHolder, containerTop,
				subtitleText, actionOne, actionTwo,
				containerMiddle, actionThree,
				containerBottom, actionFour,
				containerFooter, actionFive, footerText
			);
		}

		// Converts the failed ID into its resource name for the message; an ID unknown to the
		// resources makes getResourceName throw Resources.NotFoundException instead.
		String resourceName = root.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

}
