/*
 * Binds the child views of a FrameLayout-rooted layout that mixes plain widgets, a RoomPhotoFrame,
 * a NestedScrollView and three included sub-layouts, two wrapped as StatusPanelBinding and one as
 * ControlPanelBinding. inflate builds the tree, adds it to the parent, resolves each required
 * child by ID in order, and builds each nested binding as soon as its included view is found.
 * Every lookup must succeed before the constructor stores the references, and the first absent
 * child aborts with a NullPointerException naming its resource. Several locals in inflate have
 * different names from the fields they end up in, so the positional constructor call is the only
 * place that ties them together.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import place.psycho.prototype.frameworks.ui.catalog.RoomPhotoFrame;

import app.update.ViewUtils;

/**
 * All fields are final. includeAmenities and includeLocation are two separate StatusPanelBinding
 * instances built from two different included views.
 */
public final class RoomDetailBinding2
{
	/**
	 * The inflated root itself, cast to FrameLayout in inflate; getRootFrame returns this same
	 * object.
	 */
	public final FrameLayout rootFrame;

	public final FrameLayout frameHeader, frameMap;

	public final LinearLayout containerAmenities, containerBook, containerDesc, containerGallery;
	public final LinearLayout containerHeader, containerInfo, containerLocation, containerPrice;
	public final LinearLayout containerReviews, containerRules;

	public final RoomPhotoFrame photoFrame;

	public final Button bookButton, closeButton, reviewButton;

	public final View dividerTop;

	public final TextView amenitiesLabel, bodyLabel, hostLabel, locationLabel, reviewsLabel;
	public final TextView titleText;

	public final StatusPanelBinding includeAmenities;
	public final StatusPanelBinding includeLocation;

	public final ControlPanelBinding includeHost;

	public final NestedScrollView scrollBody;

	public final ImageButton shareButton;

	/**
	 * Stores arguments positionally without checks; the parameter named root goes into rootFrame.
	 * Many parameters share LinearLayout or TextView types, so only the order of inflate's call
	 * decides, for example, that the local containerInfo2 becomes containerDesc and containerNav
	 * becomes containerBook.
	 */
	public RoomDetailBinding2(
		FrameLayout root, FrameLayout frameHeader, Button closeButton,
		View dividerTop, LinearLayout containerHeader, TextView titleText,
		LinearLayout containerGallery, LinearLayout containerInfo,
		LinearLayout containerPrice, LinearLayout containerDesc, RoomPhotoFrame photoFrame,
		LinearLayout containerAmenities, StatusPanelBinding includeAmenities, TextView amenitiesLabel,
		LinearLayout containerRules, LinearLayout containerReviews, Button reviewButton,
		TextView reviewsLabel, ImageButton shareButton,
		FrameLayout frameMap, StatusPanelBinding includeLocation, TextView locationLabel, LinearLayout containerLocation,
		Button bookButton, LinearLayout containerBook, NestedScrollView scrollBody,
		TextView bodyLabel, ControlPanelBinding includeHost, TextView hostLabel
	)
	{
		this.rootFrame = root;
		this.frameHeader = frameHeader;
		this.closeButton = closeButton;
		this.dividerTop = dividerTop;
		this.containerHeader = containerHeader;
		this.titleText = titleText;
		this.containerGallery = containerGallery;
		this.containerInfo = containerInfo;
		this.containerPrice = containerPrice;
		this.containerDesc = containerDesc;
		this.photoFrame = photoFrame;
		this.containerAmenities = containerAmenities;
		this.includeAmenities = includeAmenities;
		this.amenitiesLabel = amenitiesLabel;
		this.containerRules = containerRules;
		this.containerReviews = containerReviews;
		this.reviewButton = reviewButton;
		this.reviewsLabel = reviewsLabel;
		this.shareButton = shareButton;
		this.frameMap = frameMap;
		this.includeLocation = includeLocation;
		this.locationLabel = locationLabel;
		this.containerLocation = containerLocation;
		this.bookButton = bookButton;
		this.containerBook = containerBook;
		this.scrollBody = scrollBody;
		this.bodyLabel = bodyLabel;
		this.includeHost = includeHost;
		this.hostLabel = hostLabel;
	}

	public final FrameLayout getRootFrame()
	{
		return rootFrame;
	}

