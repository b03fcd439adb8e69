/*
 * Binds a profile settings screen. The constructor sizes, spaces and restyles the views, then
 * attaches click, text-change and toggle listeners that are all handed this binder. Changes to the
 * four switches go through ToggleListener2 kind 0, which calls refreshButtons and then sends
 * readForm's snapshot to controller unless loading is set. refreshButtons compares that snapshot
 * with savedForm to enable the reset button and pick its color and icon. applySetting pushes a
 * VisitSetting into the alerts switch, cancel button, divider and zip label.
 */
package app.ui

import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.account.PassportPresenter
import app.account.ProfileEdits
import app.account.ProfileState
import app.booking2.ProfileScreen
import app.common.formatMoney
import app.format.formatPhone
import app.model2.EmailStatus
import app.utils.mapProfile
import android.widget.Toast
import place.psycho.prototype.R
import app.booking5.ActionRef
import app.booking5.ClickDispatcher2
import app.booking5.ReceiverActionReference
import app.booking5.ScreenActionHandler
import app.color.ColorResolver
import app.coroutine.AppUtils
import app.helpers.PlatformHelper
import app.model2.ProfileForm
import app.ui.binding.ProfileSettingsBinding
import app.update.ViewUtils
import app.visits.VisitSetting

class ProfileFormBinder(
    private val binding: ProfileSettingsBinding,
    @JvmField val controller: PassportPresenter,
    @JvmField val onSave: ActionRef,
    @JvmField val onSubmit: ScreenActionHandler,
    saveAction: ActionRef,
    toggleAction: ReceiverActionReference,
    cancelAction: ActionRef,
    firstHandler: ScreenActionHandler,
    secondHandler: ScreenActionHandler
) {
    private val context = binding.root.context

    private val cardBuilder = DetailCardLayout(context, firstHandler, secondHandler)

    /**
     * Screens at most 620dp tall count as compact. This lowers startMargin from 24dp to 16dp, the
     * alerts switch minimum height from 52dp to 48dp and the reset button minimum height from 54dp
     * to 48dp.
     */
    private val compactScreen = context.resources.configuration.screenHeightDp <= 620

    private val startMargin = ViewUtils.dp(context, if (compactScreen) 16 else 24)

    /**
     * savedForm and hasBaseline are the reference that refreshButtons compares against. Without a
     * baseline the reset button is always enabled; with one it is enabled only when savedForm is
     * non-null and differs from readForm().
     */
    var savedForm: ProfileEdits? = null
    @JvmField var hasBaseline = false
    var savedName: String? = null
    var savedExtra: String? = null

    var draftId: Long? = null

    /**
     * readOnly overrides that comparison: it disables the reset button and removes its end icon.
     */
    var readOnly = false
    /**
     * ToggleListener2 kind 0 reads this flag and ignores switch changes while it is true.
     */
    var loading = false

    var errors: Map<String, Any?> = emptyMap()

    private val primaryFields = listOf(
        binding.addressInput,
        binding.phoneInput,
        binding.cityInput
    )

    /**
     * allFields adds the email, extra and name inputs to the three primary inputs. All six get the
     * default typeface and a TextChangeWatcher of kind 1.
     */
    private val allFields = primaryFields + listOf(
        binding.profileEmailAddress,
        binding.extraInput,
        binding.nameInput
    )

    /**
     * These four switches get ToggleListener2 kind 0. switchAlerts is not among them and has its
     * own ToggleListener.
     */
    private val switches = listOf(
        binding.switchPrivate,
        binding.switchTerms,
        binding.switchNotify,
        binding.switchMarketing
    )

    /**
     * refreshButtons shows the resend action and its divider only while the email input text
     * equals this value exactly. When it is null it never matches, because text.toString() never
     * returns null.
     */
    var savedEmail: String? = null

    internal var setting = VisitSetting(
        isVisible = false,
        isOn = false
    )

    /**
     * Both icons load the same drawable. mutate gives each its own state, so the tint set on
     * defaultIcon changes neither errorIcon nor other users of that drawable.
     */
    private val errorIcon =
        context.getDrawable(2131165445)?.mutate()

    private val defaultIcon =
        context.getDrawable(2131165445)
            ?.mutate()
            ?.apply {
                setTint(
                    ColorResolver.resolve(
                        context,
                        2131034154
                    )
                )
            }

    init {

        AppUtils.getAppComponent(binding.root).applyTypeface(binding.root)

        val pad = ViewUtils.dp(context, 16)

        binding.containerName.setPadding(
            pad,
            0,
            pad,
            pad
        )

        // disableFocusHighlight is called only on API 26 and later.
        if (Build.VERSION.SDK_INT >= 26) {
            PlatformHelper.disableLinearFocusHighlight(binding.containerName)
        }

        // Children of root may draw into its padding instead of being clipped at it.
        binding.root.clipToPadding = false

        binding.frameFooter.addView(cardBuilder.rootLayout)

        // gap is the card builder's spacing converted from dp, and call is 12dp less. For example,
        // a spacing of 20 gives city and phone a top margin of 8dp and the other containers 20dp.
        val gap = ViewUtils.dp(context, cardBuilder.spacing)
        val call = ViewUtils.dp(context, cardBuilder.spacing - 12)

        listOf(
            binding.containerCity,
            binding.containerPhone,
            binding.containerDates,
            binding.containerExtra,
            binding.addressLabel
        ).forEach {

            it.background = ViewUtils.roundedBackground(
                context,
                2131034118,
                24,
                null
            )

            // Clips each container's content to the outline of its rounded background.
            it.clipToOutline = true

            // The cast requires each view to sit directly in a LinearLayout; any other parent
            // throws ClassCastException.
            val p = it.layoutParams as LinearLayout.LayoutParams
            p.topMargin = if (it == binding.containerCity || it == binding.containerPhone) call else gap
            it.layoutParams = p
        }

        listOf(
            binding.saveButton,
            binding.containerZip,
            binding.frameHeader
        ).forEach {

            val p = it.layoutParams as LinearLayout.LayoutParams
            p.topMargin = gap
            it.layoutParams = p
        }

        allFields.forEach {
            it.typeface = Typeface.DEFAULT
        }

        switches.forEach {
            it.typeface = Typeface.DEFAULT
        }

        binding.profileResend.typeface = Typeface.DEFAULT
        binding.profileResend.background = null
        binding.saveButton.typeface = Typeface.DEFAULT

        binding.switchAlerts.typeface = Typeface.DEFAULT
        binding.switchAlerts.minimumHeight =
            ViewUtils.dp(context, if (compactScreen) 48 else 52)

        binding.cancelButton.typeface = Typeface.DEFAULT

        val policyLabel =
            context.getString(2131690618)

        // The switch text is two lines: the policy label, a newline, then the second string.
        val full =
            "$policyLabel\n${context.getString(2131690617)}"

        binding.switchTerms.text =
            SpannableString(full).apply {

                // Both spans cover only 0 until policyLabel.length. So only the first line is
                // shrunk to about 0.71 of the text size and recolored, while the second line keeps
                // the switch's own style.
                setSpan(
                    RelativeSizeSpan(0.7058824f),
                    0,
                    policyLabel.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                setSpan(
                    ForegroundColorSpan(
                        ColorResolver.resolve(
                            context,
                            2131034112
                        )
                    ),
                    0,
                    policyLabel.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        val h = ViewUtils.dp(context, if (compactScreen) 48 else 54)

        binding.resetButton.minimumHeight = h

        // progressUpload must sit in a FrameLayout, and its start margin follows the compact
        // setting through startMargin.
        binding.progressUpload.layoutParams =
            (binding.progressUpload.layoutParams as FrameLayout.LayoutParams)
                .apply { marginStart = startMargin }

        // The reset, resend and date buttons share ActionClickListener and are told apart by
        // codes 0, 1 and 2.
        binding.resetButton.setOnClickListener(
            ActionClickListener(
                this,
                0
            )
        )

        binding.profileResend.setOnClickListener(
            ActionClickListener(
                this,
                1
            )
        )

        binding.dateButton.setOnClickListener(
            ActionClickListener(
                this,
                2
            )
        )

        // Save and cancel use ClickDispatcher2 with codes 2 and 3, each carrying its own action.
        binding.saveButton.setOnClickListener(
            ClickDispatcher2(
                this,
                2,
                saveAction
            )
        )

        binding.switchAlerts.setOnCheckedChangeListener(
            ToggleListener(
                this,
                0,
                toggleAction
            )
        )

        binding.cancelButton.setOnClickListener(
            ClickDispatcher2(
                this,
                3,
                cancelAction
            )
        )

        allFields.forEach {
            it.addTextChangedListener(
                TextChangeWatcher(
                    1,
                    this
                )
            )
        }

        switches.forEach {
            it.setOnCheckedChangeListener(
                ToggleListener2(
                    0,
                    this
                )
            )
        }
    }

    // -------------------- binder logic --------------------

    fun applySetting(value: VisitSetting) {

        // Keeps the latest value in setting.
        setting = value

        // Setting isChecked notifies the switch's checked-change listener when the value actually
        // changes, so the ToggleListener attached in init also runs from here.
        binding.switchAlerts.isChecked = value.isOn
        // A locked setting disables the switch, but its checked state still follows isOn.
        binding.switchAlerts.isEnabled = !value.isLocked

        // isVisible drives three views together: the cancel button, the bottom divider, and which
        // of two strings the zip label shows.
        binding.cancelButton.visibility =
            if (value.isVisible) View.VISIBLE else View.GONE

        binding.dividerBottom.visibility =
            if (value.isVisible) View.VISIBLE else View.GONE

        binding.zipLabel.setText(
            when {
                value.isVisible -> 2131690669
                else -> 2131690670
            }
        )
    }

    /**
     * Fills the form from the presenter's state. On a new revision the fields take the presenter's
     * form (the loaded profile, or the edits it keeps), the ads consent is asked while the profile
     * has none, and the resend shows for an unconfirmed e-mail; the loaded profile is the baseline
     * that the save button compares with, and a running request makes the form read-only. A
     * failed request is told in a toast. Switch and text changes made here don't reach the
     * presenter (loading).
     */
    fun bind(state: ProfileState) {
        val profile = state.profile ?: return
        loading = true
        if (draftId != state.revision) {
            draftId = state.revision
            val edits = controller.form ?: profile.mapProfile()
            binding.addressInput.setText(edits.form.lastName)
            binding.phoneInput.setText(edits.form.firstName)
            binding.cityInput.setText(edits.form.patronymic)
            binding.profileEmailAddress.setText(edits.form.email)
            binding.switchNotify.isChecked = edits.sendsEmail
            binding.switchPrivate.isChecked = edits.sendsSMS == true
            binding.switchMarketing.isChecked = edits.showsNameOnKiosk
            binding.nameInput.setText(edits.kioskName)
            binding.extraInput.setText(edits.promoCode)
            binding.switchTerms.isChecked = edits.agreesToAds == true
            binding.containerUpload.visibility = if (profile.adsConsent == null) View.VISIBLE else View.GONE
            savedEmail = profile.email?.takeIf { profile.status == EmailStatus.UNCONFIRMED }
        }
        // The footer card: the name and phone, the wallet's balance and the client number.
        val name = listOfNotNull(profile.firstName, profile.lastName).joinToString(" ").ifBlank { null }
        cardBuilder.bind(ProfileScreen(name, formatPhone(profile.phone), formatMoney(context, profile.wallet.balance), profile.id?.toString()))
        savedForm = profile.mapProfile()
        hasBaseline = true
        readOnly = state.busy
        loading = false
        refreshButtons()
        val error = state.error
        if (error != null && errorShown != error) {
            Toast.makeText(context, error.detail ?: context.getString(R.string.profile_error_generic), Toast.LENGTH_LONG).show()
        }
        errorShown = error
    }

    private var errorShown: Any? = null

    fun refreshButtons() {

        val sameEmail =
            binding.profileEmailAddress.text.toString() == savedEmail

        binding.profileResend.visibility =
            if (sameEmail) View.VISIBLE else View.GONE

        binding.profileEmailDivider.visibility =
            if (sameEmail) View.VISIBLE else View.GONE

        // The kiosk row is visible only while the marketing switch is checked.
        binding.profileKioskRow.visibility =
            if (binding.switchMarketing.isChecked) View.VISIBLE else View.GONE

        // Examples: with readOnly false and hasBaseline false the result is true whatever
        // savedForm holds. With hasBaseline true and savedForm null it is false. With readOnly
        // true it is always false.
        val hasChanges =
            !readOnly &&
                    (if (!hasBaseline)
                        true
                    else
                        savedForm?.let { it != readForm() } ?: false)

        binding.resetButton.isEnabled = hasChanges

        // The text uses one color when readOnly or hasChanges and another only when the form is
        // editable and unchanged.
        binding.resetButton.setTextColor(
            ColorResolver.resolve(
                context,
                when {
                    readOnly || hasChanges -> 2131034168
                    else -> 2131034154
                }
            )
        )

        // The end icon is none when readOnly, errorIcon when there are changes, and the tinted
        // defaultIcon otherwise.
        binding.resetButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            when {
                readOnly -> null
                hasChanges -> errorIcon
                else -> defaultIcon
            },
            null
        )
    }

    fun readForm(): ProfileEdits {

        // The four text inputs are read as they are, with no trimming, so whitespace differences
        // count as changes in refreshButtons.
        val form = ProfileForm(
            lastName = binding.addressInput.text.toString(),
            firstName = binding.phoneInput.text.toString(),
            patronymic = binding.cityInput.text.toString(),
            email = binding.profileEmailAddress.text.toString()
        )

        // confirmTerms is null whenever containerUpload is INVISIBLE or GONE, so the terms switch
        // only affects the snapshot while the upload section is shown.
        return ProfileEdits(
            form = form,
            sendsEmail = binding.switchNotify.isChecked,
            sendsSMS = binding.switchPrivate.isChecked,
            agreesToAds =
                binding.switchTerms.isChecked
                    .takeIf { binding.containerUpload.visibility == View.VISIBLE },
            showsNameOnKiosk = binding.switchMarketing.isChecked,
            kioskName = binding.nameInput.text.toString(),
            promoCode = binding.extraInput.text.toString()
        )
    }
}
