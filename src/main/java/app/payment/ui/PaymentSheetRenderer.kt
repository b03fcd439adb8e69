/*
 * Renders a payment sheet into a ListScreenBinding from a PaymentViewModel and the
 * PaymentSessionManager's ViewState. render first updates the header and the countdown, then runs
 * the one-time post-payment navigation and reloads, and finally rebuilds the content area for
 * whichever content type is current. Small helpers create views and attach them to a LinearLayout
 * as they are called, so the order of helper calls is the order on screen. Fields kept between
 * renders let render skip unchanged content, refresh the code form in place, keep the auto-renew
 * choice, and let updateTimer move the countdown and the retry button without a rebuild.
 */
package app.payment.ui

import analytics.ActionType
import analytics.Screen
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import app.account.WalletPurchase
import app.api.ChatActionFunction
import app.billing2.BindingHolder
import app.billing2.ItemKind
import app.booking5.ActionClickListener
import app.booking5.ActionReference
import app.booking5.AppTypefaces
import app.booking5.BookingViewModel
import app.booking5.ImageLoader
import app.booking5.ReceiverActionReference
import app.booking5.ReceiverFunctionAdapter
import app.booking5.UiActionTask
import app.cart.CartClickListener
import app.common.BookingUtils
import app.content.UpdateManifestFunction
import app.coroutine.AppUtils
import app.coroutine.CoroutineLauncher
import kotlinx.coroutines.Job
import app.exception.ParcelException
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager
import app.functions.Producer
import androidx.core.graphics.drawable.DrawableCompat as TintUtils
import app.helpers.AppHelpers
import app.layouts.ButtonRowBinding
import common.DocumentType
import kotlinx.coroutines.CoroutineScope
import app.navigation.AppScreen
import app.navigation.LegalDocumentLinks
import app.navigation.RouteEntry
import app.payment.MovementType
import app.payment.PaymentState2
import app.payment.PaymentStep
import app.payment.model.Action
import app.payment.model.Approval
import app.payment.model.Approval2
import app.payment.model.CarPlate
import app.payment.model.GreetingItem
import app.payment.model.Group
import app.payment.model.GroupItem
import app.payment.model.LoadingState
import app.payment.model.PaidSummary
import app.payment.model.PaymentItem
import app.payment.model.PaymentViewModel
import app.payment.model.PreviousAttempt
import app.payment.model.SeatSelection
import app.payment.model.Status
import app.payment.model.Warnings
import app.payment.model.Warnings2
import app.payment2.BookSlotTask
import app.payment2.PaymentSessionManager
import app.payment2.SubmitCodeTask
import app.payment2.ViewState
import app.persistence.ActionDispatcher
import app.resources.ColorCompat
import app.resources.ColorResolver
import app.resources.DrawableLoader
import app.ui.EditorActionHandler
import app.ui.ToggleListener
import app.ui.binding.ControlPanelBinding
import app.ui.binding.ListScreenBinding
import app.ui.binding.ScreenBinding
import app.view.ViewUtils
import app.widgets.SubmitClickListener
import java.net.URI
import java.util.Locale
import kotlin.jvm.internal.l_2
import place.psycho.prototype.PrototypeApp

/**
 * Builds the payment sheet content for the current payment screen state.
 */