	/**
	 * The parent must be a non-null FrameLayout. The inflated root is added to it before any
	 * lookup, so the tree stays attached when a missing child triggers the exception below.
	 */
	public static RoomDetailBinding2 inflate(LayoutInflater inflater, FrameLayout parent)
	{
		View root = inflater.inflate(2131427452, parent, false);
		parent.addView(root);

		// Required children are looked up in order; the first missing one is reported below
		int missingId;
		// Leaving the block with break lookup skips the return, so the code after the block is
		// reached only when a child is null, and missingId then holds that child's ID.
		lookup:
		{
			missingId = 2131297007;
			FrameLayout frameView = (FrameLayout) ViewUtils.findChildViewById(root, missingId);
			if (frameView == null) break lookup;
			missingId = 2131297008;
			Button closeButton = (Button) ViewUtils.findChildViewById(root, missingId);
			if (closeButton == null) break lookup;
			missingId = 2131297009;
			View dividerTop = ViewUtils.findChildViewById(root, missingId);
			if (dividerTop == null) break lookup;
			missingId = 2131297010;
			LinearLayout containerHeader = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerHeader == null) break lookup;
			missingId = 2131297011;
			TextView titleText = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (titleText == null) break lookup;
			missingId = 2131297012;
			LinearLayout containerGallery = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerGallery == null) break lookup;
			missingId = 2131297013;
			LinearLayout containerInfo = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerInfo == null) break lookup;
			missingId = 2131297014;
			LinearLayout containerPrice = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerPrice == null) break lookup;
			missingId = 2131297016;
			LinearLayout containerInfo2 = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerInfo2 == null) break lookup;
			missingId = 2131297017;
			// A child of another class under this ID fails the RoomPhotoFrame cast with
			// ClassCastException instead of reaching the missing-view report.
			RoomPhotoFrame photoFrame = (RoomPhotoFrame) ViewUtils.findChildViewById(root, missingId);
			if (photoFrame == null) break lookup;
			missingId = 2131297018;
			LinearLayout containerAmenities = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerAmenities == null) break lookup;
			missingId = 2131297019;
			View amenitiesView = ViewUtils.findChildViewById(root, missingId);
			if (amenitiesView == null) break lookup;
			// Built right after its view passes the null check, so bind never sees null; the same
			// binding type is built again from a separate view for the location include.
			StatusPanelBinding statusAmenities = StatusPanelBinding.bind(amenitiesView);
			missingId = 2131297020;
			TextView amenitiesLabel = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (amenitiesLabel == null) break lookup;
			missingId = 2131297021;
			LinearLayout containerRules = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerRules == null) break lookup;
			missingId = 2131297022;
			LinearLayout containerReviews = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerReviews == null) break lookup;
			missingId = 2131297023;
			Button reviewButton = (Button) ViewUtils.findChildViewById(root, missingId);
			if (reviewButton == null) break lookup;
			missingId = 2131297024;
			TextView reviewsLabel = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (reviewsLabel == null) break lookup;
			missingId = 2131297025;
			ImageButton shareButton = (ImageButton) ViewUtils.findChildViewById(root, missingId);
			if (shareButton == null) break lookup;
			missingId = 2131297026;
			// Stored in the frameMap field; the local name differs.
			FrameLayout frameLocation = (FrameLayout) ViewUtils.findChildViewById(root, missingId);
			if (frameLocation == null) break lookup;
			missingId = 2131297027;
			View locationView = ViewUtils.findChildViewById(root, missingId);
			if (locationView == null) break lookup;
			StatusPanelBinding statusLocation = StatusPanelBinding.bind(locationView);
			missingId = 2131297028;
			TextView locationLabel = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (locationLabel == null) break lookup;
			missingId = 2131297029;
			LinearLayout containerLocation = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerLocation == null) break lookup;
			// Only the IDs listed in this block are required; any other children of the layout are
			// neither checked nor stored.
			missingId = 2131297056;
			Button bookButton = (Button) ViewUtils.findChildViewById(root, missingId);
			if (bookButton == null) break lookup;
			missingId = 2131297057;
			// Passed to the constructor as containerBook.
			LinearLayout containerNav = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerNav == null) break lookup;
			missingId = 2131297058;
			// Stored as scrollBody, and descriptionLabel below is stored as bodyLabel.
			NestedScrollView scrollDescription = (NestedScrollView) ViewUtils.findChildViewById(root, missingId);
			if (scrollDescription == null) break lookup;
			missingId = 2131297059;
			TextView descriptionLabel = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (descriptionLabel == null) break lookup;
			missingId = 2131297061;
			LinearLayout containerHost = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerHost == null) break lookup;
			missingId = 2131297062;
			View hostView = ViewUtils.findChildViewById(root, missingId);
			if (hostView == null) break lookup;
			// The only ControlPanelBinding built here; it runs before the last lookup, so an
			// exception from bind comes before hostLabel is checked.
			ControlPanelBinding panelHost = ControlPanelBinding.bind(hostView);
			missingId = 2131297067;
			TextView hostLabel = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (hostLabel == null) break lookup;

			// The root is cast to FrameLayout only after all lookups succeed, so a root of another
			// class fails here with ClassCastException rather than earlier.
			return new RoomDetailBinding2(
				(FrameLayout) root,
				frameView,
				closeButton, dividerTop, containerHeader,
				titleText, containerGallery, containerInfo,
				containerPrice, containerInfo2, photoFrame,
				containerAmenities, statusAmenities, amenitiesLabel,
				containerRules, containerReviews, reviewButton,
				reviewsLabel, shareButton, frameLocation, statusLocation, locationLabel,
				containerLocation, bookButton, containerNav, scrollDescription,
				descriptionLabel, panelHost, hostLabel
			);
		}

		// Turns the numeric ID into its resource name for the message; an ID unknown to the
		// resources makes getResourceName throw Resources.NotFoundException instead.
		String resourceName = root.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

}
