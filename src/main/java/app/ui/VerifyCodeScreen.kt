/*
 * Builds and drives a two-stage sign-in form, phone-number entry and then SMS code entry, on top
 * of a FragmentFormBinding. The constructor styles every view once, choosing between a full-screen
 * layout (no action) and a rounded overlay card whose secondary button runs the action, and wires
 * all listeners. applyState is then called with each new SignInModel to reconfigure the input,
 * toggle helper views and bind model actions to the confirm and cancel buttons. The mutable fields
 * cache what was last applied, so costly restyling happens only when the stage, dial flag or
 * countdown flag actually changes; styleButton and styleTextLink are shared by both paths.
 */
package app.ui

import place.psycho.prototype.R

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.os.Build
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import app.account.AuthViewModel
import app.account.ContactChannel
import app.account.SignInState
import app.account.SuspendingRequest
import app.booking2.Action
import app.booking2.ChallengeType
import app.booking2.SignInModel
import app.booking5.ActionClickListener
import app.booking5.CheckoutActionHandler
import app.booking5.ClickDispatcher
import app.booking5.ClickDispatcher2
import app.booking5.EditorActionListener
import app.booking5.ElapsedRealtimeSupplier
import app.color.ColorResolver
import app.coroutine.AppUtils
import app.components.FactItemViewFactory
import app.fragment.ResourceUtils
import app.collections.ListFactory
import app.text.StringUtils
import app.ui.binding.FragmentFormBinding
import app.update.ButtonStyle
import app.update.ViewUtils
import app.view.FieldSetter
import messaging.support.MessagingUtils

