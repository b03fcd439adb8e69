/*
 * Holds direct references to the child views of one inflated layout whose root is a ScrollView, so
 * callers can reach them without repeated lookups. The static inflate method inflates the layout,
 * attaches it to the given parent, then resolves each required child by ID in a fixed sequence.
 * Only when every lookup succeeds does it call the constructor, which just copies the references
 * into final fields. If any child is absent, inflation stops at that child and throws a
 * NullPointerException naming its resource instead of returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import app.update.ViewUtils;

/**
 * All fields are final and set once in the constructor, so a binding never changes which view
 * objects it points to; the views themselves remain mutable.
 */
public final class ProfileSettingsBinding
{
	/**
	 * The inflated root itself, not a child of it; inflate casts the root to ScrollView, so the
	 * layout's top-level view must be a ScrollView.
	 */
	public final ScrollView scrollRoot;

	public final EditText addressInput;
	public final TextView addressLabel;

	public final EditText cityInput;
	public final TextView cityLabel;

	public final EditText emailInput;

	public final EditText extraInput;
	public final TextView extraLabel;

	public final EditText nameInput;

	public final EditText phoneInput;
	public final TextView phoneLabel;

	/**
	 * Filled by inflate from the local addressSpinner, while progressUpload below comes from the
	 * local uploadSpinner; the local names differ from the field names.
	 */
	public final ProgressBar progressSpinner;
	public final ProgressBar progressUpload;

	public final Button resetButton;
	public final Button saveButton;

	public final View dividerTop, dividerBottom;

	public final FrameLayout frameHeader, frameFooter, frameExtra;

	public final LinearLayout containerAddress, containerCity, containerZip;
	public final LinearLayout containerPhone, containerBio, containerDates, containerTime;
	public final LinearLayout containerUpload, containerName, containerExtra;

	public final Button timeButton, dateButton;

	public final Button cancelButton;

	public final Switch switchAlerts, switchMarketing, switchNotify, switchTerms, switchPrivate;

	public final TextView zipLabel;

	/**
	 * Stores each argument in the field of the same name without any check, so a null argument
	 * stays null. Arguments are positional and many share a type (nameInput and emailInput are
	 * both EditText, for example), so reordering either this parameter list or the call in inflate
	 * would still compile but wire views to the wrong fields.
	 */
	public ProfileSettingsBinding(
		ScrollView scrollRoot,
		FrameLayout frameHeader,
		Switch switchNotify, Switch switchPrivate,
		Button saveButton,
		LinearLayout containerName,
		EditText nameInput, EditText emailInput,
		View dividerTop,
		LinearLayout containerPhone, TextView phoneLabel, EditText phoneInput,
		LinearLayout containerBio,
		LinearLayout containerAddress, Switch switchMarketing, EditText addressInput, ProgressBar progressSpinner, TextView addressLabel,
		EditText cityInput, TextView cityLabel,
		LinearLayout containerCity,
		View dividerBottom,
		LinearLayout containerZip, TextView zipLabel,
		Button cancelButton,
		FrameLayout frameFooter, FrameLayout frameExtra,
		LinearLayout containerExtra, EditText extraInput, TextView extraLabel,
		LinearLayout containerDates,
		Button dateButton, Button timeButton, LinearLayout containerTime,
		ProgressBar progressUpload,
		LinearLayout containerUpload, Switch switchTerms,
		Button resetButton,
		Switch switchAlerts
	)
	{
		this.scrollRoot = scrollRoot;
		this.frameHeader = frameHeader;
		this.switchNotify = switchNotify;
		this.switchPrivate = switchPrivate;
		this.saveButton = saveButton;
		this.containerName = containerName;
		this.nameInput = nameInput;
		this.emailInput = emailInput;
		this.dividerTop = dividerTop;
		this.containerPhone = containerPhone;
		this.phoneLabel = phoneLabel;
		this.phoneInput = phoneInput;
		this.containerBio = containerBio;
		this.containerAddress = containerAddress;
		this.switchMarketing = switchMarketing;
		this.addressInput = addressInput;
		this.progressSpinner = progressSpinner;
		this.addressLabel = addressLabel;
		this.cityInput = cityInput;
		this.cityLabel = cityLabel;
		this.containerCity = containerCity;
		this.dividerBottom = dividerBottom;
		this.containerZip = containerZip;
		this.zipLabel = zipLabel;
		this.cancelButton = cancelButton;
		this.frameFooter = frameFooter;
		this.frameExtra = frameExtra;
		this.containerExtra = containerExtra;
		this.extraInput = extraInput;
		this.extraLabel = extraLabel;
		this.containerDates = containerDates;
		this.dateButton = dateButton;
		this.timeButton = timeButton;
		this.containerTime = containerTime;
		this.progressUpload = progressUpload;
		this.containerUpload = containerUpload;
		this.switchTerms = switchTerms;
		this.resetButton = resetButton;
		this.switchAlerts = switchAlerts;
	}

