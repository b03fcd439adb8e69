/*
 * Routes values through one of eleven behaviours chosen by `kind`, with `first` to `fourth`
 * holding whatever that behaviour needs. Kind 0 writes changed persisted state into a
 * SharedPreferences editor. Kinds 1 to 7 render parts of the booking UI from a `Page`: place
 * details, a favourite heart, the checkout panel, the favourites list, the review panel, summary
 * insets and ticket details. Kind 8 navigates after a cart change, kind 9 applies a sort choice,
 * and any other kind adds equipment to a cart item and returns the new cart. Each branch casts the
 * captured values to its own types, so values built for a different kind fail with
 * ClassCastException.
 */
package app.persistence

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.AccountStatus
import app.booking5.BookingHostFragment
import app.booking5.BookingViewModel
import app.booking5.CheckoutActionHandler
import app.booking5.OnPageReady
import app.booking5.Page
import app.booking5.PaymentStatus
import app.booking5.PlaceListAdapter
import app.booking5.RetryAction
import app.booking5.SavedBooking
import app.booking5.SupportAction
import app.cart.Cart
import app.cart.CartEquipment
import app.databinding.CheckoutPanelBinding
import app.databinding.InfoRowBinding
import app.databinding.ListPanelBinding
import app.databinding.LoadingStateBinding
import app.databinding.MapCardBinding
import app.databinding.ReviewPanelBinding
import app.databinding.TicketDetailsView
import app.details.MapMarker
import app.details.MapPreview
import app.details.PlaceDetailsController
import app.details.PriceSection
import app.details.RoomCardView as RoomCard
import app.details.RulesToggleListener
import app.details.clicks.DetailsClick
import app.details.data.PlaceDetails
import app.details.facts.FactClick
import app.details.map.PanelSlot
import app.cart3.CartPlanner
import app.booking4.EquipmentCatalog
import app.filter.AmenityFilterState
import app.common.BookingUtils
import app.favorites.list.ListController
import app.formatting.FavoritesFormatter
import app.formatting.TicketFormatter
import app.geo.HouseRule
import app.geo.Room as Place
import app.geo.Place as Venue
import app.maps.MapStyle
import app.maps.legend.MapLegend
import app.maps.tiles.TileLoader
import app.navigation.Destination
import app.navigation.AppScreen
import app.schedule.ScheduleTimeColumn as SortOption
import app.schedule.ScheduleTimeForm as SortOptions
import app.calendar.RoomDayPickerFragment as SortSheet
import app.tickets.TicketsState
import app.chat.MessageAdapter
import app.tickets.messages.MessageListCallback
import app.tickets.messages.MessageRow
import app.tickets.links.TicketLinkClick
import app.tickets.model.TicketDetails
import app.support.TicketMessage
import app.support.TicketStatus
import app.tickets.ui.Attachment
import app.tickets.ui.InfoRow
import app.chat.MessageItem
import app.tickets.ui.TicketScreenState
import app.tickets.views.TicketBody
import app.ui.access.A11y
import app.ui.alpha.AlphaColors
import app.ui.banner.Banner
import app.color.ColorResolver as Colors
import app.ui.common.CallbackWrapper
import app.ui.common.OutlinedViews
import app.ui.common.ScrollRestore
import app.ui.format.UiFormat
import app.coroutine.AppUtils
import app.ui.kit.SectionHolder
import app.ui.kit.ViewKit
import app.model.Fact
import app.model.FactItem
import app.ui.model.NearbySpot
import app.ui.model.PlaceItem
import app.ui.model.PriceGroup
import app.ui.model.ReviewTexts
import app.ui.model.ReviewUiState
import app.ui.model.RoomUi
import app.ui.place.InlineHelpers
import app.ui.place.PlaceUi
import app.ui.roles.RoleDelegate
import app.ui.sheet.Dividers
import app.helpers.AnalyticsTracker as SortDialog
import app.ui.binding.ListScreenBinding
import app.ui.status.StateViews
import app.ui.text.Binder
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.serialization.builtins.ListSerializer
import place.psycho.prototype.MainActivity
import place.psycho.prototype.frameworks.ui.catalog.PlaceFactsLayout

/**
 * One of several callbacks selected by [kind]; [first] to [fourth] hold the values that callback works on.
 */
