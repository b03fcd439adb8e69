/*
 * The main screen's UI state, held by BookingViewModel's state flow and read by the activity, the
 * main fragment and their renderers. Each change is a copy with the changed fields. Callers also
 * name it PageState, BookingUiState, AccountState and AppState.
 */
package app.booking5

import app.billing2.Receipt
import app.booking.state.BookingInfo
import app.geo.Catalog
import app.navigation.AppScreen
import app.navigation.NavigationState
import app.support.UnreadInfo
import common.Money

data class Page(
    // Whether the user is signed in; callers read it as signedIn and as loggedIn.
    val signedIn: Boolean = false,
    // Whether the signed-in session is still being restored, so a sign-in prompt waits.
    val sessionLoading: Boolean = false,
    val loading: Boolean = false,
    val isAuthorized: Boolean = false,
    // Unread support messages; the badge shows only a positive count.
    val unreadCount: Int = 0,
    // Whether the schedule marks the current time.
    val showsCurrentTime: Boolean = false,
    // Whether the host shows the find screen instead of the current one.
    val showFindScreen: Boolean = false,
    // The selected tab, its route stack and the presented routes; a new Page starts on the home
    // tab's root route.
    val navigation: NavigationState = NavigationState(),
    // The places and rooms the screens show; null until the view model has loaded them.
    val catalog: Catalog? = null,
    // The last door opening of a booking (sent, opened or failed); null when none was asked.
    val bookingDoor: BookingInfo? = null,
    // The cart-repeat screen's rule, check and add state.
    val cartRepeat: CartRepeatState = CartRepeatState(),
    // The signed-in user's wallet balance; null until loaded. The side menu shows it when positive.
    val balance: Money? = null,
    // The place ids chosen in the place picker; empty when none is chosen.
    val selectedIds: Set<Int> = emptySet(),
    // The signed-in user's unpaid debts, settled and pending together, from the last profile load.
    val debtCount: Int = 0,
    // Whether the side menu's profile item carries a badge (something in the profile to complete).
    val showProfileBadge: Boolean = false,
    // Unread answers in the support tickets, per kind, as the support view model last reported them.
    val ticketUpdates: UnreadInfo = UnreadInfo(false, false),
    // The checkout forms (sign-out, checkout, payment, PIN, diagnostics): whether an action is
    // running, the status line's string resource, and the direct-checkout issue to explain.
    val busy: Boolean = false,
    val statusMessage: Int? = null,
    val checkoutIssue: DirectCheckoutIssue? = null,
    // The quote the user accepted (the price the server quoted is `quote`, below).
    val acceptedQuote: Receipt? = null,
    // The payment's status and its receipt once paid.
    val paymentStatus: PaymentStatus = PaymentStatus.UNKNOWN,
    val receipt: CheckoutReceipt? = null,
    // The result of the diagnostics screen's WebView check; null before the first check.
    val webViewCheck: WebViewCheck? = null,
    // The saved favourite rooms and their loading state.
    val favorites: FavoritesPanel = FavoritesPanel(),
    // Whether the catalog is being (re)loaded.
    val catalogLoading: Boolean = false,
    // A slot chosen before the list could show it; the favourites list defers until it is handled.
    val selection: Selection? = null,
    // The bookings kept on the device (StoredState.bookings).
    val bookings: List<SavedBooking> = emptyList(),
    // The room prolongation screen's plan (its options and whether the typed e-mail is valid);
    // null on other screens.
    val planState: app.booking.state.PlanState? = null,
    // The schedule tab's choices: the first day shown, how many days (span), the persons, the
    // picked time range and the focused room. A new Page starts on today in DAY mode.
    val schedule: app.schedule2.ScheduleDraft = app.schedule2.ScheduleDraft(startOfToday()),
    // The schedule's columns as loaded for that draft; null until a schedule has loaded.
    val roomSchedule: app.schedule2.ShownSchedule? = null,
    // Whether a schedule load for the current draft is running, so roomSchedule may be stale.
    val isScheduleUpdating: Boolean = false,
    // The bottom sheet open over the screen (a reservation's PanelSheet, a duration pick); null
    // when none is open.
    val sheet: Any? = null,
    // Whether the reservations list shows the canceled bookings too (its toggle, kind 12 of
    // FunctionReferenceDispatcher).
    val showCanceled: Boolean = false,
    // The equipment catalog (kinds, stock and prices) in the interface language; null until loaded.
    val equipmentCatalog: app.booking4.EquipmentCatalog? = null,
    // The equipment ids chosen for the active list, those the catalog knows (DispatchFunction 3).
    val selectedEquipment: Set<String?> = emptySet(),
    // The string resource of the pending slot's price label (SlotSelectionUpdater); null when none.
    val slotPriceLabel: Int? = null,
    // The slot picked for checkout (ObserveAttemptAction quotes it), and its quote's outcome for
    // the key it was asked for (AttemptUpdater); null when none.
    val attempt: Selection? = null,
    val slotPrice: SlotPrice? = null,
    // The booking edit form (its draft, room options, availability and quote); null on other
    // screens. BookingViewModel.handleSlotIntent applies the user's changes to its draft.
    val bookingForm: app.booking7.BookingForm? = null,
    // The state of the booking being made or changed (awaiting payment, done, held by a cutoff...);
    // null when none. booking6's ActionClickListener acts on it.
    val bookingStatus: app.booking7.BookingStatus? = null,
    // The payment method the user picked for it (card or points); null before a pick.
    val paymentMethod: app.booking4.PaymentMethod? = null,
    // The route last built for the place panel, with the key of the page it was built for.
    val routeCache: RouteCacheEntry? = null,
    // The support contact info; null until loaded, and support links are hidden without it.
    val supportInfo: Any? = null,
    // Whether the device is online, as the support links check it.
    val network: NetworkStatus = NetworkStatus(),
    // The reservation screen's equipment changes (each a reservation of its own) and the error of
    // the last equipment order; DynamicProlongRequest clears the error before a new order.
    val bookingHistory: ReservationHistory = ReservationHistory(),
    // The reservation the reservation screen shows, as last loaded from the server (its
    // BookingSnapshot in data; null until loaded).
    val serverBooking: ServerBooking = ServerBooking(),
    // The save state of the reservation's journal draft: NoteSaveState(null) while a save runs,
    // NoteSaveState(error) after a failed one, null otherwise.
    val bookingDraft: app.booking.state.NoteSaveState? = null,
    // The user's coming bookings as the server last gave them (BookingLoader; staleSince set for
    // the saved offline copy), the last load's failure, the history's pages loaded so far
    // (HistoryMerger) and whether a page of it is loading; null until loaded.
    val activeBookings: app.booking7.BookingsContent? = null,
    val bookingsFailure: Throwable? = null,
    val pastBookings: app.booking4.BookingsResult? = null,
    val historyLoading: Boolean = false,
    // The booking link's failed resolution (ApplyBookingLink); null while none failed.
    val bookingLinkLoad: LoadResult? = null,
    // The month summary last loaded (BookingSnapshotLoader; its month is MonthSummary.month) and
    // the last load's failure; null until loaded.
    val monthSummary: app.booking4.MonthSummary? = null,
    val monthSummaryFailure: Throwable? = null,
    // The calendar subscription's model as last loaded (BookingViewModel.loadCalendarSubscription):
    // its webcal link, or the loading or failure message; null until loaded.
    val calendarSubscription: app.booking2.CalendarSubscriptionModel? = null,
    // The stored cart as last loaded and whether a load runs.
    val cart: app.cart.Cart? = null,
    val cartLoading: Boolean = false,
    // The last pricing of the cart (PenaltyLoader: PricedState with the review, or Failed); null
    // until priced.
    val cartPricing: PriceRule? = null,
    // The string resource of the last add to the cart's message (RefreshStateHandler); null when none.
    val bookingToast: Int? = null,
    // The booking's equipment items as last loaded and the last equipment order's result (observeRequest).
    val bookingLoaded: app.booking.state.BookingLoadedState = app.booking.state.BookingLoadedState(emptyList<Any>(), false, null),
    // The split of the booking shown (SPLIT): TimelineLoader's last answer (its Plan2 with the split
    // time picked, an Outcome or Failed); null until loaded.
    val reservation: app.booking.state.ResultState? = null,
    // The home facts of the interface language (rooms, metro stations, lowest price) as last
    // loaded by ScheduleSyncCoroutine; null until loaded.
    val homeFacts: app.geo.HomeFacts? = null,
    // Whether the payment session on screen asks to be resumed (its shouldResume), as the payment
    // state's collector (ActionResultHandler kind 1) writes it; false with no session.
    val resumePayment: Boolean = false,
    // The app's night mode (StartupCoroutine applies it): a UiModeManager mode, following the
    // system (MODE_NIGHT_AUTO) until one is chosen.
    val themeMode: Int = android.app.UiModeManager.MODE_NIGHT_AUTO,
    // The address suggestions the search shows under its field (CollectTask); empty when none.
    val addressSuggestions: List<String> = emptyList(),
    // The UUID-keyed items picked (SelectionMapper kind 0 adds one); the place picker's Int ids are
    // selectedIds. Empty when none is picked.
    val selectedItemIds: Set<java.util.UUID> = emptySet(),
    // The catalog's rooms as last reloaded (StateRefreshContinuation), and whether the state
    // derived from them is being worked out again.
    val cachedRooms: List<app.geo.Room> = emptyList(),
    val refreshing: Boolean = false,
    // The last submission of the booking form (SyncOrderCoroutine): the form with the moved
    // booking's id, or the failure; null until a form is submitted.
    val checkoutStatus: app.result.SubmitResult? = null,
    // The booking form's cart, loaded (CartLoaded) or failed (CartFailed), as PollLoader stores it;
    // null until loaded.
    val cartStatus: app.booking.state.CartResult? = null,
    // Whether the activity is in view (started): MainActivity's onStart and onStop set it.
    val active: Boolean = false,
    // The deferred selection's lookup in the loaded favourites list (StateUpdateContinuation): it
    // runs while selectionLookup is true, and selectionIndex is the row found for the selection.
    val selectionLookup: Boolean = false,
    val selectionIndex: Int? = null,
    // The pattern booking times are shown in (the home screen's nearest bookings, BookingFormatter).
    val timeFormat: String = "HH:mm",
    // Whether the last catalog load failed with no catalog to show (BookingViewModel.loadCatalog);
    // the room panel then says so in place of the room.
    val catalogUnavailable: Boolean = false,
    // The error dialog's options after an add to the cart (ErrorDialogStateUpdater), while the
    // same booking is shown; null when there are none.
    val error: app.cart3.ProlongOptions? = null,
    // The last schedule load's failure when no schedule could be built from it, and a notice about
    // the shown schedule (AccountSyncCoroutine clears both); null when none.
    val scheduleError: app.domain.ErrorKind? = null,
    val scheduleNotice: String? = null,
    // The promo code typed by the user as it was resolved (BookingViewModel.setSession): applied
    // on the server, or kept pending until sign-in; null when none was typed.
    val authSession: app.auth2.AuthSession? = null,
    // Whether a slot picked in the slots sheet is being quoted and added to the cart
    // (SlotSelectionUpdate clears it on every path).
    val slotsLoading: Boolean = false,
    // The resource id of the slots sheet's message: the slot's quote failed or the cart was not
    // updated (SlotSelectionUpdate); null when there is none.
    val slots: Int? = null,
    // The checkout restored after a reload (RefreshCheckoutState): the profile shown (cleared to
    // load again), the order rebuilt from saved preferences, the stored order the server has not
    // taken yet, whether a current payment was found, the stored attempt and its bookings.
    val profile: app.model2.Profile? = null,
    val recoveredOrder: CheckoutOrder? = null,
    val serverOrder: CheckoutOrder? = null,
    val paymentProcessed: Boolean = false,
    val paymentId: Attempt? = null,
    val paymentBookingIds: List<SavedBooking> = emptyList(),
    // The pull-to-refresh and next-page flags and the last refresh's failure (SnapshotCollector
    // kind 0 clears them); false/null when none runs.
    val isRefreshing: Boolean = false,
    val refreshError: Throwable? = null,
    val isLoadingMore: Boolean = false,
) {
    // The same, as PollLoader reads it.
    val isActive: Boolean get() = active

    val loggedIn: Boolean get() = signedIn

    // The server's review of the cart (its lines' prices, conflicts and alternatives), as the last
    // pricing (cartPricing) holds it; null until reviewed or when the review failed.
    val cartReview: app.cart.CartReview? get() = (cartPricing as? PricedState)?.review

    // The screen of the current destination, as CartUpdate reads it.
    val screen: AppScreen get() = routeType

    // The price the server quoted for the checkout's slot (its receipt); null until quoted.
    val quote: Receipt? get() = (slotPrice?.result as? app.route.Quoted)?.receipt

    // The key a quote must carry to be kept: the checkout's slot as the user is signed in now.
    val pendingServerOrder: SlotQuoteKey? get() = attempt?.let { SlotQuoteKey(it, signedIn) }

    // The screen of the current destination; callers read it as routeType and currentScreen().
    val routeType: AppScreen get() = navigation.currentDestination().screen

    fun currentScreen(): AppScreen = routeType

    // The screen shown now, as the click handlers check it before acting (KEYS, WALLET_TOP_UP...).
    fun tab(): AppScreen = routeType

    // A key screen shown signed in and loaded (SwitchingSuspendFunction kind 10's projection):
    // StartupSyncAction loads the keys each time it turns true.
    val syncStatus: Boolean get() = !loading && signedIn && routeType in BookingHostFragment.keyTabs

    fun screen(): AppScreen = routeType

    // The same, as the session and search handlers read it.
    fun screenType(): AppScreen = routeType

    // The same, as the cart's add workflow reads its checkout step (PageLoadCoroutine).
    fun currentStep(): AppScreen = routeType

    // The navigation state under the name the renderers read it.
    val route: NavigationState get() = navigation

    fun pendingSelection(): Selection? = selection

    // The booking the current route names, among the bookings kept on the device.
    fun currentBooking(): SavedBooking? {
        val id = navigation.currentDestination().bookingID ?: return null
        return bookings.firstOrNull { it.id == id }
    }

    // The reservation the screens show: the booking the current route names (reservation screens
    // and the screen header read it), and all bookings kept on the device as the reservations list.
    fun reservation(): SavedBooking? = currentBooking()

    val reservations: List<SavedBooking> get() = bookings

    // The unpaid count the MORE menu appends to its invoices item: the user's unpaid debts.
    val unpaidInvoices: Int get() = debtCount

    // The centre the current route names, from the catalog.
    fun selectedVenue(): app.geo.Place? = catalog?.getPlaceById(navigation.currentDestination().placeID)

    // The page holding the form of a loaded cart as its booking edit form (PlanClickListener's
    // retry of a failed quote).
    fun withCart(cart: app.booking.state.CartLoaded): Page = copy(bookingForm = cart.form as? app.booking7.BookingForm ?: bookingForm)

    // The key a cached route must carry to be shown: the current place and the sign-in state.
    fun routeKey(): String = "${navigation.currentDestination().placeID}:$signedIn"

    // The route whose way in WayInLoader loads: the route key of a place's, a room's or the way-in
    // page (the screens that show the route), else none.
    val wayInTarget: String?
        get() = routeKey().takeIf { routeType in setOf(AppScreen.PLACE, AppScreen.ROOM, AppScreen.WAY_IN) && navigation.currentDestination().placeID != null }

    // The month whose summary the shown screen waits for (MONTH_SUMMARY: the route's month, the
    // current one without); null on any other screen. ListenTask loads it on each change.
    val pendingSnapshotId: Long?
        get() = if (routeType == AppScreen.MONTH_SUMMARY) navigation.currentDestination().bookingMonth ?: common.DateUtils.startOfMonth(System.currentTimeMillis()) else null

    // The room of the schedule shown (picked, focused or the only one), as the booking rows name it.
    fun getServerSchedule(): app.geo.Room? = roomSchedule?.roomSelectedOrNull(schedule)

    // The slot picked on the schedule tab; null while none is picked.
    val scheduleItem: app.schedule2.SchedulePick? get() = schedule.picked

    // The centre the current route names (the room screen's centre, a place screen's place); a
    // room's route that names no centre (a neighbour's, a search result's) has its room's.
    fun getHomePlace(): app.geo.Place? = selectedVenue() ?: findDirectSchedule()?.let { catalog?.getPlaceById(it.placeId) }

    // The room the current route names, from the catalog; null without a catalog or a room id.
    fun findDirectSchedule(): app.geo.Room? = catalog?.getRoomById(navigation.currentDestination().roomID)

    // The door state of the booking in view (the last door opening asked for).
    fun buildBookingInfo(): BookingInfo? = bookingDoor

    // The booking the route names and the checkout's choices for it, as RefreshStateHandler
    // compares them across an add to the cart.
    val booking: BookingRef get() = BookingRef(navigation.currentDestination().bookingID)
    val config: CheckoutConfig get() = CheckoutConfig(paymentMethod)

    // The room selected on the schedule shown, under the name the schedule's collectors read.
    val roomScheduleSelection: app.geo.Room? get() = getServerSchedule()

    // The page with the payment's resume flag set (ActionResultHandler kind 1).
    fun withResumePayment(resume: Boolean): Page = copy(resumePayment = resume)
    // The schedule's view mode (one day, three days or a week), as ActionTask reads it.
    val viewMode: app.schedule2.ScheduleMode get() = schedule.span

    // Whether the user is signed in, as SessionCheckJob reads it.
    val isSignedIn: Boolean get() = signedIn

    // What StateUpdateContinuation compares a page with the one its lookup began from by: the
    // route key (the place shown and the sign-in state), whether the activity is in view (active),
    // and the favourites list's content (LoadedContent once the saved list is there, else null).
    val key: String get() = routeKey()
    fun content(): Any? = favorites.saved?.payload?.rooms?.ids?.let { content.LoadedContent(it) }

    companion object {
        // The first commit's positional copy (copy$default) as StateUpdateContinuation and
        // SyncContinuation call it: the fields' values by position, then two masks whose set bits
        // leave a value as it is. In each of the first commit's positional copies of Page (theirs,
        // ActionResultHandler's and PlanClickListener's), the bit of the value at a position is the
        // one after it. Of those positions the tree's Page keeps 2 (serverBooking, the booking that
        // SyncContinuation loaded) and 3 (loading), and 46 (selectionLookup) and 47
        // (selectionIndex), which StateUpdateContinuation writes; writing any other is an error.
        @JvmStatic
        fun copyWith(page: Page, vararg fields: Any?): Page {
            val masks = intArrayOf(fields[fields.size - 2] as Int, fields[fields.size - 1] as Int)
            var next = page
            for (position in 0 until fields.size - 2) {
                if (masks[(position + 1) / 32] and (1 shl ((position + 1) % 32)) != 0) continue
                val value = fields[position]
                next = when (position) {
                    2 -> next.copy(serverBooking = ServerBooking(value as model.Booking?))
                    3 -> next.copy(loading = value as Boolean)
                    46 -> next.copy(selectionLookup = value as Boolean)
                    47 -> next.copy(selectionIndex = value as Int?)
                    else -> error("position $position is no field of Page")
                }
            }
            return next
        }
    }

    // Whether the page is ready for the user's input: neither it nor the session is loading.
    val isReady: Boolean get() = !loading && !sessionLoading

    // Whether a form's action is running (busy), as StateCoroutine pairs content with readiness.
    val saving: Boolean get() = busy

    // The centre and the room a route without its own id falls back to (StateCoroutine kind 2):
    // the centre shown (or the room's), and the room of the schedule shown.
    fun defaultGroup(): app.geo.Place? = getHomePlace()
    fun defaultItem(): app.geo.Room? = getServerSchedule()

    // The checkout's status as StateCoroutine kind 3 reads it: the last submission's result.
    fun checkoutStatus(): Any? = checkoutStatus

    // The room of the current destination, as RefreshCheckoutState rebuilds a saved selection for it
    // (0 without one: no fare, so no order is rebuilt).
    val roomId: Int get() = navigation.currentDestination().roomID ?: 0

    // Whether the home screen's places list shows its label ("Loading…") as a hint: while the
    // catalogue loads (StopStateRenderer).
    val showHint: Boolean get() = catalogLoading
}

// The key of the booking a route names (its bookingID), as RefreshStateHandler compares it.
data class BookingRef(val id: String?) {
    fun key(): String? = id
}

// The checkout's choices kept across an add to the cart: the payment method picked.
data class CheckoutConfig(val paymentMethod: app.booking4.PaymentMethod?)

// A route built for a page, kept while its key matches Page.routeKey().
data class RouteCacheEntry(val key: String, val route: Q0.PlaceRoute)

data class NetworkStatus(val offline: Boolean = false) {
    fun isOffline(): Boolean = offline
}

// A load's outcome (its content or its error), as ApplyBookingLink names it.
typealias LoadResult = app.present.ContentState

typealias PageState = Page
typealias BookingUiState = Page
typealias AccountState = Page
typealias AppState = Page

// The start of the current day in the default time zone, in epoch milliseconds.
private fun startOfToday(): Long {
    val calendar = java.util.Calendar.getInstance()
    calendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
    calendar.set(java.util.Calendar.MINUTE, 0)
    calendar.set(java.util.Calendar.SECOND, 0)
    calendar.set(java.util.Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}