class PaymentSheetRenderer(
    val binding: ListScreenBinding,
    val model: BookingViewModel,
    val navigator: FragmentManager,
    val photos: ImageLoader,
    val scope: CoroutineScope,
    val actionRef: ReceiverActionReference,
    val intProvider: ActionReference,
    val onRetry: ActionReference,
    val bindingFactory: UpdateManifestFunction,
    val onSelect: ReceiverActionReference,
    val onBack: ReceiverActionReference,
) {

    /**
     * Every view built here is created with the root view's context, so theme attributes and
     * resources resolve against the screen's theme.
     */
    val context = binding.root.context

    /**
     * Inflates the button template and the generated bindings. Inflating with a parent but without
     * attaching is what gives those views LinearLayout.LayoutParams that callers later cast.
     */
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Typefaces taken from the root view. They are applied again to every inflated binding and
     * button, because those views are created after the init block runs.
     */
    val fonts: AppTypefaces = AppUtils.getAppComponent(binding.root)
    /**
     * Session manager taken from the booking model. Its state supplies the session that
     * submitInput, handleAction and the paid-step wallet logic read.
     */
    val viewModel: PaymentSessionManager = model.paymentManager()

    /**
     * Titles of groups whose extra items start out visible when addGroup rebuilds them. Groups are
     * matched by title, so two groups with the same title share one entry.
     */
    val expandedGroups = LinkedHashSet<String>()

    /**
     * Content last shown. render compares against it to skip rebuilds, and updateTimer reads it to
     * find a PreviousAttempt retry window.
     */
    var previousState: PaymentItem? = null
    /**
     * Binding of the code-entry form while CarPlate content is shown. It is cleared on every full
     * rebuild, so a non-null value means the form is on screen right now.
     */
    var formBinding: BindingHolder? = null
    /**
     * Retry button of the PreviousAttempt layout. updateTimer keeps it pointing at the current
     * button so it can enable it once the retry window opens. It is set back to null on every
     * rebuild.
     */
    var payButton: Button? = null
    /**
     * Auto-renew switch value kept across rebuilds. addItem reads it to disable items without
     * auto-renew support. It is forced to false when the content says auto-renew is unavailable.
     */
    var autoRenewChecked: Boolean = false
    /**
     * Deadline on the SystemClock.elapsedRealtime clock, so wall-clock changes on the device don't
     * move the countdown. A null value hides the deadline label.
     */
    var deadlineMillis: Long? = null
    /**
     * Last deadline and server time pair used to anchor deadlineMillis. The anchor is computed
     * again only when this pair changes.
     */
    var lastCountdown: Pair<Long, Long?>? = null
    /**
     * Label for the header action button. The button is shown only while this is non-null.
     */
    var actionLabel: String? = null
    /**
     * Makes the PAID handling in render run once for this renderer. Later renders that still
     * report PAID skip navigation and reloads.
     */
    var paidHandled: Boolean = false
    /**
     * Handle of the photo-loading task started for PaidSummary content. It is cancelled before
     * each full rebuild so a late result can't reach a discarded ImageView.
     */
    var imageLoadJob: Job? = null

    /**
     * Styles the fixed header once. The close and action buttons keep their listeners for the
     * renderer's lifetime, and render only toggles their visibility.
     */
    init {
        fonts.applyTypeface(binding.root)
        ViewUtils.setAccessibilityHeading(binding.titleText, true)
        binding.closeButton.setOnClickListener(HeaderClickListener(this, 1))
        binding.actionButton.apply {
            typeface = fonts.regularTypeface()
            val buttonIcon = DrawableLoader.getDrawable(this@PaymentSheetRenderer.context, 2131165485)
            // setCompoundDrawablesRelative draws a drawable at its own bounds, so the bounds must
            // be set first. Here that is an 18dp square.
            buttonIcon?.setBounds(0, 0, dp(18), dp(18))
            setCompoundDrawablesRelative(buttonIcon, null, null, null)
            setOnClickListener(HeaderClickListener(this@PaymentSheetRenderer, 0))
        }
    }

    /**
     * Refreshes the whole sheet for one state. It sets the header, re-anchors and ticks the
     * countdown, handles the first PAID step, and then rebuilds or patches the content area. The
     * header and timer update on every call, even when the content is unchanged and the method
     * returns early.
     */
    fun render(screen: PaymentViewModel, viewState: ViewState) {
        // The progress indicator is tied to the notice text. A null notice hides it and also
        // clears the label.
        binding.progress.visibility = if (screen.notice != null) View.VISIBLE else View.GONE
        binding.progressLabel.text = screen.notice
        binding.titleText.text = screen.title
        binding.closeButton.visibility = if (screen.showClose) View.VISIBLE else View.GONE
        actionLabel = screen.actionLabel
        binding.actionButton.visibility =
            if (actionLabel != null) View.VISIBLE else View.GONE
        // The countdown runs only for content other than Warnings, GreetingItem and CarPlate, and
        // only while the step is not PAID, CARD_SAVED, EXPIRED or REFUND. In any other case the
        // deadline becomes null and the label is hidden.
        val shouldTickTimer = screen.content !is Warnings && screen.content !is GreetingItem &&
            screen.content !is CarPlate &&
            viewState.phase !in setOf(PaymentStep.PAID, PaymentStep.CARD_SAVED, PaymentStep.EXPIRED, PaymentStep.REFUND)
        val session = viewState.snapshot
        // takeIf drops the deadline whenever the timer shouldn't tick. A screen that stops ticking
        // therefore also changes lastCountdown, and deadlineMillis becomes null.
        val deadline = session?.expiresAt?.takeIf { shouldTickTimer }
        val serverTime = session?.serverTime
        val newCountdown = deadline?.let { rawDate ->
            rawDate to serverTime
        }
        // The anchor is recomputed only when the deadline or the server time changes. Recomputing
        // on every render with an unchanged server timestamp would push the deadline forward by
        // the time passed since that timestamp.
        if (newCountdown != lastCountdown) {
            lastCountdown = newCountdown
            // Convert the server-side deadline into the elapsed-realtime clock
            deadlineMillis = deadline?.let {
                // The remaining time is the deadline minus the server time, or minus the device
                // clock when the server time is missing. For example, deadline 1,000,000, server
                // time 940,000 and elapsedRealtime 5,000,000 give a deadlineMillis of 5,060,000,
                // which is 60 seconds left.
                SystemClock.elapsedRealtime() +
                        (it - (serverTime ?: System.currentTimeMillis()))
            }
        }
        // Runs on every render, so a state change shows the new countdown and retry-button state
        // at once.
        updateTimer()
        // One-time work once the payment is reported as paid: route the user onward, reload data
        // that the payment changed, and record the wallet purchase for bonus top-ups.
        if (viewState.phase == PaymentStep.PAID && !paidHandled) {
            paidHandled = true
            val page = model.state.value
            val route = l_2.k(page.route)
            // The route is changed only while the payment screen is current. This keeps the code
            // from navigating away from a screen the user has already left.
            if (page.currentScreen() == AppScreen.PAYMENT) {
                // Navigation happens only when the top entry of the route is SPLIT or MOVE, a
                // screen in BookingViewModel.postPaymentScreens, or a RESERVATION carrying a
                // booking id. A reservation target also reloads the reservation after navigating.
                if (route.currentDestination().screen in setOf(AppScreen.SPLIT, AppScreen.MOVE) ||
                    route.currentDestination().screen in BookingViewModel.postPaymentScreens ||
                    (route.currentDestination().screen == AppScreen.RESERVATION &&
                        route.currentDestination().bookingID != null)
                ) {
                    model.navigate(route, false)
                    if (route.currentDestination().screen == AppScreen.RESERVATION) {
                        model.reloadReservation()
                    }
                }
            }
            val loggedIn = page.loggedIn
            // The invoice list is refreshed only for logged-in users whose route ends on INVOICES.
            // Top-ups handled below also reload invoices on their own.
            if (route.currentDestination().screen == AppScreen.INVOICES && loggedIn) {
                model.invoices().reload()
            }
            // The wallet top-up path applies only while the payment screen is current, the route
            // ends on WALLET_TOP_UP, and the user is logged in. Inside it, only BONUS movements
            // take effect.
            if (page.currentScreen() == AppScreen.PAYMENT &&
                route.currentDestination().screen == AppScreen.WALLET_TOP_UP && loggedIn
            ) {
                val topUpSession = model.paymentManager().stateReader.value.snapshot
                if (topUpSession?.receiptKind == MovementType.BONUS) {
                    // Prefer the bonus line of the receipt, else the amount typed in the wallet
                    val bonusAmount = topUpSession.receipt?.items
                        ?.firstOrNull { item -> item.kind == ItemKind.BONUS }
                        ?.quantity
                        ?.let { amount -> runCatching { amount.intValueExact() }.getOrNull() }
                        ?: model.wallet().state.value.draft.toIntOrNull()
                    // A purchase is recorded only for a positive amount. A zero, negative or
                    // unparseable amount leaves the wallet state untouched, but navigation and
                    // reloads still happen.
                    bonusAmount?.takeIf { value -> value > 0 }?.let { amount ->
                        val walletViewModel = model.wallet()
                        val purchase = WalletPurchase(amount, topUpSession.receiptDate)
                        walletViewModel.mutableState.value =
                            walletViewModel.state.value.copy(draft = "", selectedPreset = null, purchase = purchase)
                    }
                    val walletRoute = l_2.k(route)
                    val walletScreen = AppScreen.WALLET
                    // Opens the wallet. The route is used unchanged when its top entry is already
                    // the wallet screen; otherwise a new wallet RouteEntry is passed along with
                    // it.
                    model.navigate(
                        if (walletRoute.currentDestination().screen != walletScreen) {
                            l_2.R(walletRoute, RouteEntry(walletScreen))
                        } else {
                            walletRoute
                        },
                        false,
                    )
                    model.refreshWallet()
                    model.invoices().reload()
                }
            }
            // Bookings and profile are reloaded on every first PAID state, whatever the route was.
            model.reloadBookings()
            model.reloadProfile()
        }
        // Relies on the content classes' equals. An equal content object leaves the built views,
        // and any text the user typed into them, untouched.
        if (previousState == screen.content) return
        val nextState = screen.content
        val previousCarPlate = previousState as? CarPlate
        val nextCarPlate = nextState as? CarPlate
        val currentForm = formBinding
        // Same form shown again: only refresh its state instead of rebuilding
        if (nextCarPlate != null &&
            previousCarPlate != null &&
            nextCarPlate.formId == previousCarPlate.formId &&
            currentForm != null
        ) {
            previousState = nextCarPlate
            bindForm(currentForm, nextCarPlate)
            return
        }
        previousState = screen.content
        // Full rebuild from here. Cancel the pending photo load, drop all views, and forget
        // references to views that no longer exist before building the new content.
        imageLoadJob?.cancel(null)
        binding.contentLayout.removeAllViews()
        formBinding = null
        payButton = null
        val container = binding.contentLayout
        when (val state = screen.content) {
            LoadingState -> {
                container.addView(
                    ProgressBar(context),
                    matchWrapParams()
                )
            }

            is Warnings -> {
                // Each warning gets its own card, and critical warnings use a different
                // background. The HTML message is converted and then reduced to plain trimmed
                // text, so its markup and links are not kept.
                state.warnings.forEach { warning ->
                    addText(
                        addCard(
                            container,
                            if (warning.level == app.payment.CatalogItem.CRITICAL) {
                                2131165298
                            } else {
                                2131165281
                            },
                        ),
                        BookingUtils.htmlToSpanned(warning.html).toString().trim(),
                        false,
                    )
                }
                val actionRow = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL

                    layoutParams = matchWrapParams().apply {
                        topMargin = dp(8)
                    }
                }
                container.addView(actionRow)
                addActionButton(
                    actionRow,
                    string(2131690322),
                    listener = ActionReference(17, viewModel),
                ).apply {
                    // A width of 0 with weight 1 on both buttons splits the row evenly. The second
                    // button's start margin sets the gap between them.
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                }
                addActionButton(
                    actionRow,
                    string(2131690234),
                    primary = false,
                    listener = ShadowConfig(this, 0),
                ).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    ).apply { setMarginStart(dp(8)) }
                }
            }

            is GreetingItem -> {
                addText(container, string(2131690213), true)

                val greetingScroll = ScrollView(context).apply {
                    id = 2131296662
                    setBackgroundResource(2131165281)
                }

                val textHolder = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL

                    setPadding(dp(12), dp(8), dp(12), dp(12))
                }

                val rawText = state.html
                val agreementUrl = URI.create(LegalDocumentLinks.urlForDocument(DocumentType.AGREEMENT))

                // The HTML is parsed into spans, and trim keeps them while removing leading and
                // trailing whitespace, so the builder starts from styled text.
                val formatted = BookingUtils.htmlToSpanned(rawText)
                val htmlContent = formatted.trim()
                val builder = SpannableStringBuilder(htmlContent)

                // Re-point relative links against the agreement address
                val spans = builder.getSpans(0, builder.length, URLSpan::class.java)
                // Every URLSpan is replaced with a LinkSpan whose URL is resolved against the
                // agreement address. A relative link such as "terms#fees" gets that address's
                // scheme and host, and an absolute URL comes back unchanged. If resolve throws,
                // that text loses its link but keeps its characters.
                for (span in spans) {
                    val resolvedUrl: String? = runCatching {
                        val resolved = agreementUrl.resolve(span.url)
                        resolved.toASCIIString()
                    }.getOrNull()

                    if (resolvedUrl != null) {
                        val start = builder.getSpanStart(span)
                        val end = builder.getSpanEnd(span)
                        val flags = builder.getSpanFlags(span)

                        // The new span copies the old span's start, end and flags, so the link
                        // covers exactly the same characters.
                        builder.setSpan(
                            LinkSpan(resolvedUrl, this),
                            start,
                            end,
                            flags
                        )
                    }

                    builder.removeSpan(span)
                }

                // LinkMovementMethod is what makes the LinkSpans respond to taps and lets the text
                // scroll inside its holder.
                addText(textHolder, builder, false).apply {
                    movementMethod = LinkMovementMethod.getInstance()
                }
                greetingScroll.addView(textHolder)


                // The scroll area gets a fixed height tied to the display: 38% on screens up to
                // 600dp tall, otherwise 50%. On a 2000px-tall display that is 760px or 1000px.
                val isSmallHeightScreen =
                    context.resources.configuration.screenHeightDp <= 600

                val scrollHeightFraction = if (isSmallHeightScreen) 0.38f else 0.5f
                val maxHeightPx =
                    (context.resources.displayMetrics.heightPixels * scrollHeightFraction).toInt()

                container.addView(
                    greetingScroll,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        maxHeightPx
                    )
                )

                val greetingButtonRow = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL

                    layoutParams = matchWrapParams().apply {
                        topMargin = dp(8)
                    }
                }

                container.addView(greetingButtonRow)

                addActionButton(
                    greetingButtonRow,
                    string(2131690212),
                    listener = ActionReference(18, viewModel),
                ).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                }

                addActionButton(
                    greetingButtonRow,
                    string(2131690250),
                    primary = false,
                    listener = ShadowConfig(this, 2),
                ).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f
                        ).apply { setMarginStart(dp(8)) }
                }
            }

            is CarPlate -> {
                // The form card is inflated and attached to the container. Keeping its binding
                // lets later CarPlate states with the same formId update it through bindForm.
                val formCard = BindingHolder.inflate(inflater, container)
                formBinding = formCard
                fonts.applyTypeface(formCard.root)
                ViewUtils.setAccessibilityHeading(formCard.titleText, true)
                val submitButton = formCard.submitButton
                // Narrow screens under 360dp wide get an alternative, presumably shorter, submit
                // label resource.
                if (context.resources.configuration.screenWidthDp < 360) {
                    submitButton.setText(2131690285)
                }
                submitButton.setOnClickListener(SubmitClickListener(this, 13, formCard))
                formCard.codeInput.setOnEditorActionListener(EditorActionHandler(formCard, 2, this))
                bindForm(formCard, state)
            }

            is Warnings2 -> {
                // Resetting the flag before any item is built makes addItem ignore a choice made
                // on an earlier screen when auto-renew isn't offered now.
                if (!state.autoRenewAvailable) autoRenewChecked = false
                state.description?.let { addText(container, it, false) }
                // Collects every item button with its item. The switch listener receives this same
                // list object, so buttons added by the group loop after the switch are still in it
                // when the switch toggles.
                val fields = ArrayList<Pair<View, GroupItem>>()
                // The primary group is placed above the auto-renew switch, and the remaining
                // groups below it.
                state.primaryGroup?.let { addGroup(container, fields, it) }
                if (state.autoRenewAvailable) {
                    val autoRenewSwitch = Switch(context).apply {
                        id = 2131296680
                        text = string(2131690307)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        typeface = fonts.regularTypeface()
                        setTextColor(ColorResolver.getColor(context, 2131034154))
                        minHeight = dp(48)
                        // The switch starts from the saved value, so a rebuild keeps the user's
                        // choice.
                        isChecked = autoRenewChecked
                        setOnCheckedChangeListener(ToggleListener(this@PaymentSheetRenderer, 1, fields))
                    }
                    container.addView(
                        autoRenewSwitch,
                        matchWrapParams().apply {
                            topMargin = dp(6)
                        }
                    )
                }
                state.groups.forEach {
                    addGroup(container, fields, it)
                }
            }

            is Approval -> {
                // Approval content: a text card with a confirm button and, when allowed, a cancel
                // button. A borderless button follows outside the card.
                val actionContainer = onSelectBlock(container)
                addBodyText(
                    actionContainer,
                    string(2131690270),
                    bold = true,
                ).apply {
                    id = 2131296690
                }

                addBodyText(
                    actionContainer,
                    string(2131690268),
                )
                addBodyText(
                    actionContainer,
                    string(2131690269),
                    secondary = true,
                )
                addBodyText(
                    actionContainer,
                    string(2131690267),
                    secondary = true,
                )
                addActionButton(
                    actionContainer,
                    string(2131690266),
                    listener = ActionReference(14, viewModel),
                ).apply {
                    setPaddingRelative(dp(24), paddingTop, dp(24), paddingBottom)
                    (layoutParams as LinearLayout.LayoutParams).topMargin = dp(2)
                }
                // The cancel button exists only when the content allows cancelling.
                if (state.cancellable) {
                    addActionButton(
                        actionContainer,
                        string(2131690230),
                        primary = false,
                        listener = ActionReference(15, viewModel),
                    ).apply {
                        setPaddingRelative(dp(24), paddingTop, dp(24), paddingBottom)
                        (layoutParams as LinearLayout.LayoutParams).topMargin = dp(12)
                    }
                }
                addActionButton(
                    container,
                    string(2131690231),
                    primary = false,
                    listener = ReceiverFunctionAdapter(viewModel),
                ).apply {
                    // The button takes the theme's selectableItemBackground so it shows the
                    // standard touch feedback instead of the secondary button background.
                    val ripple = TypedValue()
                    context.theme.resolveAttribute(
                        android.R.attr.selectableItemBackground,
                        ripple,
                        true,
                    )
                    setBackgroundResource(ripple.resourceId)
                    gravity = Gravity.CENTER
                }
            }

            is PreviousAttempt -> {
                val attemptActions = onSelectBlock(container)
                addBodyText(
                    attemptActions,
                    string(2131690291),
                    bold = true,
                ).apply {
                    id = 2131296690
                }

                addBodyText(
                    attemptActions,
                    string(2131690288),
                )
                // listOfNotNull drops missing lines, so only the lines that exist are shown, in
                // this order.
                listOfNotNull(
                    string(2131690289),
                    state.methodLabel,
                    state.error,
                ).forEach {
                    addBodyText(attemptActions, it, secondary = true)
                }
                val retryWindow = state.retry
                // With a retry window, a retry button is shown that is disabled until
                // elapsedRealtime reaches availableAt. Without one, a different secondary button
                // is shown instead.
                if (retryWindow != null) {
                    addActionButton(
                        attemptActions,
                        string(2131690290),
                        enabled = SystemClock.elapsedRealtime() >= retryWindow.availableAt,
                        listener = ActionDispatcher(this, 24, state),
                    ).apply {
                        setBackgroundResource(2131165277)
                        val tintColor = ColorCompat.getColorStateList(context, 2131034181)
                        setTextColor(tintColor)

                        // Index 2 of the relative compound drawables is the end drawable. It is
                        // mutated before tinting so the tint doesn't reach other users of the same
                        // drawable. If no end drawable exists, nothing changes.
                        compoundDrawablesRelative[2]?.mutate()?.let { arrow ->
                            TintUtils.setTintList(arrow, tintColor)
                            setCompoundDrawablesRelative(null, null, arrow, null)
                        }
                        setPaddingRelative(
                            dp(24),
                            paddingTop,
                            dp(24),
                            paddingBottom
                        )
                        (layoutParams as LinearLayout.LayoutParams).topMargin = 0
                        // Saved so updateTimer can turn the button on when the window opens
                        // without a rebuild.
                        payButton = this
                    }
                } else {
                    addActionButton(
                        attemptActions,
                        string(2131690683),
                        primary = false,
                        listener = ShadowConfig(this, 3),
                    )
                }
            }

            is Approval2 -> {
                addText(container, state.message, false)
                // The details card is built only when details exist. AppHelpers.renderPriceRows fills
                // a separate vertical container inside it below the optional title.
                state.details?.let { item ->
                    val card = addCard(container, 2131165281)
                    item.note?.let { text ->
                        addText(card, text, false)
                    }
                    val itemContainer = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                    }
                    card.addView(itemContainer, matchWrapParams())
                    AppHelpers.renderPriceRows(inflater, itemContainer, item)
                }
                addActionButton(
                    container,
                    state.confirmLabel,
                    listener = ActionReference(16, viewModel),
                )
                addActionButton(
                    container,
                    string(android.R.string.cancel),
                    primary = false,
                    listener = ShadowConfig(this, 4),
                )
            }

            is PaidSummary -> {

                // The photo view is added at once with a fixed height, 124dp on screens up to
                // 600dp tall and 180dp otherwise. The image itself loads asynchronously.
                state.photo?.let { photo ->

                    val isSmallHeightScreen =
                        context.resources.configuration.screenHeightDp <= 600

                    val heightDp = if (isSmallHeightScreen) 124 else 180
                    val heightPx = dp(heightDp)

                    val imageView = ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP

                        setBackgroundResource(2131165281)

                        clipToOutline = true
                    }

                    container.addView(
                        imageView,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            heightPx
                        ).apply {
                            bottomMargin = dp(8)
                        }
                    )

                    // Content width minus the sheet's horizontal padding
                    val maxWidthPx = context.resources.displayMetrics.widthPixels - dp(32)

                    // The task receives the target size in pixels and the view. Its handle is kept
                    // so the next full rebuild cancels it.
                    imageLoadJob = CoroutineLauncher.launchTask(
                        scope,
                        null,
                        PhotoLoadTask(this, photo, maxWidthPx, heightPx, imageView, null),
                        3,
                    )
                }

                addText(container, state.title, true).apply {
                    id = 2131296690

                    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(2131099674))
                    setCompoundDrawablesRelativeWithIntrinsicBounds(2131165346, 0, 0, 0)
                    compoundDrawablePadding = dp(8)
                    accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                }

                // The cart offer link uses the offer label inside a formatted string. Its 48dp
                // minimum height keeps the tap target large enough.
                state.cartOffer?.let { cartOffer ->
                    addText(container, string(2131690277, cartOffer.label), true).apply {
                        id = 2131296673
                        setBackgroundResource(2131165251)
                        setPadding(dp(12), dp(8), dp(12), dp(8))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        setTextColor(ColorResolver.getColor(context, 2131034169))
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            topMargin = dp(8)
                            bottomMargin = dp(8)
                        }
                        minHeight = dp(48)
                        gravity = Gravity.CENTER_VERTICAL
                        setOnClickListener(CartClickListener(this, this@PaymentSheetRenderer, cartOffer, 10))
                    }
                }
                state.note?.let {
                    addText(container, it, false)
                }

                // The first summary line is accented and larger, 17sp against 15sp. The last line
                // drops its bottom margin so the card padding alone sets the bottom space.
                if (state.lines.isNotEmpty()) {
                    val summaryCard = addCard(container, 2131165240)
                    summaryCard.setPadding(dp(16), dp(16), dp(16), dp(16))
                    state.lines.forEachIndexed { index, line ->
                        addText(summaryCard, line, index == 0).apply {
                            setIncludeFontPadding(false)
                            setTextSize(
                                TypedValue.COMPLEX_UNIT_SP,
                                if (index == 0) 17f else 15f,
                            )
                            if (index == state.lines.lastIndex) {
                                (layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
                            }
                        }
                    }
                }
                val unlockInfo = state.unlockInfo
                // Unlock info takes priority. The plain service summary card is shown only when
                // there is no unlock info.
                if (unlockInfo != null) {
                    val unlockCard = addCard(container, 2131165281)
                    // Padding shrinks from 24dp to 16dp on screens under 360dp wide.
                    val padding = dp(if (context.resources.configuration.screenWidthDp < 360) 16 else 24)
                    unlockCard.setPadding(padding, padding, padding, padding)
                    addText(unlockCard, string(2131690323), true).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                    }
                    val unlockBinding =
                        ControlPanelBinding.inflate(inflater, unlockCard, true)
                    fonts.applyTypeface(unlockBinding.root)
                    ScreenBinding(
                        unlockBinding,
                        ChatActionFunction(13, this),
                        onSelect,
                        2,
                    ).render(unlockInfo)
                } else state.serviceSummary?.let { serviceSummary ->
                    val summaryCard = addCard(container, 2131165281)
                    addText(summaryCard, string(2131690323), true)
                    addText(summaryCard, serviceSummary, false)
                }
                // The pending top-up card carries a retry button whose action receives the request
                // id converted to Long.
                state.pendingTopUp?.let { requestId ->
                    val hintCard = addCard(container, 2131165242)
                    hintCard.setPadding(dp(16), dp(16), dp(16), dp(16))
                    addText(
                        hintCard,
                        string(2131690275),
                        true,
                    ).apply {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            2131165371,
                            0,
                            0,
                            0,
                        )
                        compoundDrawablePadding = dp(8)
                    }
                    addText(hintCard, string(2131690274), false).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    }
                    addActionButton(
                        hintCard,
                        string(2131690273),
                        primary = false,
                        id = 2131296671,
                        listener = RetryFetchAction(this, requestId.toLong(), 0),
                    ).apply {
                        setBackgroundResource(2131165241)
                        setPaddingRelative(
                            dp(24),
                            paddingTop,
                            dp(24),
                            paddingBottom,
                        )
                    }
                }
                val offerId = state.visitOfferReceiptID
                // The visit offer appears only for logged-in users, and only when the saved
                // "dismissedVisitOffer" id differs from this offer.
                if (offerId != null && model.state.value.loggedIn) {
                    // Skip the offer the user already dismissed
                    val dismissedOffer = model.savedState.get("dismissedVisitOffer") as Long?
                    if (dismissedOffer == null || dismissedOffer != offerId) {
                        (intProvider.invoke() as Int?)?.let { titleRes ->
                            val offerCard = addCard(container, 2131165281)
                            offerCard.id = 2131296691
                            offerCard.setPadding(dp(16), dp(16), dp(16), dp(16))
                            val offerTitle = addText(offerCard, string(2131691001), true)
                            // The icon is mutated and tinted to the title's current text color, so
                            // it matches the text without changing the shared drawable.
                            val offerIcon = DrawableLoader.getDrawable(offerTitle.context, 2131165470)?.mutate()
                            if (offerIcon != null) {
                                TintUtils.setTint(offerIcon, offerTitle.currentTextColor)
                            }
                            offerTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(offerIcon, null, null, null)
                            offerTitle.compoundDrawablePadding = dp(8)
                            addText(offerCard, string(titleRes), false).apply {
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                            }
                            // Both offer buttons receive the offer id and the card view.
                            addActionButton(
                                offerCard,
                                string(2131690996),
                                id = 2131296692,
                                listener = OfferTask(this, offerId, offerCard),
                            )
                            addActionButton(
                                offerCard,
                                string(2131690997),
                                primary = false,
                                id = 2131296693,
                                listener = DismissOfferFunction(this, offerId, offerCard),
                            )
                        }
                    }
                }
                // Each detail action gets a primary button of its own, wired to
                // DetailActionListener with mode 0.
                state.actions.forEach { action ->
                    addActionButton(
                        container,
                        action.title,
                        listener = DetailActionListener(this, action, 0),
                    ).apply {
                        setPaddingRelative(dp(24), paddingTop, dp(24), paddingBottom)
                    }
                }
                // The three-button row is inflated only when at least one action exists. Buttons
                // with no action are set to GONE.
                if (state.primaryAction != null || state.secondaryAction != null || state.tertiaryAction != null) {
                    val buttonRow = ButtonRowBinding.inflate(inflater, container)
                    val firstButton = buttonRow.primaryButton
                    firstButton.visibility = if (state.primaryAction != null) View.VISIBLE else View.GONE
                    firstButton.setOnClickListener(SummaryButtonListener(state, this, 0))
                    val secondButton = buttonRow.secondaryButton
                    secondButton.visibility = if (state.secondaryAction != null) View.VISIBLE else View.GONE
                    secondButton.setOnClickListener(SummaryButtonListener(state, this, 1))
                    val thirdButton = buttonRow.tertiaryButton
                    thirdButton.visibility = if (state.tertiaryAction != null) View.VISIBLE else View.GONE
                    thirdButton.setOnClickListener(SummaryButtonListener(state, this, 2))
                    val isSmallHeightScreen = context.resources.configuration.screenHeightDp <= 600
                    // Only visible buttons are styled. The first visible button gets no start
                    // margin and each later one 8dp, so hidden buttons leave no gap. Short screens
                    // get a 72dp minimum height.
                    listOf(firstButton, secondButton, thirdButton)
                        .filter { it.visibility == View.VISIBLE }
                        .forEachIndexed { index, button ->
                            button.typeface = fonts.regularTypeface()
                            if (isSmallHeightScreen) {
                                button.minHeight = dp(72)
                            }
                            (button.layoutParams as LinearLayout.LayoutParams)
                                .setMarginStart(if (index == 0) 0 else dp(8))
                        }
                }
                // A secondary OK button always closes the summary content.
                addActionButton(
                    container,
                    string(android.R.string.ok),
                    primary = false,
                    listener = ShadowConfig(this, 1),
                )
            }

            is SeatSelection -> {
                val visitCard = addCard(container, 2131165281)
                visitCard.setPadding(dp(16), dp(16), dp(16), dp(16))
                visitCard.layoutParams = matchWrapParams()
                addText(visitCard, string(2131690256), true).apply {
                    id = 2131296690
                    setIncludeFontPadding(false)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    setTextColor(ColorResolver.getColor(context, 2131034193))
                    accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                }
                addText(
                    visitCard,
                    string(2131690257),
                    false,
                ).apply {
                    setIncludeFontPadding(false)
                    setLineSpacing(0f, 1.02f)
                    (layoutParams as LinearLayout.LayoutParams).topMargin = dp(8)
                }
                // The seat selection button receives the state and this renderer through
                // ActionDispatcher with code 25.
                addActionButton(
                    visitCard,
                    string(2131690319),
                    listener = ActionDispatcher(state, 25, this),
                ).apply {
                    setPaddingRelative(
                        dp(24),
                        paddingTop,
                        dp(24),
                        paddingBottom,
                    )
                }
            }

            is Status -> {
                // Error statuses use a different card background.
                val statusCard = addCard(
                    container,
                    if (!state.isError) {
                        2131165281
                    } else {
                        2131165298
                    },
                )
                addText(statusCard, state.title, true).apply {
                    id = 2131296690
                    accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                }
                state.subtitle?.let { hint ->
                    addText(statusCard, hint, false)
                }
                // Progress is shown as a 24dp indicator inside the status card.
                if (state.inProgress) {
                    statusCard.addView(
                        ProgressBar(context),
                        LinearLayout.LayoutParams(
                            dp(24),
                            dp(24),
                        ),
                    )
                }
                // Only the first status action is styled as primary, and the rest as secondary.
                state.actions.forEachIndexed { index, action ->
                    addActionButton(
                        statusCard,
                        action.title,
                        primary = index == 0,
                        listener = DetailActionListener(this, action, 1),
                    )
                }
            }

            else -> throw ParcelException(8)
        }
    }

    /**
     * Loading disables both the code input and the submit button and shows the progress bar. The
     * error text is shown only when it is non-null. The form binding is reused, so every call must
     * set both states.
     */
    fun bindForm(holder: BindingHolder, carPlate: CarPlate) {
        holder.codeInput.isEnabled = !carPlate.loading
        holder.submitButton.isEnabled = !carPlate.loading
        holder.progressBar.visibility = if (carPlate.loading) View.VISIBLE else View.GONE
        val error = carPlate.error
        holder.errorText.apply {
            text = error
            visibility = if (carPlate.error != null) View.VISIBLE else View.GONE
        }
    }

    /**
     * Builds one titled group section: its items, plus an optional expandable block of extra
     * items. Every item button is added to fields.
     */
    fun addGroup(
        container: LinearLayout,
        fields: ArrayList<Pair<View, GroupItem>>,
        group: Group,
    ) {
        val section = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = matchWrapParams().apply {
                // The first section in an empty container gets no top margin, and later sections
                // get 12dp.
                topMargin = if (container.childCount == 0) 0 else dp(12)
            }
        }
        container.addView(section)

        addText(
            section,
            group.title,
            true,
        ).apply {
            setIncludeFontPadding(false)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            (layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
        }
        group.subtitle?.let { addText(section, it, false) }
        group.items.forEach { addItem(fields, it, section) }
        // Extra items go into a container that starts hidden unless the group's title is in
        // expandedGroups. Their buttons are still built and added to fields while hidden.
        if (group.extraItems.isNotEmpty()) {
            val extraContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }
            // The button that shows the extra items receives the group and the extra container
            // through UiActionTask.
            addActionButton(
                section,
                string(2131690296),
                primary = false,
                listener = UiActionTask(this, group, extraContainer, 3),
            ).apply {
                setBackgroundResource(android.R.color.transparent)
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 2131165422, 0)
                setPaddingRelative(0, paddingTop, 0, paddingBottom)
                minHeight = dp(48)
                // Set after addActionButton, which already applied the shared typefaces, so this
                // regular typeface is the one that stays.
                typeface = fonts.regularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                (layoutParams as LinearLayout.LayoutParams).topMargin = 0
            }
            section.addView(extraContainer, matchWrapParams())
            extraContainer.visibility =
                if (group.title in expandedGroups) View.VISIBLE else View.GONE
            group.extraItems.forEach { addItem(fields, it, extraContainer) }
        }
    }

    /**
     * Adds one item button and records it in fields. An item is enabled only when the item itself
     * is enabled and auto-renew is off or the item supports it. For example, with auto-renew on,
     * an item without support is disabled.
     */
    fun addItem(
        fields: ArrayList<Pair<View, GroupItem>>,
        item: GroupItem,
        container: LinearLayout,
    ) {
        addActionButton(
            container,
            item.label,
            primary = false,
            id = 2131296668,
            enabled = item.enabled && (!autoRenewChecked || item.supportsAutoRenew),
            listener = ActionDispatcher(this, 23, item),
        ).apply {
            setPaddingRelative(dp(24), paddingTop, dp(24), paddingBottom)
            fields += this to item
        }
    }

    /**
     * A variant of addText for the approval and previous-attempt cards. Secondary text is 14sp and
     * recolored, and other text is 17sp. Every line gets a 10dp bottom margin.
     */
    fun addBodyText(
        header: LinearLayout,
        text: String,
        bold: Boolean = false,
        secondary: Boolean = false,
    ): TextView =
        addText(
            header,
            text,
            bold,
        ).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                if (secondary) 14f else 17f,
            )
            setIncludeFontPadding(false)
            setLineSpacing(0f, 1.0f)
            (layoutParams as LinearLayout.LayoutParams).bottomMargin = dp(10)
            if (secondary) {
                setTextColor(ColorResolver.getColor(context, 2131034155))
            }
        }

    /**
     * Creates a TextView, attaches it to parent, and returns it for further styling. Accent text
     * is 18sp in the button typeface and marked as an accessibility heading; other text is 17sp
     * regular.
     */
    fun addText(parent: LinearLayout, sequence: CharSequence, accent: Boolean) =
        TextView(context).apply {
            text = sequence
            // Setting textSize uses sp units.
            textSize = if (accent) 18f else 17f
            setTextColor(ColorResolver.getColor(context, 2131034154))
            typeface = if (accent) fonts.buttonTypeface() else fonts.regularTypeface()
            setLineSpacing(0f, 1.15f)
            ViewUtils.setAccessibilityHeading(this, accent)
            layoutParams = matchWrapParams().apply {
                bottomMargin = dp(4)
            }
            parent.addView(this)
        }


    /**
     * Creates a vertical card with padding, the given background and an 8dp top margin. The card
     * is attached to parent before it is returned, so content added later appears inside it.
     */
    fun addCard(parent: LinearLayout, background: Int) =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(12), dp(8), dp(12), dp(12))
            setBackgroundResource(background)
            layoutParams = matchWrapParams().apply {
                topMargin = dp(8)
            }
            parent.addView(this)
        }

    /**
     * A card with wider padding of 16dp and a smaller top margin of 3dp, used for the approval and
     * previous-attempt blocks.
     */
    fun onSelectBlock(parent: LinearLayout): LinearLayout =
        addCard(parent, 2131165281).apply {
            setPadding(dp(16), dp(16), dp(16), dp(16))
            (layoutParams as LinearLayout.LayoutParams).topMargin = dp(3)
        }

    /**
     * Inflates the shared button template without attaching it, then attaches it itself. Secondary
     * buttons replace the background and text color and clear the compound drawables. Every click
     * goes through ActionClickListener, which wraps the Producer.
     */
    fun addActionButton(
        layout: LinearLayout,
        text: String,
        primary: Boolean = true,
        id: Int = 2131296661,
        enabled: Boolean = true,
        listener: () -> Any?,
    ): Button {
        // Passing the layout with attachToRoot false generates LinearLayout.LayoutParams. Callers
        // rely on this when they cast layoutParams.
        val button = inflater.inflate(2131427390, layout, false) as Button
        button.id = id
        button.text = text
        if (!primary) {
            button.setBackgroundResource(2131165216)
            button.setTextColor(ColorResolver.getColor(button.context, 2131034154))
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        button.isEnabled = enabled
        button.setOnClickListener(ActionClickListener(9) { listener() })
        layout.addView(button)
        // Applied after the button is added, so any typeface a caller sets afterwards takes
        // precedence.
        fonts.applyTypeface(button)

        return button
    }

    fun matchWrapParams(): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

    /**
     * Hides the keyboard when the context is a ComponentActivity, then submits the typed code.
     * Submission happens only when a session exists, the manager is not busy, the session is not
     * locked, and the rules allow it. In every other case the tap does nothing more.
     */
    fun submitInput(holder: BindingHolder) {
        (context as? ComponentActivity)?.let { AppTypefaces.hideKeyboard(it) }
        val inputText = holder.codeInput.text.toString()
        val state = viewModel.stateReader.value
        val session = state.session
        if (session != null && !state.isBusy() && !session.locked && viewModel.rules.canSubmit(session)) {
            PaymentSessionManager.launchTask(viewModel, null, SubmitCodeTask(viewModel, inputText, null), 6)
        }
    }

    /**
     * Dispatches by the ordinal of the action kind. Reordering that enum changes which branch
     * runs, and any ordinal above 4 throws.
     */
    fun handleAction(action: Action) {
        when (action.kind.ordinal) {
            0 -> viewModel.ensureActive()

            1 -> {
                // Books the slot from the current slot offer. Without an offer or slot the action
                // does nothing.
                val slot = viewModel.stateReader.value.slotOffer?.slot
                if (slot != null) {
                    PaymentSessionManager.launchTask(viewModel, slot, BookSlotTask(viewModel, slot, null), 12)
                }
            }

            2 -> {
                // Opens the booking by id converted to Long. A null id is ignored.
                val bookingId = action.bookingID
                if (bookingId != null) {
                    model.openBooking(bookingId.toLong(), false)
                }
            }

            3 -> model.openSupport()

            4 -> model.showDetails()

            else -> throw ParcelException(8)
        }
    }

    /** A tap on the unlock panel's buttons (ChatActionFunction kind 13), reported as other screens' taps are. */
    fun onAction(action: ActionType, screen: Screen) {
        model.getApplication<PrototypeApp>().repository.trackButtonTap(action, screen)
    }

    fun string(resId: Int, vararg args: Any?): String =
        context.getString(resId, *args)

    // The same lookup under the name the header, summary and photo helpers call.
    fun resString(resId: Int): String = string(resId)

    /** Adds the paid booking to the calendar (the summary's calendar button hands the event here). */
    val onConfirm: ReceiverActionReference get() = actionRef

    /**
     * Converts dp to pixels, rounding to the nearest integer. With a density of 2.75, 18dp becomes
     * 49.5 + 0.5 = 50px.
     */
    fun dp(value: Int): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Refreshes what depends on elapsed time only: the retry button's enabled state and the
     * deadline label. It reads deadlineMillis as anchored by render.
     */
    fun updateTimer() {
        val paymentStatus = previousState as? PreviousAttempt
        val retryState = paymentStatus?.retry
        // Enables the saved retry button once elapsedRealtime reaches availableAt.
        if (retryState != null) payButton?.isEnabled =
            SystemClock.elapsedRealtime() >= retryState.availableAt
        val deadline = deadlineMillis
        binding.invoiceDeadline.visibility = if (deadline == null) View.GONE else View.VISIBLE
        if (deadline == null) return
        // Remaining whole seconds, truncated and never below 0. 125 seconds formats as "2:05"
        // through "%d:%02d", and an expired deadline shows "0:00".
        val remainingSeconds =
            ((deadline - SystemClock.elapsedRealtime()) / 1000).coerceAtLeast(0)
        binding.invoiceDeadline.text = string(
            2131690308,
            String.format(Locale.ROOT, "%d:%02d", remainingSeconds / 60, remainingSeconds % 60),
        )
        // The label switches to a different color once fewer than 120 seconds remain.
        binding.invoiceDeadline.setTextColor(
            ColorResolver.getColor(
                context,
                if (remainingSeconds < 120) 2131034193 else 2131034155,
            )
        )
    }
}