class VerifyCodeScreen(
    val binding: FragmentFormBinding,
    val controller: AuthViewModel,
    val onResendRequest: CheckoutActionHandler,
    onCancel: CheckoutActionHandler,
    action: (() -> Any?)?,
    anchorView: View
) {

    /**
     * Stage last applied by applyState; null until the first call, so that call always
     * reconfigures the input field.
     */
    var currentMode: ContactChannel? = null
    /**
     * Holds the previous model's isClearCode, so the SMS code is wiped only when that flag goes
     * from false to true, not on every state emission.
     */
    var codeFilled: Boolean = false
    val context = binding.root.context
    /**
     * Mirrors the last value passed to setHeaderMode.
     */
    @JvmField var extrasShown: Boolean = false
    /**
     * True for screens 620dp tall or less, e.g. 600dp gives true and 700dp false; it shrinks text
     * sizes, paddings and inputHeight.
     */
    val compactLayout: Boolean
    /**
     * Whether the dialog cancel button currently has link styling; compared with isResendCountdown
     * so the restyle runs only on a change.
     */
    var advancedMode: Boolean = false
    /**
     * Pixel height of 46dp on compact screens and 54dp otherwise, used as the minimum height of
     * the input and of buttons styled by styleButton.
     */
    val inputHeight: Int
    /**
     * Raised only around the programmatic setText in applyState, so the text watcher can tell
     * those edits apart from typing.
     */
    var suppressTextWatch: Boolean = false
    /**
     * Null at start, so the first applyState always sets the confirm button icon; afterwards it
     * holds the last dial flag.
     */
    var lastDialFlag: Boolean? = null

    init {
        val configuration = context.resources.configuration
        compactLayout = configuration.screenHeightDp <= 620
        inputHeight = ViewUtils.dpToPx(context, if (compactLayout) 46 else 54)
        val typefaces = AppUtils.getAppComponent(binding.root)
        typefaces.applyTypeface(binding.root)

        val drawable = context.getDrawable(R.drawable.auth_shell_background)
        val dialogLayout = binding.dialogLayout
        dialogLayout.background = drawable
        val scroll = binding.contentScroll
        MessagingUtils.bindPaddingToViews(scroll, dialogLayout, anchorView)

        val overlay = binding.overlayLayout
        val secondary = binding.secondaryButton

        // With no action the form fills the screen on a surface background and the secondary
        // button is hidden; otherwise the else branch shows a rounded card whose secondary button
        // invokes the action.
        if (action == null) {
            binding.root.setBackgroundColor(ColorResolver.resolveColor(context, R.color.colorSurface))
            val params = overlay.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = 0
            overlay.layoutParams = params
            secondary.visibility = View.GONE
            val containerParams = dialogLayout.layoutParams
            containerParams.height = context.resources.getDimensionPixelSize(R.dimen.activity_container_height)
            dialogLayout.layoutParams = containerParams
            dialogLayout.setPadding(0, 0, 0, 0)
            // The alternate title is used only when both conditions hold: 360dp wide at font scale
            // 1.5 picks fragment_about_title, while 360dp at 1.3 or 400dp at 1.5 picks
            // booking_title.
            val titleRes: Int = if (configuration.screenWidthDp < 375 && configuration.fontScale >= 1.5f) R.string.fragment_about_title else R.string.booking_title
            val title = binding.titleView
            title.textSize = if (compactLayout) 28f else 34f
            title.setText(titleRes)
            title.visibility = View.VISIBLE
            app.view.ViewUtils.setHeading(title, true)
            val helperValue = binding.helperValue
            helperValue.setText(titleRes)
            app.view.ViewUtils.setHeading(helperValue, true)

            // The scroll listener needs a live ViewTreeObserver, so it is registered now when the
            // scroll view is attached, and otherwise deferred to AttachLifecycleListener until
            // attachment.
            if (scroll.isAttachedToWindow) {
                val viewTreeObserver = scroll.viewTreeObserver
                val listener = ScrollTitleListener(
                        this,
                        scroll,
                        title
                )
                viewTreeObserver.addOnScrollChangedListener(listener)
                // After registering, if the view is no longer attached the listener is removed at
                // once; otherwise a DetachListenerCleaner is installed on the scroll view together
                // with the observer and the listener.
                if (!scroll.isAttachedToWindow) {
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnScrollChangedListener(listener)
                    }
                } else {
                    scroll.addOnAttachStateChangeListener(
                            DetachListenerCleaner(
                                    scroll,
                                    viewTreeObserver,
                                    listener,
                                    0
                            )
                    )
                }
            } else {
                scroll.addOnAttachStateChangeListener(
                        AttachLifecycleListener(
                                scroll,
                                scroll,
                                this,
                                title,
                                0
                        )
                )
            }
        } else {
            overlay.background = ViewUtils.createRoundedBackground(context, R.color.colorSurface, 30, null)
            overlay.clipToOutline = true
            if (compactLayout) {
                val params = overlay.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = ViewUtils.dpToPx(context, 6)
                overlay.layoutParams = params
            }
            styleTextLink(secondary)
            secondary.setPadding(ViewUtils.dpToPx(context, 16), 0, ViewUtils.dpToPx(context, 16), 0)
            secondary.textSize = 17f
            secondary.setTextColor(ColorResolver.resolveColor(context, R.color.colorAccent))
            kotlin.jvm.internal.l_2.Z(secondary, R.drawable.amount_screen_leading_vector, ButtonStyle.CAPSULE_BUTTON)
            secondary.setOnClickListener(ActionClickListener(2, action))
        }

        overlay.requestFocus()
        val actionBackground = ViewUtils.createRoundedBackground(context, R.color.colorSurfaceLow, 24, null)
        val actionLayout = binding.actionLayout
        actionLayout.background = actionBackground
        val helperBackground = ViewUtils.createRoundedBackground(context, R.color.colorSurface, 12, null)
        val helperLayout = binding.helperLayout
        helperLayout.background = helperBackground
        val dialogMessage = binding.dialogMessage
        app.view.ViewUtils.setHeading(dialogMessage, true)
        if (compactLayout) {
            val padding = ViewUtils.dpToPx(context, 16)
            actionLayout.setPadding(padding, padding, padding, padding)
            dialogMessage.textSize = 28f
            val button = binding.dialogCancelButton
            val errorTitle = binding.errorTitle
            // On compact screens every listed view gets the same 12dp top margin, tightening the
            // vertical rhythm.
            for (spacedView in ListFactory.listOf(
                    arrayOf(
                            binding.helperNote,
                            helperLayout,
                            binding.optionsLayout,
                            binding.dialogConfirmButton,
                            binding.helperTitle,
                            button,
                            errorTitle
                    )
            )) {
                val params = spacedView.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = ViewUtils.dpToPx(context, 12)
                spacedView.layoutParams = params
            }
        }

        val optionValue = binding.optionValue
        optionValue.typeface = AppUtils.getAppComponent(binding.root).buttonTypeface
        val footerTitle = binding.footerTitle
        footerTitle.typeface = AppUtils.getAppComponent(binding.root).boldTypeface

        binding.dialogTitle.visibility = View.GONE
        styleTextLink(binding.cancelButton)
        val string = context.getString(R.string.booking_action_back)
        // The prompt is the form text, a space and the back action; a 10-character prompt with a
        // 4-character action joins to 15 characters, so the underline below covers offsets 11 to
        // 15.
        val prompt = ResourceUtils.joinText(
                context.getString(R.string.form_prompt),
                " ",
                string
        )
        val cancel = binding.cancelButton
        val spannable = SpannableString(prompt)
        // Underline only the trailing action text
        spannable.setSpan(UnderlineSpan(), prompt.length - string.length, prompt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        cancel.text = spannable

        styleTextLink(binding.primaryButton)
        val primary = binding.primaryButton
        primary.paintFlags = primary.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        styleTextLink(binding.helperButton)

        // Only the confirm button is filled; cancel and submit get the outlined style.
        styleButton(binding.dialogConfirmButton, true)
        styleButton(binding.dialogCancelButton, false)
        styleButton(binding.submitButton, false)

        // The integer arguments to these listener classes select which behaviour each shared
        // listener runs; PaymentClickListener distinguishes the primary, helper and submit buttons
        // by 0, 1 and 2.
        binding.rememberCheckBox.setOnCheckedChangeListener(ToggleListener2(2, this))
        binding.cancelButton.setOnClickListener(ClickDispatcher(4, onCancel))
        binding.primaryButton.setOnClickListener(PaymentClickListener(this, 0))
        binding.helperButton.setOnClickListener(PaymentClickListener(this, 1))
        binding.submitButton.setOnClickListener(PaymentClickListener(this, 2))
        binding.inputField.setOnEditorActionListener(EditorActionListener(1, this))
        binding.inputField.addTextChangedListener(TextChangeWatcher(3, this))
    }

    /**
     * Keeps only '+' and digits, so "+44 20 7946 0000" becomes "+442079460000", then opens the
     * dialer with ACTION_DIAL; a toast replaces the crash when no activity can handle it.
     */
    fun dialNumber(s: String) {
        val builder = StringBuilder()
        val length = s.length
        for (i in 0 until length) {
            val charAt = s[i]
            if (StringUtils.containsChar("+0123456789", charAt)) {
                builder.append(charAt)
            }
        }
        val number = builder.toString()
        val intent = Intent("android.intent.action.DIAL", Uri.fromParts("tel", number, null as String?))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.sign_in_no_call_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A null action hides and disables the button; the click listener is installed in both cases
     * and receives the action, possibly null.
     */
    fun bindAction(button: Button, action: Action?) {
        button.visibility = if (action != null) View.VISIBLE else View.GONE
        button.text = action?.title
        button.isEnabled = action != null && action.isEnabled
        button.setOnClickListener(ClickDispatcher2(action, 5, this))
    }

    /**
     * onResendRequest runs first on every call; a verification request starts only when the
     * current SignInState has a verificationId, its stage is SMS and the supplier's value is at
     * least the lockout deadline.
     */
    fun submitCode(code: String) {
        onResendRequest.invoke()
        val value = controller.state.value
        val verificationId = value.verificationId
        if (verificationId != null) {
            val sms = ContactChannel.SMS
            if (value.stage == sms && ElapsedRealtimeSupplier.invoke() >= value.lockoutDeadline) {
                controller.start { SuspendingRequest(controller, verificationId, code, null, 0).invoke() }
            }
        }
    }

    /**
     * Called with each model emission; the block guarded by currentMode runs only on a stage
     * change, everything after it runs every time.
     */
    fun applyState(model: SignInModel) {
        var isDial = true
        // Stage tests kept as 0/1 flags; isPhone selects phone-entry setup, isSms enables
        // code-only behaviour.
        val isPhone = if (model.stage == ContactChannel.PHONE) 1 else 0
        val isSms = if (model.stage == ContactChannel.SMS) 1 else 0
        val input = binding.inputField

        if (currentMode != model.stage) {
            currentMode = model.stage
            setHeaderMode(false)
            // Input type 3 is the phone class and 2 the number class; the length filter allows 24
            // characters for phones and 5 for codes. Phone mode restores model.phoneInput, while
            // code mode starts empty.
            suppressTextWatch = true
            input.inputType = if (isPhone != 0) 3 else 2
            input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(if (isPhone != 0) 24 else 5))
            input.setText(if (isPhone != 0) model.phoneInput else "")
            suppressTextWatch = false
            val typefaces = AppUtils.getAppComponent(binding.root)
            input.typeface = if (isPhone != 0) typefaces.boldTypeface else typefaces.regularTypeface
            input.textSize = if (isPhone != 0) 22f else if (compactLayout) 28f else 34f
            input.gravity = (if (isPhone != 0) Gravity.START else Gravity.CENTER_HORIZONTAL) or Gravity.CENTER_VERTICAL
            input.minHeight = inputHeight
            input.hint = if (isPhone != 0) context.getText(R.string.sign_in_phone_hint) else null
            input.contentDescription = context.getText(if (isPhone != 0) R.string.sign_in_mobile_prompt_access else R.string.sign_in_code_prompt)
            // setAutofillHints exists only from API 26, so older devices skip autofill hints.
            if (Build.VERSION.SDK_INT >= 26) {
                input.setAutofillHints(if (isPhone != 0) "phone" else "smsOTPCode")
            }
        }

        // Clears the code only in SMS mode and only on the rising edge of isClearCode, so user
        // typing after a clear is not erased by later emissions carrying the same flag.
        if (isSms != 0 && model.isClearCode && !codeFilled) {
            input.setText("")
        }
        codeFilled = model.isClearCode
        ViewUtils.setOptionalText(binding.helperNote, model.intro)
        ViewUtils.setOptionalText(binding.optionValue, model.detail)
        ViewUtils.setOptionalText(binding.helperTitle, model.hint)
        ViewUtils.setOptionalText(binding.errorTitle, model.notice)
        ViewUtils.setOptionalText(binding.optionTitle, null)

        val helperLayout = binding.helperLayout
        // The helper layout shows for both phone and SMS stages and hides for any other stage.
        helperLayout.visibility = if ((if (isPhone != 0 || isSms != 0) 1 else 0) != 0) View.VISIBLE else View.GONE
        binding.dialogTitle.visibility = if (model.isWaitingForCall) View.VISIBLE else View.GONE
        binding.progressBar.visibility = if (model.isBusy || model.isWaitingForCall) View.VISIBLE else View.GONE
        // Re-evaluated after a possible setText above, so the footer hint matches the current
        // input.
        updateHintVisibility(input.text.toString())
        input.isEnabled = model.isInputEnabled
        binding.optionsLayout.visibility = if (isPhone != 0) View.VISIBLE else View.GONE
        binding.cancelButton.isEnabled = !model.isBusy
        val checkBox = binding.rememberCheckBox
        checkBox.isChecked = model.isAccepted
        checkBox.isEnabled = !model.isBusy
        binding.helperButton.visibility = if (isSms != 0) View.VISIBLE else View.GONE
        binding.submitButton.isEnabled = !model.isBusy
        val primary = binding.primaryButton
        primary.visibility = if (isPhone == 0) View.VISIBLE else View.GONE
        primary.isEnabled = !model.isBusy

        var action = model.primary
        // In SMS mode the primary action is dropped whenever parseDialNumber returns null for the
        // typed text.
        if (isSms != 0 && FactItemViewFactory.parseDialNumber(input.text.toString()) == null) {
            action = null
        }
        // isDial stays true only for a non-null action of kind DIAL; a null action makes it false.
        if (action?.kind != ChallengeType.DIAL) {
            isDial = false
        }
        // Icon work runs only when the dial flag changes: dial puts the tinted icon at the start,
        // otherwise at the end. mutate gives this button its own drawable state so the tint does
        // not leak to other users of the same resource.
        val same = lastDialFlag == isDial
        val confirm = binding.dialogConfirmButton
        if (!same) {
            lastDialFlag = isDial
            val drawable = context.getDrawable(if (isDial) R.drawable.dialog_form_background else R.drawable.auth_screen_background)
            var tinted: Drawable? = null
            if (drawable != null) {
                tinted = drawable.mutate()
            }
            if (tinted != null) {
                tinted.setTint(ColorResolver.resolveColor(context, R.color.colorOnPrimary))
            }
            confirm.setCompoundDrawablesRelativeWithIntrinsicBounds(if (isDial) tinted else null, null, if (isDial) null else tinted, null)
        }
        bindAction(confirm, action)

        val wasAdvanced = advancedMode
        val showAdvanced = model.isResendCountdown
        val button = binding.dialogCancelButton
        // Restyles the cancel button only when isResendCountdown differs from the cached
        // advancedMode: true gives a small link style, false the outlined button style.
        if (wasAdvanced != showAdvanced) {
            advancedMode = showAdvanced
            if (advancedMode) {
                styleTextLink(button)
                button.setTextColor(ColorResolver.resolveColor(context, R.color.colorPrimary))
                button.textSize = 14f
                button.minimumHeight = ViewUtils.dpToPx(context, 28)
                // Both minHeight and minimumHeight are set because the TextView and View minimums
                // are separate and the larger one wins.
                button.minHeight = button.minimumHeight
            } else {
                styleButton(button, false)
            }
        }
        bindAction(button, model.secondary)
    }

    /**
     * Toggles the footer, swaps the helper button's end icon and its text between the fallback
     * link and the subtitle.
     */
    fun setHeaderMode(expanded: Boolean) {
        extrasShown = expanded
        binding.footerLayout.visibility = if (expanded) View.VISIBLE else View.GONE
        val helperButton = binding.helperButton
        helperButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                if (expanded) R.drawable.timer_cancel_vector else R.drawable.shared_card_icon_vector, 0)
        val text = context.getText(if (expanded) R.string.sign_in_sms_fallback_link else R.string.settings_subtitle)
        val textField = app.view.ViewUtils.textField
        // Applies the chosen text to helperButton through a FieldSetter rather than a direct
        // setText call.
        FieldSetter(2131297238, CharSequence::class.java, 64, 30, 2).set(helperButton, text)
    }

    /**
     * Filled buttons use the button background with a light ripple; outlined ones use the low
     * surface with a divider-coloured stroke and a faint dark ripple. Both share inputHeight,
     * start gravity and padding of 16dp compact or 24dp wide horizontally, 8dp vertically.
     */
    fun styleButton(button: Button, filled: Boolean) {
        val drawable: GradientDrawable = if (filled) {
            ViewUtils.createRoundedBackground(context, R.color.colorButtonBackground, 40, null)
        } else {
            ViewUtils.createRoundedBackground(context, R.color.colorSurfaceLow, 40, R.color.colorDividerQueueLine)
        }
        val list = ColorStateList.valueOf(if (filled) Color.argb(40, 255, 255, 255) else Color.argb(25, 41, 70, 74))
        button.background = RippleDrawable(list, drawable, null)
        button.minHeight = inputHeight
        button.minimumHeight = inputHeight
        button.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        button.textSize = 16f
        button.typeface = AppUtils.getAppComponent(binding.root).buttonTypeface
        button.setTextColor(ColorResolver.resolveColor(context, if (filled) R.color.colorOnPrimary else R.color.colorLabelSecondary))
        val horizontalPadding = ViewUtils.dpToPx(context, if (compactLayout) 16 else 24)
        button.setPadding(horizontalPadding, ViewUtils.dpToPx(context, 8), horizontalPadding, ViewUtils.dpToPx(context, 8))
    }

    /**
     * Makes a button look like inline link text: no background or padding, no minimum width, but a
     * 44dp minimum height is kept as a touch target.
     */
    fun styleTextLink(button: Button) {
        button.background = null
        button.minWidth = 0
        button.minimumWidth = 0
        val buttonContext = button.context
        button.minHeight = ViewUtils.dpToPx(buttonContext, 44)
        button.minimumHeight = button.minHeight
        button.typeface = AppUtils.getAppComponent(binding.root).regularTypeface
        button.textSize = 15f
        button.setPadding(0, 0, 0, 0)
        button.gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }

    /**
     * The footer hint shows only in PHONE mode for text that does not start with '+' after
     * trimSeparators and holds at most 10 digits: "555 010 2000" shows it, "15550102000" (11
     * digits) or "+1 555" hide it.
     */
    fun updateHintVisibility(s: String) {
        val hintView = binding.footerTitle
        val visibility: Int
        if (currentMode == ContactChannel.PHONE && !StringUtils.startsWithChar(StringUtils.trimSeparators(s).toString(), '+')) {
            var digitCount = 0
            for (index in 0 until s.length) {
                if (Character.isDigit(s[index])) {
                    digitCount++
                }
            }
            visibility = if (digitCount > 10) View.GONE else View.VISIBLE
        } else {
            visibility = View.GONE
        }

        hintView.visibility = visibility
    }
}