class StateBinder(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Fills the checkout panel for the form in `third`. It takes the binding from `first`, the
     * root from `second` and the fragment from `fourth`. It first styles the status line and
     * blanks the shared caption, detail and secondary button. Then exactly one branch, picked by
     * the form's ordinal, sets the title, body and buttons. Any other form throws
     * IllegalStateException, and the result is always Unit.
     */
    private fun bindCheckoutPanel(value: Any?): Any {
        val page = value as Page
        val form = third as AppScreen
        // A checkout issue is only shown while the checkout form is open.
        val notice = page.checkoutIssue?.takeIf { form == AppScreen.CHECKOUT }?.let { PlaceUi.checkoutNotice(it) }
        val binding = first as CheckoutPanelBinding
        val statusView = binding.status as TextView
        val fragment = fourth as BookingHostFragment
        // This is a var because the quote branch can replace the page's own message with the
        // notice's or with an accepted/busy fallback before showing it again.
        var message: Int? = page.statusMessage
        Binder.setTextOrGone(statusView, message?.let { fragment.getString(it) })
        val root = second as FrameLayout
        // The style is decided from the page message and the notice before any branch runs. If the
        // quote branch later produces text when both were null, that text keeps the plain look: no
        // background, zero padding and the first text colour.
        if (message == null && notice == null) {
            statusView.background = null
            statusView.setPadding(0, 0, 0, 0)
            statusView.setTextColor(Colors.resolve(root.context, 2131034155))
        } else {
            statusView.setBackgroundResource(2131165298)
            statusView.setTextColor(Colors.resolve(root.context, 2131034193))
        }
        // Caption, detail and the secondary button are passed null here (the button gets
        // InertClick(3)). A branch that does not set them therefore leaves nothing from an earlier
        // bind of a different form.
        val caption = binding.caption as TextView
        Binder.setTextOrGone(caption, null)
        val detail = binding.detail as TextView
        Binder.setTextOrGone(detail, null)
        val secondaryButton = binding.secondaryButton as Button
        Binder.bindButton(secondaryButton, null, true, InertClick(3))
        val body = binding.body as TextView
        val title = binding.title as TextView
        val primaryButton = binding.primaryButton as Button
        val loggedIn = page.loggedIn
        val busy = page.busy
        // Only the ordinals 67, 8, 9, 10 and 11 are handled. Each branch owns the primary button
        // and may also use the secondary one.
        when (form.ordinal) {
            67 -> {
                title.setText(2131690457)
                Binder.setTextOrGone(body, fragment.getString(2131689589))
                // The action is offered only to a signed-in user while nothing is busy. Handler
                // code 6 tells the CheckoutActionHandler which action this is.
                Binder.bindButton(primaryButton, fragment.getString(2131690457), !busy && loggedIn, CheckoutActionHandler(fragment, 6))
            }
            8 -> {
                title.setText(2131690051)
                val quote = page.quote
                // The quote's items are listed, or an empty list when there is no quote. The
                // caption below shows the formatted total only when a quote exists.
                fragment.showBookingItems(binding, quote?.items ?: emptyList())
                Binder.setTextOrGone(caption, quote?.let { UiFormat.formatAmount(it.total) })
                // The quote counts as accepted when its item list equals the accepted quote's item
                // list. For example, a quote of items [a, b] against an accepted quote of [a, b]
                // is accepted, while [a] against [a, b] is not. A missing quote is never accepted.
                val accepted = quote != null && quote.items == page.acceptedQuote?.items
                // Priority for the status text is the notice's message first, then the page's own
                // message, then the accepted text, then the busy text, else none.
                if (notice != null) {
                    message = notice.messageRes
                } else if (message == null) {
                    message = if (accepted) 2131690249 else if (busy) 2131690287 else null
                }
                Binder.setTextOrGone(statusView, message?.let { fragment.getString(it) })
                // A null label is passed when there is no quote. The button is enabled only when
                // not busy, signed in and the quote is not yet accepted, so an accepted quote
                // cannot be submitted twice.
                Binder.bindButton(primaryButton, quote?.let { fragment.getString(2131690265) }, !busy && loggedIn && !accepted, CheckoutActionHandler(fragment, 7))
                if (accepted) {
                    Binder.bindButton(secondaryButton, fragment.getString(2131690318), true, CheckoutActionHandler(fragment, 8))
                }
                // This runs after the accepted binding, so when a quote is accepted and a notice
                // is present, the secondary button ends up showing the notice's action through
                // CheckoutClick.
                if (notice != null) {
                    Binder.bindButton(secondaryButton, fragment.getString(notice.actionRes), true, CheckoutClick(fragment, 9, notice))
                }
            }
            9 -> {
                val status = page.paymentStatus
                // While busy, a payment that is not terminal shows one fixed title. Otherwise the
                // title follows the status ordinal 0 to 6, and a new status ordinal would throw
                // NoWhenBranchMatchedException.
                val titleRes = if (busy && !status.isResolved()) {
                    2131690050
                } else {
                    when (status.ordinal) {
                        0 -> 2131690505
                        1 -> 2131690484
                        2 -> 2131690102
                        3 -> 2131689901
                        4 -> 2131690137
                        5 -> 2131690684
                        6 -> 2131690991
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                title.setText(titleRes)
                val receipt = page.receipt
                // The receipt header comes first, followed by its lines, so a receipt with one
                // line gives a list of size 2. Without a receipt the list is empty.
                val lines = receipt?.let { listOf(it.header) + it.lines } ?: emptyList()
                fragment.showBookingItems(binding, lines)
                // Status text appears only for PENDING, or for UNKNOWN once nothing is busy. Every
                // other status clears it.
                Binder.setTextOrGone(
                    statusView,
                    if (status == PaymentStatus.PENDING) fragment.getString(2131690506)
                    else if (status == PaymentStatus.UNKNOWN && !busy) fragment.getString(2131690992) else null,
                )
                // For PAID, the label depends on whether the list holds more than the header.
                // Header plus one line has size 2 and picks the first resource; a lone header or
                // an empty list picks the second.
                if (status == PaymentStatus.PAID) {
                    Binder.bindButton(primaryButton, fragment.getString(if (lines.size > 1) 2131689977 else 2131690476), true, CheckoutActionHandler(fragment, 12))
                } else if (status.isResolved()) {
                    Binder.bindButton(primaryButton, fragment.getString(2131690473), true, CheckoutActionHandler(fragment, 13))
                } else {
                    val label = fragment.getString(2131690683)
                    val loading = page.loading
                    Binder.bindButton(primaryButton, label, !busy && !loading, CheckoutActionHandler(fragment, 14))
                    Binder.bindButton(secondaryButton, fragment.getString(2131690475), !busy && !loading, CheckoutActionHandler(fragment, 15))
                }
            }
            10 -> {
                title.setText(2131690509)
                // The ticket comes from the current booking. Without one, the body explains this
                // and the primary button runs handler 9.
                val ticket = page.currentBooking()?.ticket
                if (ticket == null) {
                    Binder.setTextOrGone(body, fragment.getString(2131690474))
                    Binder.bindButton(primaryButton, fragment.getString(2131690151), true, CheckoutActionHandler(fragment, 9))
                } else {
                    fragment.showTicket(binding, ticket)
                    // The caption gets a fixed text, and its content description is a string
                    // resource followed by ": " and the same text.
                    Binder.setTextOrGone(caption, "2718")
                    caption.contentDescription = fragment.getString(2131690128) + ": 2718"
                    Binder.setTextOrGone(statusView, fragment.getString(2131690829))
                    // Once a ticket is shown, the primary button is bound inert, so no checkout
                    // action remains on this form.
                    Binder.bindButton(primaryButton, null, true, InertClick(3))
                }
            }
            11 -> {
                val context = fragment.requireContext()
                // The literal "activity" is the ActivityManager service name. The body is
                // formatted from the SDK level, the app's memory class and the low-RAM flag as
                // text.
                val manager = context.getSystemService("activity") as ActivityManager
                title.setText(2131690990)
                Binder.setTextOrGone(
                    body,
                    fragment.getString(2131690129, Build.VERSION.SDK_INT, manager.memoryClass, manager.isLowRamDevice.toString()),
                )
                // getDefaultUserAgent can throw. runCatching turns any failure into null, which
                // then shows "?".
                val userAgent = runCatching { WebSettings.getDefaultUserAgent(context) }.getOrNull()
                val chromeVersion = if (userAgent != null) {
                    // Only the first "Chrome/" token is kept, including the prefix and the run of
                    // digits and dots after it. A user agent without that token also gives "?".
                    Regex("Chrome/[\\d.]+").find(userAgent)?.value ?: "?"
                } else {
                    "?"
                }
                Binder.setTextOrGone(detail, fragment.getString(2131690130, chromeVersion))
                // While busy, the check shows the in-progress text. Otherwise it shows the
                // result's message resource first, then its version, then a default text when
                // there is no result at all.
                val checkText = if (busy) {
                    fragment.getString(2131690988)
                } else {
                    val result = page.webViewCheck
                    val messageRes = result?.messageRes
                    val version = result?.version
                    if (messageRes != null) fragment.getString(messageRes)
                    else if (version != null) fragment.getString(2131690989, version)
                    else fragment.getString(2131690131)
                }
                Binder.setTextOrGone(statusView, checkText)
                Binder.bindButton(primaryButton, fragment.getString(2131690927), !busy, CheckoutActionHandler(fragment, 10))
                // The secondary action stays enabled even while busy and receives the context
                // through CheckoutClick code 10.
                Binder.bindButton(secondaryButton, fragment.getString(2131690928), true, CheckoutClick(fragment, 10, context))
            }
            else -> throw IllegalStateException("Unexpected form")
        }
        return Unit
    }

    /**
     * Renders the favourites list. `first` is an optional page-ready callback, `second` holds the
     * overlay binding, `third` the ListController and `fourth` the formatter. It resolves saved
     * ids against the catalog, picks one message by priority and toggles every part of the panel.
     * While a selection is deferred, the content is hidden and the adapter gets an empty list.
     */
    private fun bindFavoritesList(value: Any?): Any {
        val page = value as Page
        val onReady = first as OnPageReady?
        // While a selection is pending, the list waits behind an overlay and hands the page on.
        val deferred = onReady != null && page.pendingSelection() != null
        ((second as ListPanelBinding).overlay as FrameLayout).visibility = if (deferred) View.VISIBLE else View.GONE
        val formatter = fourth as FavoritesFormatter
        val favorites = page.favorites
        val saved = favorites.saved
        var list = saved?.payload?.rooms
        val catalog = page.catalog
        // Ids are resolved only when both the catalog and the saved list exist. Otherwise there
        // are no places, and the message logic below explains why.
        val places: Iterable<Place> = (if (catalog != null && list != null) list.resolve(catalog) else null) ?: emptyList()
        val items = places.map { place ->
            val venueName = catalog?.place(place.placeId)?.name ?: ""
            val photo = place.photos.firstOrNull { it.kinds.isEmpty() }
            PlaceItem(place.id, place.name, venueName, "", photo)
        }
        val loading = page.loading
        // Being signed out is only concluded once loading has finished, so a page still loading
        // never shows the sign-in prompt.
        val signedOut = !loading && !page.loggedIn
        val error = favorites.error
        val errorText = error?.let { formatter.describe(it) }
        val context = formatter.context
        val refreshing = page.catalogLoading
        // The first matching case wins: signed out, then loading, then nothing saved (error text
        // or the loading text), then saved ids without a catalog (a refreshing text while
        // catalogLoading, else the loading text), then no items, else no message. For example,
        // three saved ids with no catalog and catalogLoading true show the refreshing text.
        val message: String? = if (signedOut) {
            context.getString(2131690145)
        } else if (loading) {
            context.getString(2131690013)
        } else if (saved == null) {
            errorText ?: context.getString(2131690013)
        } else if (catalog == null && list != null && list.ids.isNotEmpty()) {
            context.getString(if (refreshing) 2131690024 else 2131690013)
        } else if (items.isEmpty()) {
            context.getString(2131690143)
        } else {
            null
        }
        // The update line exists only for stale saved data. It formats the payload's savedAt
        // with the pattern "d MMM HH:mm".
        val updatedText = saved?.takeIf { it.stale }?.let {
            context.getString(2131690148, InlineHelpers.formatDate(it.payload.savedAt, "d MMM HH:mm"))
        }
        val ids = saved?.payload?.rooms?.ids
        // The heart state gets the saved ids as a set, whether a favourite change is pending, and
        // a flag that is true only when not loading and the saved data is absent or fresh.
        val heartState = AmenityFilterState(ids.orEmpty().toSet(), locked = favorites.pendingChange != null, enabled = !loading && (saved == null || !saved.stale))
        // Clearing `list` when nothing resolved hides the count line. The count itself uses the
        // number of saved ids, not the number of resolved items.
        if (items.isEmpty()) {
            list = null
        }
        val countText = list?.let { context.getString(2131690142, it.ids.size, 8) }
        // An error identical to the main message is dropped, so the same text never appears twice.
        val errorLine = if (errorText == null || errorText == message) null else errorText
        // Retry is hidden when signed out or already refreshing. Otherwise it shows when there is
        // an error, a stale update line or a catalog refresh. For example, signed in, not
        // refreshing, no error, fresh data and no catalog load gives no retry.
        val showRetry = !(signedOut || favorites.refreshing || error == null && updatedText == null && !refreshing)
        val controller = third as ListController
        val panel = controller.binding as ListPanelBinding
        (panel.signInPrompt as LinearLayout).visibility = if (signedOut) View.VISIBLE else View.GONE
        panel.signInIcon.visibility = if (signedOut) View.VISIBLE else View.GONE
        val messageView = panel.message as TextView
        messageView.visibility = if (!deferred && message != null) View.VISIBLE else View.GONE
        messageView.text = message
        // The gravity differs between the sign-in state and every other message.
        messageView.gravity = if (signedOut) 17 else 8388611
        // The error line and, unless deferred, the update line are joined with a newline. With
        // neither, the details view is hidden.
        val details = listOfNotNull(errorLine, if (!deferred) updatedText else null).joinToString("\n")
        val detailsView = panel.details as TextView
        detailsView.visibility = if (details.isNotEmpty()) View.VISIBLE else View.GONE
        detailsView.text = details
        (panel.retryButton as Button).visibility = if (!deferred && showRetry) View.VISIBLE else View.GONE
        (panel.refreshLayout as SwipeRefreshLayout).visibility = if (!deferred && !signedOut) View.VISIBLE else View.GONE
        val countView = panel.count
        countView.visibility = if (!deferred && countText != null) View.VISIBLE else View.GONE
        countView.text = countText
        val adapter = controller.adapter as PlaceListAdapter
        adapter.setFavorites(heartState)
        // The favourite state is applied before the items are submitted. A deferred page submits
        // an empty list.
        adapter.submitItems(if (!deferred) items else emptyList())
        // The callback is called only after all views are updated, and only on deferred passes.
        if (deferred && onReady != null) {
            onReady.invoke(page)
        }
        return Unit
    }

    /**
     * Renders the review panel for the place id in `second`. It opens reviews when loading is
     * done, keeps only a draft that matches the place and sign-in state, builds a ReviewUiState,
     * and then writes that state into the ReviewController's views (`third`) using the texts in
     * `fourth`.
     */
    private fun bindReviewPanel(value: Any?): Any {
        val page = value as Page
        val fragment = first as BookingHostFragment
        val placeId = second as Int?
        val loading = page.loading
        val loggedIn = page.loggedIn
        if (!loading) {
            // Reviews are opened only once the page is no longer loading, with the place id
            // (possibly null), the sign-in flag and false.
            placeId?.let { fragment.viewModel.reviews().updateEditorState(it, loggedIn, false) }
        }
        var draft = fragment.viewModel.reviews().editorStateFlow.value
        // The draft is discarded when there is no place id, or when it belongs to another place or
        // another sign-in state. A draft written while signed in never shows after sign-out.
        if (draft != null && placeId != null) {
            if (draft.room != placeId || draft.signedIn != loggedIn) {
                draft = null
            }
        } else {
            draft = null
        }
        // A place title is used only when the last screen's form is in PLACE_FORMS. Places of type
        // "room" are formatted through a resource around the name; other places show their name as
        // is.
        val placeTitle = page.catalog?.room(placeId)
            ?.takeIf { BookingHostFragment.PLACE_FORMS.contains(page.currentScreen()) }
            ?.let { place -> if (place.kind == "room") fragment.getString(2131689754, place.name) else place.name }
        val texts = fourth as ReviewTexts
        val title = placeTitle ?: texts.string(2131690735)
        val state: ReviewUiState
        // Without a usable draft the state has no text, zero rating and no error. Only the sixth
        // flag is set.
        if (draft == null) {
            state = ReviewUiState(title, null, 0, false, false, true, false, false, false, null, null)
        } else {
            val gate = draft.failure
            // The draft is used only when signed in and its gate is not SIGNED_OUT. Otherwise the
            // state falls back to all flags false.
            if (draft.signedIn && gate?.kind != AccountStatus.SIGNED_OUT) {
                val submitted = draft.loaded
                // A gate produces an error message whose resource depends on whether the draft was
                // already submitted.
                val error = gate?.let { texts.gateMessage(it, if (submitted) 2131690738 else 2131690744) }
                val text = draft.text
                state = ReviewUiState(
                    title,
                    text,
                    draft.stars,
                    draft.loaded,
                    draft.canSave,
                    !submitted && error == null,
                    draft.saving,
                    gate?.kind == AccountStatus.NEEDS_PASSPORT,
                    !submitted && error != null,
                    error,
                    "${text.length} / 1024",
                )
            } else {
                state = ReviewUiState(title, null, 0, false, false, false, false, false, false, null, null)
            }
        }
        val controller = third as ReviewController
        val binding = controller.binding as ReviewPanelBinding
        (binding.title as TextView).text = state.title
        (binding.progress as ProgressBar).visibility = if (state.loading) View.VISIBLE else View.GONE
        val formVisible = state.formVisible
        (binding.form as LinearLayout).visibility = if (formVisible) View.VISIBLE else View.GONE
        val submitButton = binding.submitButton as Button
        submitButton.visibility = if (formVisible) View.VISIBLE else View.GONE
        submitButton.isEnabled = state.submitEnabled
        val sending = state.sending
        // The submit label switches while sending. The input and the stars are disabled for the
        // same period.
        submitButton.setText(if (sending) 2131690739 else 2131690737)
        (binding.signInButton as Button).visibility = if (state.signInVisible) View.VISIBLE else View.GONE
        (binding.retryButton as Button).visibility = if (state.retryVisible) View.VISIBLE else View.GONE
        (binding.passportButton as Button).visibility = if (state.passportVisible) View.VISIBLE else View.GONE
        val errorView = binding.error as TextView
        val error = state.error
        errorView.visibility = if (error != null) View.VISIBLE else View.GONE
        errorView.text = error
        val input = binding.input as EditText
        val editable = !sending
        input.isEnabled = editable
        val text = state.text
        // The text is replaced only when it differs from the input. This preserves the cursor
        // during normal typing; after a replacement the cursor moves to the end.
        if (input.text.toString() != text) {
            // Keeps the text watcher from treating this update as user input.
            controller.applyingState = true
            input.setText(text)
            input.setSelection(input.length())
            // The flag is lowered right after setText, so only this programmatic change is marked.
            controller.applyingState = false
        }
        (binding.counter as TextView).text = state.counter
        (controller.starButtons as ArrayList<*>).forEachIndexed { index, item ->
            val button = item as ImageButton
            val rating = state.rating
            // Only the star whose position equals the rating is selected, while every star below
            // the rating gets the first image. For rating 3, stars 0 to 2 get that image and only
            // star 2 is selected. Rating 0 selects none.
            button.isSelected = index + 1 == rating
            button.isEnabled = editable
            button.setImageResource(if (index < rating) 2131165449 else 2131165448)
        }
        return Unit
    }

    /**
     * Renders ticket details for the id in `fourth`, reading ticket state from the fragment's view
     * model. It builds info rows, message items and an optional refund card, then updates the
     * TicketDetailsView in `first`. Rows and messages are rebuilt only when they differ from what
     * the view last showed.
     */
    private fun bindTicketDetails(value: Any?): Any {
        val page = value as Page
        val tickets = (third as BookingHostFragment).viewModel.tickets().state.value as TicketsState
        val loggedIn = page.loggedIn
        val ticketId = fourth as Long
        val formatter = second as TicketFormatter
        val ticketsPage = tickets.thread
        // The selected ticket is used only when its id matches and the user is signed in. Anything
        // else is treated as no ticket, including for the load state below.
        val selected = (ticketsPage.data as TicketDetails?)?.takeIf { it.ticket.id == ticketId && loggedIn }
        val ticket = selected?.ticket
        // Rows appear in a fixed order (created date, number, place, status), and each field that
        // is null is skipped. Only the number row carries a linked id.
        val rows = buildList {
            ticket?.createdAt?.let { createdAt ->
                add(InfoRow(formatter.string(2131690938), formatter.date(createdAt), null))
            }
            ticket?.reservation?.let { number ->
                add(InfoRow(formatter.string(2131690930), OutlinedViews.prefixed(number, "RA"), number))
            }
            ticket?.room?.let { placeId ->
                add(InfoRow(formatter.string(2131690962), page.catalog?.room(placeId)?.name ?: placeId.toString(), null))
            }
            if (ticket != null) {
                add(InfoRow(formatter.string(2131690970), formatter.status(ticket, false), null))
            }
        }
        val messages = ((selected?.messages ?: emptyList<Any>()) as Iterable<*>).map { item ->
            val message = item as TicketMessage
            val author = formatter.string(if (message.isStaff) 2131690969 else 2131690977)
            val time = message.createdAt?.let { formatter.date(it) }
            // Attachment labels are numbered from 1. Each URL appends the attachment name to a
            // fixed base as a path segment, which Uri.Builder encodes.
            val attachments = message.photos.mapIndexed { index, name ->
                val url = Uri.parse(app.cache.ServerSetting.resolve("https://files.example/static/upload/tickets")).buildUpon().appendPath(name as String)
                    .build().toString()
                Attachment(formatter.string(2131690952, index + 1), url)
            }
            MessageItem(message.id, author, time, message.message, attachments)
        }
        // A refund offer is shown only while the ticket is PENDING.
        val refundOffer = if (ticket != null && ticket.status == TicketStatus.PENDING) tickets.refundOffer else null
        val refundCard = refundOffer?.let { formatter.refundCard(it, formatter.string(2131690959), formatter.string(2131690965), true) }
        // The load state is computed from a copy of the page whose selection is replaced by the
        // filtered one, so a ticket with the wrong id reads as not loaded.
        val loadState = formatter.loadState(ticketsPage.copy(data = selected), loggedIn)
        val hasTicket = selected != null
        val screen = TicketScreenState(loadState, hasTicket, rows, messages, refundCard)
        val view = first as TicketDetailsView
        val body = view.body as TicketBody
        (body.progress as ProgressBar).visibility = if (loadState.loading && !hasTicket) View.VISIBLE else View.GONE
        StateViews.bindLoadState(body.loadingState as LoadingStateBinding, loadState, view.retryAction as RetryAction, view.supportAction as SupportAction)
        // shownRows caches the last rows, so equal rows skip removing and inflating views.
        if (view.shownRows != rows) {
            view.shownRows = rows
            val container = body.rows as LinearLayout
            container.visibility = if (rows.isNotEmpty()) View.VISIBLE else View.GONE
            container.removeAllViews()
            rows.forEachIndexed { index, row ->
                if (index > 0) {
                    Dividers.add(container)
                }
                val rowView = (view.inflater as LayoutInflater).inflate(2131427408, container, false)
                container.addView(rowView)
                val rowBinding = InfoRowBinding.bind(rowView)
                val root = rowBinding.root
                InlineHelpers.setupRow(root)
                rowBinding.label.text = row.label
                val valueView = rowBinding.value
                valueView.text = row.value
                val linkedId = row.linkedId
                // A linked row gets a trailing icon, and the whole row becomes clickable with
                // TicketLinkClick code 1.
                if (linkedId != null) {
                    valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 2131165422, 0)
                    root.setOnClickListener(TicketLinkClick(view, linkedId, 1))
                }
            }
        }
        (view.panel as PanelSlot).showRefund(screen.refund)
        val newMessages = screen.messages
        // Messages are resubmitted only when changed. Each row knows whether it is first or last,
        // for example the only message is both.
        if (view.shownMessages != newMessages) {
            view.shownMessages = newMessages
            val callback = MessageListCallback(view, 0, screen)
            val adapter = view.messageAdapter as MessageAdapter
            val messageRows = newMessages.mapIndexed { index, item ->
                MessageRow(item, index == 0, index == newMessages.lastIndex)
            }
            adapter.submitList(messageRows, CallbackWrapper(23, callback))
        }
        return Unit
    }

    /**
     * Applies the sort option at index `value` from the options in `second` to the sheet in
     * `first`, then refreshes the dialog and list in `third` and `fourth`. An index outside the
     * options throws.
     */
    private fun applySortOption(value: Any?): Any {
        val index = value as Int
        val order = ((second as SortOptions).columns[index] as SortOption).target
        val sheet = first as SortSheet
        sheet.selection = order
        sheet.bindContent(third as SortDialog, sheet, fourth as ListScreenBinding)
        return Unit
    }

    /**
     * Dispatches on `kind`. Kinds 3, 4, 5, 7 and 9 call the methods above, and every kind not
     * listed falls through to the cart-equipment branch.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val editor = value as SharedPreferences.Editor
                // The payment status name is written on every call. Bookings and cart are written
                // only when they differ from `previous`; the editor is only filled here, never
                // applied or committed.
                editor.putString("terminal_status", (first as PaymentStatus).name)
                val previous = second as StoredState
                val current = third as StoredState
                val bookings = current.bookings
                if (previous.bookings != bookings) {
                    // Bookings are stored as one JSON list, and the "booking" key is removed at
                    // the same time, so both keys are never written together.
                    editor.putString("bookings", PromoCodes.promoFlow.encodeToString(ListSerializer(SavedBooking.serializer()), bookings))
                    editor.remove("booking")
                }
                val cart = current.cart
                if (previous.cart != cart) {
                    // The cart is encoded, only when it changed, in the form the store in `fourth`
                    // (PaymentStateStore) keeps it.
                    editor.putString("cart", PaymentStateStore.encodeCart(cart))
                }
                return Unit
            }
            1 -> {
                val page = value as Page
                // The selected venue is written into the shared ObjectRef from `first`, so code
                // holding the same ref sees it after this call.
                val selection = first as Ref.ObjectRef<Any?>
                selection.element = page.selectedVenue()
                val fragment = second as BookingHostFragment
                var details = fragment.viewModel.placeDetails.value as PlaceDetails?
                val selected = selection.element as Venue?
                if (details == null || selected == null || details.place.id != selected.id) {
                    details = null
                }
                // While the catalog loads, a loading banner shows. When the catalog is loaded but
                // no venue is selected, a banner with the extra true flag shows. Otherwise there
                // is none.
                val banner = if (page.catalogLoading) {
                    Banner(fragment.getString(2131690024))
                } else if (page.catalog != null && selection.element == null) {
                    Banner(fragment.getString(2131690480), true)
                } else {
                    null
                }
                val favorites = page.favorites
                val ids = favorites.saved?.payload?.rooms?.ids
                val heartState = AmenityFilterState(ids.orEmpty().toSet(), locked = favorites.pendingChange != null, enabled = !page.loading && favorites.saved?.stale != true)
                // Details are converted by the SectionHolder in `fourth`. With no details, the
                // controller's onClosed callback runs with null.
                val ui = details?.let { (fourth as SectionHolder).toUi(it) }
                val controller = third as PlaceDetailsController
                controller.banner.update(ui == null, banner)
                val binding = controller.binding
                binding.scroll.visibility = if (ui != null) View.VISIBLE else View.GONE
                val callbacks = controller.callbacks
                if (ui == null) {
                    callbacks.onClosed.invoke(null)
                } else {
                    val shown = controller.shown
                    val cards = controller.roomCards
                    // The whole layout is rebuilt only when the UI value changed. Each section
                    // below compares against the previous value and redraws only its own part; a
                    // null previous value redraws everything.
                    if (shown != ui) {
                        // `shown` still holds the previous value here, and the section checks
                        // below rely on that.
                        controller.shown = ui
                        val title = ui.title
                        val titleView = binding.title
                        titleView.text = title
                        val badgeView = binding.badge
                        val badge = ui.badge
                        badgeView.visibility = if (badge != null) View.VISIBLE else View.GONE
                        if (badge != null) {
                            StateViews.bindBadge(badgeView, badge)
                        }
                        val titleParams = titleView.layoutParams as LinearLayout.LayoutParams
                        val context = controller.context
                        // The title gets an 8 dp top margin only when a badge is above it.
                        titleParams.topMargin = if (badge == null) 0 else ViewKit.dp(context, 8)
                        titleView.layoutParams = titleParams
                        ViewKit.showText(binding.address, ui.address)
                        ViewKit.showText(binding.subtitle, ui.subtitle)
                        ViewKit.showText(binding.description, ui.description)
                        binding.gallery.visibility = if (ui.photos.isNotEmpty()) View.VISIBLE else View.GONE
                        controller.photoPager.show(0, ui.photos)
                        if (shown?.price != ui.price) {
                            val section = controller.priceSection.value as PriceSection
                            val price = ui.price
                            val holder = section.holder
                            val groups = holder.groups as LinearLayout
                            groups.removeAllViews()
                            val entries = price.groups
                            val sectionContext = section.context
                            // Price groups become cards. Without groups, the chips and an optional
                            // hint are shown instead.
                            if (entries.isNotEmpty()) {
                                entries.forEachIndexed { index, item ->
                                    val group = item as PriceGroup
                                    val configuration = sectionContext.resources.configuration
                                    // Narrow screens with large fonts stack the facts above the price.
                                    val compact = configuration.screenWidthDp < 375 && configuration.fontScale > 1.25f
                                    val facts = PlaceFactsLayout(sectionContext, null)
                                    facts.columnGap = ViewKit.dp(facts.context, 8)
                                    for (fact in group.facts as ArrayList<Fact>) {
                                        facts.addView(Binder.factView(facts.context, fact), -2, -2)
                                    }
                                    val priceView = section.label(group.price, 2131165441, 2131034155)
                                    priceView.compoundDrawablePadding = ViewKit.dp(priceView.context, 2)
                                    if (!compact) {
                                        // The price width is (screenWidthDp − 116) / 2 dp, with
                                        // 100 as the floor before halving. A width of 360 gives
                                        // 244 and 122 dp; a width of 200 gives 84, raised to 100,
                                        // and 50 dp.
                                        var width = configuration.screenWidthDp - 116
                                        if (width < 100) {
                                            width = 100
                                        }
                                        priceView.maxWidth = ViewKit.dp(priceView.context, width / 2)
                                    }
                                    val row = LinearLayout(sectionContext)
                                    row.orientation = if (compact) 1 else 0
                                    if (compact) {
                                        ViewKit.addWithTopMargin(row, facts, 0)
                                        ViewKit.addWithTopMargin(row, priceView, 4)
                                    } else {
                                        row.addView(facts, LinearLayout.LayoutParams(0, -2, 1.0f))
                                        val priceParams = LinearLayout.LayoutParams(-2, -2)
                                        priceParams.marginStart = ViewKit.dp(row.context, 8)
                                        row.addView(priceView, priceParams)
                                    }
                                    // Only the first card gets a background resource, and cards
                                    // after the first are spaced 8 dp apart.
                                    val card = section.card(row, if (index == 0) 2131165468 else null)
                                    A11y.group(card)
                                    ViewKit.addWithTopMargin(groups, card, if (index == 0) 0 else 8)
                                }
                            } else {
                                for (chip in price.chips as ArrayList<String>) {
                                    val chipView = section.label(chip, 2131165439, 2131034169)
                                    chipView.background = ViewKit.roundedBackground(chipView.context, 2131034171, 24, null)
                                    val horizontal = ViewKit.dp(chipView.context, 12)
                                    val vertical = ViewKit.dp(chipView.context, 4)
                                    chipView.setPadding(horizontal, vertical, horizontal, vertical)
                                    val chipParams = LinearLayout.LayoutParams(-2, -2)
                                    // The first chip has no top margin and later chips have 4 dp.
                                    // The hint below gets 12 dp only when something precedes it.
                                    chipParams.topMargin = if (groups.childCount == 0) 0 else ViewKit.dp(groups.context, 4)
                                    groups.addView(chipView, chipParams)
                                }
                                val hint = price.hint
                                if (hint != null) {
                                    val hintView = ViewKit.textView(groups.context, hint, 14.0f)
                                    hintView.setTypeface(AppUtils.getAppComponent(hintView).medium(), 2)
                                    ViewKit.addWithTopMargin(groups, section.card(hintView, 2131165441), if (groups.childCount == 0) 0 else 12)
                                }
                            }
                            // When nothing was added, the groups are hidden and the map card loses
                            // its 12 dp top margin.
                            groups.visibility = if (groups.childCount != 0) View.VISIBLE else View.GONE
                            val mapCard = (holder.mapCard as MapCardBinding).root
                            val mapParams = mapCard.layoutParams as LinearLayout.LayoutParams
                            mapParams.topMargin = if (groups.visibility == View.VISIBLE) ViewKit.dp(sectionContext, 12) else 0
                            mapCard.layoutParams = mapParams
                            section.table.show(price.table)
                            val totals = holder.totals as LinearLayout
                            totals.removeAllViews()
                            val footnote = price.footnote
                            if (footnote != null) {
                                ViewKit.addWithTopMargin(totals, section.card(ViewKit.textView(totals.context, footnote, 14.0f), 2131165434), 12)
                            }
                            val totalView = ViewKit.textView(totals.context, price.total, 17.0f)
                            // The 'tnum' font feature requests tabular figures, so the digits of
                            // the total have equal widths.
                            totalView.fontFeatureSettings = "'tnum'"
                            ViewKit.addWithTopMargin(totals, section.card(totalView, 2131165479), 12)
                        }
                        // The map also redraws when the title changes, because the marker carries
                        // the title.
                        if (shown?.pin != ui.pin || shown?.title != title) {
                            val slot = controller.mapSlot
                            val pin = ui.pin
                            slot.pin = pin
                            val container = slot.container as FrameLayout
                            container.visibility = if (pin != null) View.VISIBLE else View.GONE
                            // Without a pin, the container hides and an existing preview is set
                            // inactive but kept for a later pin.
                            if (pin == null) {
                                (slot.preview as MapPreview?)?.setActive(false)
                            } else {
                                // The preview is built once and stored in slot.preview. Later
                                // passes only update markers, so the compact and legend layout is
                                // fixed at creation time.
                                var preview = slot.preview as MapPreview?
                                if (preview == null) {
                                    val mapContext = slot.context as Context
                                    val style = MapStyle(25)
                                    val loader = slot.loader as TileLoader
                                    val legend = slot.legend as MapLegend?
                                    preview = MapPreview(mapContext, legend, loader, style, null)
                                    preview.importantForAccessibility = 4
                                    val configuration = mapContext.resources.configuration
                                    val compact = configuration.screenWidthDp < 375 && configuration.fontScale > 1.25f
                                    val label = LinearLayout(mapContext)
                                    label.orientation = if (compact) 1 else 0
                                    label.gravity = 8388693
                                    label.importantForAccessibility = 4
                                    val text = label.context.getString(2131690525)
                                    val tag = ViewKit.textView(mapContext, text, 12.0f)
                                    val horizontal = ViewKit.dp(tag.context, 8)
                                    val vertical = ViewKit.dp(tag.context, 4)
                                    tag.setPadding(horizontal, vertical, horizontal, vertical)
                                    val drawable = ViewKit.roundedBackground(tag.context, 2131034194, 24, null)
                                    drawable.setColor(AlphaColors.withAlpha(Colors.resolve(tag.context, 2131034194), 230))
                                    tag.background = drawable
                                    tag.typeface = AppUtils.getAppComponent(tag).semibold()
                                    tag.setCompoundDrawablesRelativeWithIntrinsicBounds(2131165435, 0, 0, 0)
                                    tag.compoundDrawablePadding = ViewKit.dp(tag.context, 6)
                                    if (!compact && legend != null) {
                                        // When not compact and a legend is present, the label is
                                        // capped at 3/5 of (screen width − 48) dp. A width of 360
                                        // gives 312 × 3 / 5 = 187 with integer division.
                                        tag.maxWidth = ViewKit.dp(tag.context, (configuration.screenWidthDp - 48) * 3 / 5)
                                    }
                                    label.addView(tag, LinearLayout.LayoutParams(-2, -2))
                                    val margin = ViewKit.dp(mapContext, 8)
                                    // In compact mode the container wraps its content, and a 200
                                    // dp map sits above the label in a column. Otherwise the map
                                    // fills the container, and the label overlays it with a
                                    // gravity that depends on the legend.
                                    if (compact) {
                                        val containerParams = container.layoutParams as ViewGroup.LayoutParams
                                        containerParams.height = -2
                                        container.layoutParams = containerParams
                                        val frame = FrameLayout(mapContext)
                                        frame.addView(preview, FrameLayout.LayoutParams(-1, -1))
                                        if (legend != null) {
                                            PlaceUi.attachLegend(frame, legend, preview)
                                        }
                                        val column = ViewKit.verticalLayout(mapContext)
                                        val mapHeight = ViewKit.dp(column.context, 200)
                                        column.addView(frame, LinearLayout.LayoutParams(-1, mapHeight))
                                        val labelParams = LinearLayout.LayoutParams(-1, -2)
                                        labelParams.setMargins(margin, margin, margin, margin)
                                        column.addView(label, labelParams)
                                        container.addView(column, FrameLayout.LayoutParams(-1, -2))
                                    } else {
                                        container.addView(preview, FrameLayout.LayoutParams(-1, -1))
                                        if (legend != null) {
                                            PlaceUi.attachLegend(container, legend, preview)
                                        }
                                        val labelParams = FrameLayout.LayoutParams(-1, -2, if (legend == null) 80 else 48)
                                        labelParams.setMargins(margin, margin, margin, margin)
                                        container.addView(label, labelParams)
                                    }
                                    slot.preview = preview
                                }
                                // The preview always shows a single marker for this place,
                                // labelled with the title.
                                MapPreview.showMarkers(preview, listOf(MapMarker(0, title, pin, true, null, false, title)), null)
                            }
                        }
                        if (shown?.facts != ui.facts) {
                            val factsView = binding.facts
                            factsView.removeAllViews()
                            for (entry in ui.facts) {
                                val item = entry as FactItem
                                // Each fact kind ordinal 0 to 10 maps to an icon. A new kind would
                                // throw NoWhenBranchMatchedException.
                                val icon = when (item.kind.ordinal) {
                                    0 -> 2131165438
                                    1 -> 2131165486
                                    2 -> 2131165430
                                    3 -> 2131165436
                                    4 -> 2131165397
                                    5 -> 2131165432
                                    6 -> 2131165429
                                    7 -> 2131165433
                                    8 -> 2131165442
                                    9 -> 2131165440
                                    10 -> 2131165427
                                    else -> throw NoWhenBranchMatchedException()
                                }
                                val view: TextView
                                // Facts without details or a link are plain text. The others
                                // become buttons with FactClick, and their minimum sizes are
                                // zeroed so they take only the text's size.
                                if (item.details.isEmpty() && item.link == null) {
                                    view = ViewKit.textView(factsView.context, item.text, 14.0f)
                                } else {
                                    val button = ViewKit.textButton(factsView.context, item.text, 14.0f)
                                    button.includeFontPadding = false
                                    button.typeface = AppUtils.getAppComponent(button).medium()
                                    button.minHeight = 0
                                    button.minimumHeight = 0
                                    button.minWidth = 0
                                    button.minimumWidth = 0
                                    button.setOnClickListener(FactClick(item, controller, button, 8))
                                    view = button
                                }
                                val vertical = ViewKit.dp(factsView.context, 4)
                                view.setPadding(0, vertical, 0, vertical)
                                PlaceDetailsController.setIcon(view, icon, 2131034155)
                                factsView.addView(view, ViewGroup.LayoutParams(-2, -2))
                            }
                        }
                        val otherRooms = ui.otherRooms
                        val rooms = ui.rooms
                        // The old cards' galleries are released before the list is cleared and
                        // both room lists are rebuilt.
                        if (shown == null || shown.rooms != rooms || shown.otherRooms != otherRooms) {
                            for (card in cards as ArrayList<RoomCard>) {
                                card.gallery.release()
                            }
                            cards.clear()
                            val roomsView = binding.rooms
                            roomsView.removeAllViews()
                            if (rooms.isNotEmpty()) {
                                ViewKit.addWithTopMargin(roomsView, controller.header(2131690540), 0)
                                rooms.forEachIndexed { index, room ->
                                    ViewKit.addWithTopMargin(roomsView, controller.roomView(room as RoomUi), if (index == 0) 16 else 40)
                                }
                            }
                            if (otherRooms.isNotEmpty()) {
                                ViewKit.addWithTopMargin(roomsView, controller.header(2131690531), if (rooms.isEmpty()) 0 else 48)
                                // The template's placeholder is filled with a name resource that
                                // depends on whether regular rooms exist.
                                val roomsName = roomsView.context.getString(if (rooms.isEmpty()) 2131690535 else 2131690532)
                                val note = ViewKit.verticalLayout(roomsView.context)
                                note.background = ViewKit.roundedBackground(note.context, 2131034195, 12, null)
                                val padding = ViewKit.dp(note.context, 16)
                                note.setPadding(padding, padding, padding, padding)
                                A11y.group(note)
                                val template = TextUtils.expandTemplate(note.resources.getText(2131690533), roomsName)
                                ViewKit.addWithTopMargin(note, ViewKit.textView(note.context, template!!, 14.0f, 2131034112), 0)
                                val text = note.resources.getText(2131690534)
                                ViewKit.addWithTopMargin(note, ViewKit.textView(note.context, text, 14.0f, 2131034112), 8)
                                ViewKit.addWithTopMargin(roomsView, note, 16)
                                otherRooms.forEachIndexed { index, room ->
                                    ViewKit.addWithTopMargin(roomsView, controller.roomView(room as RoomUi), if (index == 0) 16 else 40)
                                }
                            }
                        }
                        val rules = ui.rules
                        // Extras are rebuilt when the rules, the check times or the website
                        // changed, since all three share this container.
                        if (shown == null || shown.rules != rules || shown.checkTimes != ui.checkTimes || shown.website != ui.website) {
                            val extras = binding.extras
                            extras.removeAllViews()
                            val website = ui.website
                            if (website != null) {
                                val label = extras.context.getString(2131690552)
                                val button = ViewKit.textButton(extras.context, label, 17.0f)
                                button.typeface = AppUtils.getAppComponent(button).medium()
                                button.includeFontPadding = false
                                button.minHeight = ViewKit.dp(button.context, 48)
                                button.minimumHeight = button.minHeight
                                button.paintFlags = button.paintFlags or 8
                                button.setCompoundDrawablesRelativeWithIntrinsicBounds(2131165437, 0, 0, 0)
                                button.compoundDrawablePadding = ViewKit.dp(button.context, 8)
                                button.setOnClickListener(DetailsClick(controller, 8, website))
                                val buttonParams = LinearLayout.LayoutParams(-2, -2)
                                buttonParams.topMargin = ViewKit.dp(extras.context, 16)
                                extras.addView(button, buttonParams)
                            }
                            if (rules.isNotEmpty()) {
                                val block = ViewKit.verticalLayout(context)
                                val heading = ViewKit.titleView(block.context, block.context.getString(2131690510))
                                heading.textSize = 22.0f
                                heading.typeface = AppUtils.getAppComponent(heading).display()
                                val firstRule = ViewKit.textView(block.context, (rules.first() as HouseRule).text, 17.0f)
                                firstRule.maxLines = 3
                                firstRule.ellipsize = TextUtils.TruncateAt.END
                                val ruleList = ViewKit.verticalLayout(block.context)
                                val toggle = ViewKit.textButton(block.context, "", 17.0f)
                                toggle.typeface = AppUtils.getAppComponent(toggle).medium()
                                toggle.paintFlags = toggle.paintFlags or 8
                                toggle.minimumHeight = ViewKit.dp(toggle.context, 48)
                                // One BooleanRef, seeded from the callbacks, is shared by the
                                // toggle listener and applyRulesExpanded, so both read and flip
                                // the same state.
                                val expanded = Ref.BooleanRef()
                                expanded.element = callbacks.rulesExpanded.invoke() as Boolean
                                toggle.setOnClickListener(RulesToggleListener(expanded, controller, ruleList, rules, firstRule, toggle, block, heading))
                                ViewKit.addWithTopMargin(block, heading, 0)
                                ViewKit.addWithTopMargin(block, firstRule, 8)
                                ViewKit.addWithTopMargin(block, ruleList, 8)
                                ViewKit.addWithTopMargin(block, toggle, 8)
                                PlaceDetailsController.applyRulesExpanded(expanded, ruleList, rules, firstRule, toggle, block)
                                ViewKit.addWithTopMargin(extras, block, 24)
                            }
                            if (ui.checkTimes.isNotEmpty()) {
                                val times = ui.checkTimes
                                val block = ViewKit.verticalLayout(context)
                                ViewKit.addWithTopMargin(block, controller.header(2131690514), 0)
                                val hint = ViewKit.textView(block.context, block.context.getString(2131690516), 14.0f, 2131034155)
                                hint.setTypeface(AppUtils.getAppComponent(hint).medium(), 2)
                                ViewKit.addWithTopMargin(block, hint, 8)
                                for (time in times as ArrayList<String>) {
                                    val timeView = ViewKit.textView(block.context, time, 15.0f)
                                    timeView.fontFeatureSettings = "'tnum'"
                                    val row = LinearLayout(block.context)
                                    row.orientation = 0
                                    // The icon side is 1.2 times the text size in pixels; 45 px
                                    // text gives a 54 px icon.
                                    val size = (timeView.textSize * 1.2f).toInt()
                                    val icon = ImageView(row.context)
                                    icon.setImageResource(2131165371)
                                    icon.importantForAccessibility = 2
                                    val iconParams = LinearLayout.LayoutParams(size, size)
                                    iconParams.marginEnd = ViewKit.dp(row.context, 6)
                                    row.addView(icon, iconParams)
                                    row.addView(timeView, LinearLayout.LayoutParams(0, -2, 1.0f))
                                    ViewKit.addWithTopMargin(block, row, 8)
                                }
                                ViewKit.addWithTopMargin(extras, block, 32)
                            }
                        }
                        val scroll = binding.scroll
                        // Nearby spots also rebuild when hasRooms changes, because the header's
                        // top margin is 56 dp with rooms and 32 dp without.
                        if (shown == null || shown.nearby != ui.nearby || shown.hasRooms() != ui.hasRooms()) {
                            val nearbyView = binding.nearby
                            nearbyView.removeAllViews()
                            if (ui.nearby.isNotEmpty()) {
                                ViewKit.addWithTopMargin(nearbyView, controller.header(2131690546), if (ui.hasRooms()) 56 else 32)
                                for (entry in ui.nearby) {
                                    val spot = entry as NearbySpot
                                    val row = LinearLayout(context)
                                    val horizontal = ViewKit.dp(row.context, 16)
                                    val gap = ViewKit.dp(row.context, 8)
                                    val vertical = ViewKit.dp(row.context, 4)
                                    val iconWidth = ViewKit.dp(row.context, 12)
                                    row.orientation = 0
                                    row.gravity = 16
                                    row.minimumHeight = ViewKit.dp(row.context, 48)
                                    row.setPaddingRelative(horizontal, vertical, horizontal, vertical)
                                    val ripple = ColorStateList.valueOf(Colors.resolve(row.context, 2131034160))
                                    val shape = ViewKit.roundedBackground(row.context, 2131034196, 12, null)
                                    row.background = RippleDrawable(ripple, shape, null)
                                    row.contentDescription = listOfNotNull(spot.name, spot.distance).joinToString(", ")
                                    row.isFocusable = true
                                    row.setOnClickListener(DetailsClick(controller, 9, spot))
                                    A11y.setDelegate(row, RoleDelegate(4))
                                    val nameView = ViewKit.textView(row.context, spot.name, 17.0f)
                                    val distance = spot.distance
                                    val distanceView = if (distance != null) ViewKit.textView(row.context, distance, 14.0f, 2131034155) else null
                                    val content = scroll.getChildAt(0)
                                    val screenWidthDp = row.context.resources.configuration.screenWidthDp
                                    // Width left for the name once paddings, the chevron and the distance are taken off.
                                    val available = ViewKit.dp(row.context, screenWidthDp) -
                                        content.paddingStart - content.paddingEnd - horizontal * 2 - iconWidth - gap -
                                        (if (distanceView != null) distanceView.paint.measureText(distanceView.text.toString()) + gap else 0.0f)
                                    // On screens under 375 dp, a name wider than twice the
                                    // available width is expected to wrap.
                                    val wrapsName = screenWidthDp < 375 && nameView.paint.measureText(spot.name) > 2 * available
                                    // The distance moves under the name only when a distance
                                    // exists and either the name wraps or a single word is wider
                                    // than the available width. For example, one long word that
                                    // cannot fit stacks the distance, aligned to the end.
                                    val stacked = distanceView != null &&
                                        (wrapsName || spot.name.split(' ', '\n', '\t').any { nameView.paint.measureText(it) > available })
                                    val texts = LinearLayout(row.context)
                                    texts.orientation = if (stacked) 1 else 0
                                    texts.gravity = 16
                                    texts.importantForAccessibility = 4
                                    texts.addView(nameView, LinearLayout.LayoutParams(if (stacked) -1 else 0, -2, if (stacked) 0.0f else 1.0f))
                                    if (distanceView != null) {
                                        val distanceParams = LinearLayout.LayoutParams(-2, -2)
                                        if (stacked) {
                                            distanceParams.gravity = 8388613
                                            distanceParams.topMargin = ViewKit.dp(texts.context, 4)
                                        } else {
                                            distanceParams.marginStart = gap
                                        }
                                        texts.addView(distanceView, distanceParams)
                                    }
                                    row.addView(texts, LinearLayout.LayoutParams(0, -2, 1.0f))
                                    val chevron = ImageView(row.context)
                                    chevron.setImageResource(2131165395)
                                    chevron.setColorFilter(Colors.resolve(chevron.context, 2131034154))
                                    chevron.importantForAccessibility = 2
                                    val chevronParams = LinearLayout.LayoutParams(iconWidth, ViewKit.dp(row.context, 16))
                                    chevronParams.marginStart = gap
                                    row.addView(chevron, chevronParams)
                                    ViewKit.addWithTopMargin(nearbyView, row, 8)
                                }
                            }
                        }
                        // ScrollRestore is posted with the previous value, so it runs after the
                        // new views are laid out.
                        scroll.post(ScrollRestore(shown, 9, controller))
                    }
                    // Hearts are rebound on every call, even when the UI is unchanged, since the
                    // favourite state can change on its own.
                    for (card in cards as ArrayList<RoomCard>) {
                        BookingUtils.bindToggleButton(card.heart, card.roomId, heartState, fragment.viewModel::toggleFavorite)
                    }
                }
                return Unit
            }
            // Binds the heart only when a room id exists and the room in the ref is bookable and
            // not hidden. In every other case the heart is set GONE.
            2 -> {
                val heart = value as ImageButton
                val roomId = first as Int?
                if (roomId != null) {
                    val place = (second as Ref.ObjectRef<*>).element as app.geo.Room?
                    if (place != null && place.bookable && !place.hidden) {
                        val page = third as Page
                        val favorites = page.favorites
                        val saved = favorites.saved
                        val ids = saved?.payload?.rooms?.ids
                        val heartState = AmenityFilterState(ids.orEmpty().toSet(), locked = favorites.pendingChange != null, enabled = !page.loading && (saved == null || !saved.stale))
                        val viewModel = (fourth as BookingHostFragment).viewModel
                        BookingUtils.bindToggleButton(heart, roomId, heartState, viewModel::toggleFavorite)
                        return Unit
                    }
                }
                heart.visibility = View.GONE
                return Unit
            }
            3 -> return bindCheckoutPanel(value)
            4 -> return bindFavoritesList(value)
            5 -> return bindReviewPanel(value)
            // Ignores `value`. It rebinds the summary and details with their formatters and passes
            // the activity's current insets to the map overlay, if it exists.
            6 -> {
                val fragment = first as BookingHostFragment
                BookingHostFragment.bindSummary(fragment, third as FavoritesFormatter)
                BookingHostFragment.bindDetails(fragment, fourth as FavoritesFormatter)
                fragment.mapOverlay?.applyInsets((second as MainActivity).insets.value)
                return Unit
            }
            7 -> return bindTicketDetails(value)
            8 -> {
                val cart = value as Cart
                val viewModel = first as BookingViewModel
                val currentRoute = viewModel.page.value.route
                val route = (second as Page).route
                // Nothing happens if the route changed since the captured page.
                if (currentRoute == route) {
                    val itemId = fourth as UUID
                    // Only navigates when the item is no longer in the cart.
                    if (cart.items.none { it.id == itemId }) {
                        viewModel.navigate(third as Destination, kotlin.jvm.internal.l_2.k(route))
                    }
                }
                return Unit
            }
            9 -> return applySortOption(value)
            else -> {
                // Any other kind adds the equipment in `fourth` to the item with id `third`. The
                // cart changes only when the item exists, its options allow that equipment and it
                // does not already hold it, so repeated calls add nothing twice. Otherwise the
                // same cart is returned.
                var cart = value as Cart
                val items = cart.items
                val itemId = third as UUID
                val item = items.firstOrNull { it.id == itemId }
                if (item != null) {
                    val options = (first as CartPlanner).findRelatedOffers(item, second as EquipmentCatalog)
                    val equipment = fourth as CartEquipment
                    if (options.any { it.equipment == equipment }) {
                        cart = Cart(
                            items.map {
                                if (it.id == itemId && !it.equipment.contains(equipment)) it.copy(equipment = it.equipment + equipment) else it
                            },
                        )
                    }
                }
                return cart
            }
        }
    }
}
