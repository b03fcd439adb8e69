/*
 * The sign-up form, built in code: a card of name and e-mail fields (fieldRows), then a card with
 * the "where did you hear of us" selector, its free-text "other" field, occupation and promo code,
 * all inside scrollView. Every change is turned into ProfileEdits by buildSubmission and handed to
 * the PassportPresenter (TextChangeWatcher kind 2, ToggleListener2 kind 1, DialogChoiceListener);
 * ChoiceDialogClickListener opens the source picker (0), registers (1) or reloads (2).
 * preferenceStore runs before the picker and the register request, optionStore when the user
 * confirms the ClickDispatcher2 code 4 dialog. While updating is set (the form is being filled
 * from the profile), changes are not pushed.
 */
package app.ui

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.account.PassportPresenter
import app.account.ProfileEdits
import app.model2.ProfileForm
import app.model2.ProfileSource
import app.update.ViewUtils
import place.psycho.prototype.R

class SignupFormView(
    @JvmField val context: Context,
    @JvmField val controller: PassportPresenter,
    @JvmField val preferenceStore: () -> Unit,
    @JvmField val optionStore: () -> Unit,
) {
    /** The picker's rows after its hint, one per ProfileSource in declaration order. */
    @JvmField val sourceLabels: Array<String> =
        ProfileSource.entries.map { context.getString(it.labelRes) }.toTypedArray()

    /** The chosen source; null until the user picks one. */
    @JvmField var sourceType: ProfileSource? = null

    /** Set while the fields are filled programmatically, so watchers don't push the form. */
    @JvmField var updating: Boolean = false

    /** Space kept above a field scrolled into view (DeferredActionRunnable code 6). */
    @JvmField val scrollOffset: Int = ViewUtils.dpToPx(context, 16)

    @JvmField val scrollView: ScrollView = ScrollView(context)

    @JvmField val topDivider: View = createDivider()
    @JvmField val bottomDivider: View = createDivider()

    private val lastNameField = field(R.string.signup_last_name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
    private val firstNameField = field(R.string.signup_first_name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
    private val patronymicField = field(R.string.signup_patronymic, InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
    private val emailField = field(R.string.signup_email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

    @JvmField val fieldRows: List<FieldBinder> = listOf(lastNameField, firstNameField, patronymicField, emailField)
    @JvmField val sourceOtherField: FieldBinder = field(R.string.signup_source_other, 0)
    @JvmField val occupationField: FieldBinder = field(R.string.signup_occupation, 0)
    @JvmField val promoCodeField: FieldBinder = field(R.string.signup_promo_code, 0)

    /** Shows the chosen source (or the picker's hint) and opens the picker on tap. */
    @JvmField val selectorRow: TextView = TextView(context).apply {
        textSize = 16f
        minHeight = ViewUtils.dpToPx(context, 48)
        gravity = android.view.Gravity.CENTER_VERTICAL
        setOnClickListener(ChoiceDialogClickListener(this@SignupFormView, 0))
    }

    init {
        val content = ViewUtils.createLinearLayout(context)
        val pad = ViewUtils.dpToPx(context, 16)
        content.setPadding(pad, pad, pad, pad)
        val namesCard = ViewUtils.createLinearLayout(context)
        CardContentBuilder(this, 0).invoke(namesCard)
        val sourceCard = ViewUtils.createLinearLayout(context)
        CardContentBuilder(this, 1).invoke(sourceCard)
        ViewUtils.addView(content, namesCard, 0)
        ViewUtils.addView(content, sourceCard, 16)
        val submit = ViewUtils.textButton(context, context.getString(R.string.button_register), 16f)
        submit.setOnClickListener(ChoiceDialogClickListener(this, 1))
        ViewUtils.addView(content, submit, 16)
        scrollView.addView(content)
        (fieldRows + listOf(sourceOtherField, occupationField, promoCodeField)).forEach {
            it.input.addTextChangedListener(TextChangeWatcher(2, this))
        }
        updateSourceLabel()
    }

    /** A 1px line in the divider colour, full width. */
    fun createDivider(): View = View(context).apply {
        setBackgroundColor(ViewUtils.resolveColor(context, R.attr.appPrimaryDim))
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
    }

    /** Adds [view] to [layout] with 8dp above and below. */
    fun addRowWithMargins(layout: LinearLayout, view: View) {
        val height = view.layoutParams?.height ?: LinearLayout.LayoutParams.WRAP_CONTENT
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        params.topMargin = ViewUtils.dpToPx(context, 8)
        params.bottomMargin = ViewUtils.dpToPx(context, 8)
        layout.addView(view, params)
    }

    /** Shows the chosen source's label, and the "other" field only for OTHER. */
    fun updateSourceLabel() {
        val source = sourceType
        selectorRow.text = if (source != null) sourceLabels[source.ordinal] else context.getString(R.string.servicePickerHint)
        sourceOtherField.container.visibility = if (source == ProfileSource.OTHER) View.VISIBLE else View.GONE
    }

    /**
     * The form as the presenter takes it; null while no profile is loaded (the notification and
     * kiosk settings come from it). The texts are sent as typed.
     */
    fun buildSubmission(): ProfileEdits? {
        val profile = controller.state.value.profile ?: return null
        return ProfileEdits(
            form = ProfileForm(
                lastName = lastNameField.getText(),
                firstName = firstNameField.getText(),
                patronymic = patronymicField.getText(),
                email = emailField.getText(),
            ),
            source = sourceType,
            sourceOther = if (sourceType == ProfileSource.OTHER) sourceOtherField.getText() else "",
            occupation = occupationField.getText(),
            promoCode = promoCodeField.getText(),
            agreesToAds = profile.adsConsent,
            sendsEmail = profile.emailNotices,
            sendsSMS = profile.smsEnabled,
            showsNameOnKiosk = profile.showNameOnKiosk,
            kioskName = profile.kioskName.orEmpty(),
        )
    }

    /** One labelled input row: the label above, the input below, in a vertical container. */
    private fun field(labelRes: Int, variation: Int): FieldBinder {
        val container = ViewUtils.createLinearLayout(context)
        val label = TextView(context)
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_TEXT or variation
        container.addView(label)
        container.addView(input)
        val binder = FieldBinder(this, input, label, container, labelRes)
        binder.bind(context.getString(labelRes))
        return binder
    }
}