	/**
	 * Returns the same object held in scrollRoot, the root of the whole bound tree.
	 */
	// The profile form reads four views under its own names: the e-mail input, the resend-confirmation
	// button (timeButton), the divider under the e-mail row (dividerTop) and the kiosk-name row
	// (containerTime).
	public final EditText getProfileEmailAddress() { return emailInput; }
	public final Button getProfileResend() { return timeButton; }
	public final View getProfileEmailDivider() { return dividerTop; }
	public final LinearLayout getProfileKioskRow() { return containerTime; }

	public final ScrollView getScrollRoot()
	{
		return scrollRoot;
	}

	/** The same root under ViewBinding's name. */
	public final ScrollView getRoot()
	{
		return scrollRoot;
	}

	/**
	 * Inflates with attachToRoot false so the root gets layout params generated from parent
	 * without being attached, then attaches it explicitly with addView. Because addView runs
	 * before any lookup, a missing child leaves the inflated tree already attached to parent when
	 * the exception propagates. parent must be non-null, since addView is called on it.
	 */
	public static ProfileSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent)
	{
		View root = inflater.inflate(2131427450, parent, false);
		parent.addView(root);

		// Required children are looked up in order; the first missing one is reported below
		int missingId;
		// Each failed check uses break lookup to jump past the return, while the success path
		// returns from inside the block, so the code after the block runs only when some child was
		// null. missingId is assigned just before each lookup, so on exit it always holds the ID
		// of the lookup that failed, and the compiler sees it as definitely assigned.
		lookup:
		{
			missingId = 2131296883;
			// A child found under this ID but of another class fails the cast with
			// ClassCastException here rather than reaching the missing-view report; the same holds
			// for every cast lookup below.
			FrameLayout frameHeader = (FrameLayout) ViewUtils.findChildViewById(root, missingId);
			if (frameHeader == null) break lookup;
			missingId = 2131296884;
			Switch switchNotify = (Switch) ViewUtils.findChildViewById(root, missingId);
			if (switchNotify == null) break lookup;
			missingId = 2131296886;
			Switch switchPrivate = (Switch) ViewUtils.findChildViewById(root, missingId);
			if (switchPrivate == null) break lookup;
			missingId = 2131296887;
			Button saveButton = (Button) ViewUtils.findChildViewById(root, missingId);
			if (saveButton == null) break lookup;
			missingId = 2131296888;
			LinearLayout containerName = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerName == null) break lookup;
			missingId = 2131296889;
			EditText nameInput = (EditText) ViewUtils.findChildViewById(root, missingId);
			if (nameInput == null) break lookup;
			missingId = 2131296890;
			EditText emailInput = (EditText) ViewUtils.findChildViewById(root, missingId);
			if (emailInput == null) break lookup;
			missingId = 2131296891;
			// Looked up as a plain View with no cast, so any view class is accepted under this ID;
			// dividerBottom below is handled the same way.
			View dividerTop = ViewUtils.findChildViewById(root, missingId);
			if (dividerTop == null) break lookup;
			missingId = 2131296892;
			LinearLayout containerPhone = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerPhone == null) break lookup;
			missingId = 2131296893;
			TextView phoneLabel = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (phoneLabel == null) break lookup;
			missingId = 2131296895;
			EditText phoneInput = (EditText) ViewUtils.findChildViewById(root, missingId);
			if (phoneInput == null) break lookup;
			missingId = 2131296896;
			LinearLayout containerBio = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerBio == null) break lookup;
			missingId = 2131296899;
			LinearLayout containerAddress = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerAddress == null) break lookup;
			missingId = 2131296900;
			Switch switchMarketing = (Switch) ViewUtils.findChildViewById(root, missingId);
			if (switchMarketing == null) break lookup;
			missingId = 2131296901;
			EditText addressInput = (EditText) ViewUtils.findChildViewById(root, missingId);
			if (addressInput == null) break lookup;
			missingId = 2131296902;
			ProgressBar addressSpinner = (ProgressBar) ViewUtils.findChildViewById(root, missingId);
			if (addressSpinner == null) break lookup;
			missingId = 2131296903;
			TextView addressLabel = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (addressLabel == null) break lookup;
			missingId = 2131296904;
			EditText cityInput = (EditText) ViewUtils.findChildViewById(root, missingId);
			if (cityInput == null) break lookup;
			missingId = 2131296905;
			TextView cityLabel = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (cityLabel == null) break lookup;
			missingId = 2131296906;
			LinearLayout containerCity = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerCity == null) break lookup;
			missingId = 2131296907;
			View dividerBottom = ViewUtils.findChildViewById(root, missingId);
			if (dividerBottom == null) break lookup;
			missingId = 2131296908;
			LinearLayout containerZip = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerZip == null) break lookup;
			missingId = 2131296909;
			TextView zipLabel = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (zipLabel == null) break lookup;
			missingId = 2131296910;
			Button cancelButton = (Button) ViewUtils.findChildViewById(root, missingId);
			if (cancelButton == null) break lookup;
			missingId = 2131296913;
			FrameLayout frameFooter = (FrameLayout) ViewUtils.findChildViewById(root, missingId);
			if (frameFooter == null) break lookup;
			missingId = 2131296914;
			FrameLayout frameExtra = (FrameLayout) ViewUtils.findChildViewById(root, missingId);
			if (frameExtra == null) break lookup;
			missingId = 2131296915;
			LinearLayout containerArea = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerArea == null) break lookup;
			missingId = 2131296917;
			LinearLayout containerExtra = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerExtra == null) break lookup;
			missingId = 2131296918;
			EditText extraInput = (EditText) ViewUtils.findChildViewById(root, missingId);
			if (extraInput == null) break lookup;
			missingId = 2131296919;
			TextView extraLabel = (TextView) ViewUtils.findChildViewById(root, missingId);
			if (extraLabel == null) break lookup;
			missingId = 2131296920;
			LinearLayout containerDates = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerDates == null) break lookup;
			missingId = 2131296921;
			Button dateButton = (Button) ViewUtils.findChildViewById(root, missingId);
			if (dateButton == null) break lookup;
			missingId = 2131296922;
			Button timeButton = (Button) ViewUtils.findChildViewById(root, missingId);
			if (timeButton == null) break lookup;
			missingId = 2131296923;
			LinearLayout containerTime = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerTime == null) break lookup;
			missingId = 2131296924;
			ProgressBar uploadSpinner = (ProgressBar) ViewUtils.findChildViewById(root, missingId);
			if (uploadSpinner == null) break lookup;
			missingId = 2131296925;
			LinearLayout containerUpload = (LinearLayout) ViewUtils.findChildViewById(root, missingId);
			if (containerUpload == null) break lookup;
			missingId = 2131296926;
			Switch switchTerms = (Switch) ViewUtils.findChildViewById(root, missingId);
			if (switchTerms == null) break lookup;
			missingId = 2131296928;
			Button resetButton = (Button) ViewUtils.findChildViewById(root, missingId);
			if (resetButton == null) break lookup;
			missingId = 2131296930;
			Switch switchAlerts = (Switch) ViewUtils.findChildViewById(root, missingId);
			if (switchAlerts == null) break lookup;

			// The root is cast to ScrollView only here, after every child has been found, so a
			// root of another class raises ClassCastException only once all lookups have
			// succeeded. The argument order must match the constructor's parameter list exactly,
			// since many neighbouring arguments share a type.
			return new ProfileSettingsBinding(
				(ScrollView) root, frameHeader, switchNotify, switchPrivate,
				saveButton, containerName, nameInput, emailInput, dividerTop,
				containerPhone, phoneLabel, phoneInput, containerBio, containerAddress, switchMarketing,
				addressInput, addressSpinner, addressLabel, cityInput, cityLabel,
				containerCity, dividerBottom, containerZip, zipLabel, cancelButton, frameFooter,
				frameExtra, containerExtra, extraInput, extraLabel,
				containerDates, dateButton, timeButton, containerTime,
				uploadSpinner, containerUpload, switchTerms,
				resetButton, switchAlerts
			);
		}

		// getResourceName turns the numeric ID of the failed lookup into its full resource name
		// for the message; if that ID is unknown to the resources, it throws
		// Resources.NotFoundException instead.
		String resourceName = root.getResources().getResourceName(missingId);
		// A missing view is signalled with NullPointerException, and its message is the fixed
		// prefix followed directly by the resource name from the line above.
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

}
