/*
 * The main screen's view model, shared by MainActivity and its main fragment through the
 * activity's view model store. It holds the Page state flow that every screen renders and the
 * saved state that survives process death. Callers also name it AppViewModel.
 */
package app.booking5

import app.search2.CategoryCacheFill
import app.search2.CategoryRepository
import app.search2.FiltersSource
import app.search2.SearchFiltersLoader
import kotlin.jvm.internal.navigateToRoute
import kotlin.jvm.internal.openRoute
import kotlin.jvm.internal.popLastRoute
import app.booking7.BookingForm
import app.booking2.CalendarSubscriptionModel
import app.helpers.AppHelpers
import app.booking7.BookingChange
import app.booking7.DayChange
import app.booking7.StartTimeChange
import app.booking7.RoomChange
import app.booking7.RevertChange
import app.booking7.ResolveConstants
import app.booking4.Option as LengthOption
import app.booking4.ShiftDirection
import app.booking.state.Plan as ProlongationPlan
import app.booking.state.Ready as ProlongationOutcome
import app.booking7.ApplyState
import app.booking7.AwaitingPaymentWithReceipt
import app.booking7.BookingExtender
import app.booking7.PaymentSettler
import app.persistence.RoomProlongationStore
import app.booking7.ReservationService
import app.booking7.ChangedPlan
import app.booking7.BookingStatus
import app.booking7.DoneState
import app.booking7.AwaitingPayment2
import app.booking.state.Outcome
import app.booking7.OptionsState
import app.bookings.dto.ProlongationClient
import app.payment3.PaymentApi
import app.booking7.BookingContent
import app.booking.state.BookingInfo
import app.booking4.BookingsResult
import app.booking7.Failed
import app.booking7.Ready
import app.booking7.ResolveResult
import app.errors.CartException
import app.booking.state.Plan2
import app.errors.ErrorKind as CartErrorKind
import app.errors.ApiException
import app.errors.ErrorCode as GatewayErrorCode
import app.api2.ApiException as ResponseException
import app.auth.NetworkException
import app.bookings.dto.ResponseMapper
import app.errors.ApiException2
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.account.AccountDeletionViewModel
import app.account.AuthViewModel
import app.account.KeysPresenter
import app.account.PassportPresenter
import app.container.AppContainer
import app.items.SearchWishView
import app.favorites.FavoriteRooms
import app.favorites.FavoritesSnapshot
import app.account.SuspendingRequest
import app.account.StartupCheckAction
import app.auth2.OverviewRepository
import app.auth2.OverviewState
import app.equipment.EquipmentException
import app.equipment.EquipmentId
import app.booking.MonthDetails
import app.booking4.BookingField
import common.DateUtils
import app.geo.Catalog
import app.catalog.PageLoader
import app.mapdata.MapViewModel
import app.launch.LinkLauncher
import app.navigation.AppRoute
import app.navigation.AppScreen
import app.navigation.AppTab
import app.navigation.NavigationState
import app.details.data.PlaceDetails
import kotlin.jvm.internal.navigateToRoute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import app.payment.PaymentStep
import app.payment.model.Action
import app.payment.model.ActionKind
import app.payment.model.Approval
import app.payment.model.Approval2
import app.payment.model.CarPlate
import app.payment.model.Choice
import app.payment.model.GreetingItem
import app.payment.model.Group
import app.payment.model.LoadingState
import app.payment.model.PaidSummary
import app.booking3.CalendarEventViewModel
import app.payment.model.PaymentItem
import app.payment.model.PaymentViewModel
import app.payment.model.PreviousAttempt
import app.payment.model.Status
import app.payment.model.Warnings
import app.payment.model.PaymentMethods
import app.payment.PaymentMethodOption
import app.payment2.ViewState as PaymentViewState
import app.cart.ItemKind
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.shareIn
import app.payment2.PaymentSessionManager
import app.navigation.DeepLinkParser as NavigationLinks
import payment.PaymentErrorCode
import app.support.ComplaintType
import app.route.RouteRepository
import app.schedule2.ScheduleService
import app.schedule3.ScheduleRepository
import app.search.SearchDraft
import app.core.MainController
import app.ui.TempUriGrant
import app.chat.TicketPhotoStore
import app.chat.UriPermissionGuard
import app.util.LocaleUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import state.StateCoroutine
import pending.PendingActions
import kotlinx.coroutines.launch
import app.booking7.BookingId
import app.booking7.Link
import place.psycho.prototype.PrototypeApp
import review.ReviewEditor
import support.RoomProblemViewModel
import support.SendNumberHolder
import support.SupportChatController
import support.SupportViewModel
import app.cart3.ApiPricing
import app.api.ChatActionFunction
import app.booking.DataStoreUpdateContinuation

class BookingViewModel(
    application: Application,
    // Keys such as "pendingCalendarFile", "dismissedVisitOffer" and "roomGallery.<id>".
    val savedState: SavedStateHandle,
) : AndroidViewModel(application) {

    // The one writable state; Java callers reach it as the field stateFlow and update it by
    // compareAndSet.
    @JvmField
    val stateFlow: MutableStateFlow<Page> = MutableStateFlow(initialState())

    val state: StateFlow<Page> = stateFlow.asStateFlow()

    // Other names callers use for the same flows.
    val uiState: StateFlow<Page> get() = state
    val pageState: StateFlow<Page> get() = state
    val appState: StateFlow<Page> get() = state
    val mutableState: MutableStateFlow<Page> get() = stateFlow
    val mutableUiState: MutableStateFlow<Page> get() = stateFlow
    val mutableAppState: MutableStateFlow<Page> get() = stateFlow
    val accountState: MutableStateFlow<Page> get() = stateFlow

    // The repeat-booking screen's state (its booking, rule, flags and results), changed through
    // emit by that screen's callbacks.
    internal val repeatBookingState: MutableStateFlow<RepeatBookingState> = MutableStateFlow(RepeatBookingState())

    // Applies one update of the repeat-booking state (FlagUpdater, or a ChatActionFunction kind
    // that replaces one of its fields).
    internal fun emit(update: (RepeatBookingState) -> Any?) {
        repeatBookingState.update { update(it) as RepeatBookingState }
    }

    // The running cart-repeat check; a new rule cancels it so its result cannot overwrite the new
    // one.
    var cartRepeatJob: Job? = null

    // The running request for the shown reservation's history, and the running save of its
    // journal note; a new one starts only when the last has finished.
    var cancellableJob: Job? = null
    var cancellableJob2: Job? = null

    // The month whose details are loading, and the job loading them; the month dialog drops both
    // when it is dismissed.
    var pendingMonth: Long? = null
    // The text typed into the current screen's search or e-mail field (TextChangeWatcher kind 6).
    var searchQuery: String = ""
    // View state kept across re-creation of a screen within this session, such as the schedule
    // grid's scroll position (keys from stateKey).
    val preferences: MutableMap<String, Any?> = HashMap()
    var monthJob: Job? = null

    // The application, as the storage and container callers (and ProviderFactory, as a field)
    // reach it.
    @JvmField
    val app: PrototypeApp = application as PrototypeApp

    // The screens' own models, each built on first use by ProviderFactory from the container's
    // services; they report a lost session back through profileSignedOut.
    val authViewModel: AuthViewModel by lazy { ProviderFactory(this, 2)() as AuthViewModel }
    val passportPresenter: PassportPresenter by lazy { ProviderFactory(this, 3)() as PassportPresenter }
    val sendNumberHolder: SendNumberHolder by lazy { ProviderFactory(this, 4)() as SendNumberHolder }
    internal val problemModel: RoomProblemViewModel by lazy { ProviderFactory(this, 7)() as RoomProblemViewModel }
    internal val reviewEditor: ReviewEditor by lazy { ProviderFactory(this, 8)() as ReviewEditor }
    val supportViewModel: SupportViewModel by lazy { ProviderFactory(this, 9)() as SupportViewModel }
    val supportChatController: SupportChatController by lazy { ProviderFactory(this, 10)() as SupportChatController }
    internal val accountDeletionViewModel: AccountDeletionViewModel by lazy { ProviderFactory(this, 11)() as AccountDeletionViewModel }
    val keysPresenter: KeysPresenter by lazy { ProviderFactory(this, 12)() as KeysPresenter }
    // The room search: its drafts, loading flag and results (ProviderFactory 1).
    internal val searchViewModel: app.search.SearchViewModel by lazy { ProviderFactory(this, 1)() as app.search.SearchViewModel }
    // The search filters' catalog in the catalog's language (SearchFiltersLoader over the
    // container's FiltersSource: a fresh cached copy, the server's site variables, an older copy,
    // the bundled one).
    suspend fun loadSearchFilters(): app.chart.SearchFilterCatalog =
        SearchFiltersLoader(app.getComponent().ticketBoothLazy.value as FiltersSource, catalogLanguage()).load()

    // The search categories in the catalog's language (CategoryRepository: a fresh cached copy,
    // the server's list, an older copy, the bundled one), kept for searchCategory.
    suspend fun loadSearchCategories(): List<app.chart.SearchCategory> =
        CategoryCacheFill(app.getComponent().permissionsLazy.value as CategoryRepository, catalogLanguage())()

    // Those categories as the screen's jobs receive them (SubscribeCoroutine: the home strip, the
    // categories screen): loaded for each collection that starts when none runs, in the interface
    // language of then.
    val events: Lazy<kotlinx.coroutines.flow.SharedFlow<List<app.chart.SearchCategory>>> = lazy {
        kotlinx.coroutines.flow.flow { emit(loadSearchCategories()) }.shareIn(viewModelScope, SharingStarted.WhileSubscribed(0, 0), 1)
    }

    fun searchCategory(key: String): app.chart.SearchCategory? =
        (app.getComponent().permissionsLazy.value as CategoryRepository).findSearchCategory(catalogLanguage(), key)
    val paymentManager: PaymentSessionManager by lazy { ProviderFactory(this, 15)() as PaymentSessionManager }

    // The same models as some callers reach them, by call.
    internal fun problemModel(): RoomProblemViewModel = problemModel
    fun keysPresenter(): KeysPresenter = keysPresenter
    fun paymentManager(): PaymentSessionManager = paymentManager

    // The same models under the names the page binders read: the keys (codes) screen's model and
    // the profile screen's model.
    val codesViewModel: KeysPresenter get() = keysPresenter
    val profileViewModel: PassportPresenter get() = passportPresenter

    // The cache folders' size and clearing for the side menu, built on first use.
    val cacheController: Lazy<PendingActions> = lazy { ProviderFactory(this, 6)() as PendingActions }

    // After a sign-in (AuthViewModel's report through ActionReference kind 6): the page shows the
    // signed-in state (resolveSessionChanged), then the user is brought up to date (syncUser).
    suspend fun reloadAfterSignIn() {
        resolveSessionChanged(this, null, true)
        syncUser(this, passportPresenter, false)
    }

    // The user signs out: the stored session is dropped and the page shows the signed-out state
    // (resolveSessionChanged).
    fun signOut() {
        viewModelScope.launch { resolveSessionChanged(this@BookingViewModel, container.tokenManager, false) }
    }

    // The month dialog's state: the details of the month it shows.
    val formState: MutableStateFlow<MonthForm> = MutableStateFlow(MonthForm())

    // The month dialog's month (its first day's millis; MetroDialogFragment, ActionHolder 6): the
    // user's bookings that start in it are loaded into formState. A month already loading or shown
    // is not loaded again; another month's load still running is cancelled.
    fun selectMonth(month: Long?) {
        // No month (the month summary entered): the dialog's month is cleared.
        if (month == null) return run { monthJob?.cancel(); pendingMonth = null; formState.value = MonthForm() }
        if (pendingMonth == month || formState.value.monthDetails.month == month) return
        monthJob?.cancel()
        pendingMonth = month
        monthJob = viewModelScope.launch {
            val end = java.util.Calendar.getInstance().apply {
                timeInMillis = month
                add(java.util.Calendar.MONTH, 1)
            }.timeInMillis
            val bookings = try {
                container.mainAPI.awaitAuthorization()?.bookings.orEmpty()
            } catch (e: java.io.IOException) {
                emptyList()
            }
            formState.update { it.copy(monthDetails = MonthDetails(month, bookings.filter { it.start in month until end })) }
            if (pendingMonth == month) pendingMonth = null
        }
    }

    // The map screen's model (the clusters PageBinder kind 1 draws).
    val mapViewModel: MapViewModel = MapViewModel()

    // The info page's model (a document shown as HTML), built on first use like the others.
    val infoViewModel: app.document2.DocumentController by lazy { ProviderFactory(this, 5)() as app.document2.DocumentController }

    // The wallet's model (wallet and top-up screens), built on first use like the others.
    internal val walletViewModel: app.account.WalletViewModel by lazy { ProviderFactory(this, 14)() as app.account.WalletViewModel }

    internal fun wallet(): app.account.WalletViewModel = walletViewModel
    // The same model as OverviewLoadCoroutine follows its state (the wallet's overview as loaded).
    internal val overview: app.account.WalletViewModel get() = walletViewModel

    // The receipts screens' loads (ProviderFactory case 13): the receipt list and the one receipt
    // a RECEIPT page asks for.
    val billingPresenter: app.billing3.BillingPresenter by lazy { ProviderFactory(this, 13)() as app.billing3.BillingPresenter }

    fun billing(): app.billing3.BillingPresenter = billingPresenter

    // A top-up's invoice (the reference of WalletPaymentRef, its payment's transaction id "C<code>"):
    // it is paid on the payment sheet, whose paid step goes back to the wallet.
    suspend fun openWalletInvoice(reference: String) = openPayment(reference)

    // An invoice's pay link (FunctionReferenceDispatcher kind 8): paid on its bank page like a
    // top-up's invoice.
    fun openInvoice(token: String) {
        viewModelScope.launch { openWalletInvoice(token) }
    }

    // The server's message shown over the screen; null when none. Dismissing it (kind 2) clears
    // it only while it is still the same notice.
    val serverNotice: MutableStateFlow<ServerNotice?> = MutableStateFlow(null)

    // The app's image loader (its memory cache holds decoded previews too).
    val images: ImageLoader get() = app.getCache()

    // The wallet's data loads again (ReceiverFunctionAdapter kinds 10 and 11): the overview of
    // the user's wallet, built with the loaded catalog (SuspendingRequest variant 6) from the
    // container's overview repository, the one the wallet's model is built with. Nothing loads
    // before the catalog has.
    fun refreshWallet() {
        val catalog = state.value.catalog ?: return
        val repository = container.suggestionsLazy.value as OverviewRepository
        @Suppress("UNCHECKED_CAST")
        walletViewModel.refresh(false) {
            repository.fetchOverview(SuspendingRequest(6, null, repository, catalog) as suspend () -> OverviewState)
        }
    }

    // A door of a booking opened from its card (PageBinder kind 4): the request goes through the
    // container's door client (ProviderFactory kind 6).
    fun openDoor(bookingId: Long, door: app.booking4.Door) {
        // The opening is sent (the panel shows it pending) and its outcome kept in bookingDoor
        // (RetryLoadContinuation), for the booking the card shows.
        val booking = state.value.serverBooking.data?.details?.booking ?: return
        stateFlow.update { it.copy(bookingDoor = BookingInfo(bookingId, target = door)) }
        viewModelScope.launch(block = RetryLoadContinuation(this, booking, door, bookingId))
    }

    // A screen's model found the session gone (its request failed as signed out): the page shows
    // the signed-out state; a history page still loading is not stored then (StateUpdater), so it
    // no longer counts as loading.
    fun profileSignedOut() = stateFlow.update { it.copy(signedIn = false, historyLoading = false) }

    // The app's service container, built by the application on first use.
    val container: AppContainer get() = getApplication<PrototypeApp>().getComponent()

    /**
     * Opens [route]. A tab's own root screen selects that tab. Any other route is pushed on the
     * current tab's stack, or, with [replaceBackStack], takes the place of the stack's last route
     * on the same screen and of those above it (pushed when there is none), so back does not
     * return to what was shown after that one but to what was under it.
     */
    fun navigate(route: AppRoute, replaceBackStack: Boolean) {
        stateFlow.update { page ->
            val nav = page.navigation
            val tab = AppTab.entries.firstOrNull { it.screen == route.screen }
            val next = when {
                tab != null && route == AppRoute(screen = tab.screen) ->
                    nav.copy(tab = tab, paths = if (replaceBackStack) nav.paths - tab else nav.paths)
                replaceBackStack -> nav.pathsForTab().let { paths -> nav.copy(paths = nav.paths + (nav.tab to paths.take(paths.indexOfLast { it.screen == route.screen }.takeIf { it >= 0 } ?: paths.size) + route)) }
                else -> nav.copy(paths = nav.paths + (nav.tab to nav.pathsForTab() + route))
            }
            page.copy(navigation = next)
        }
    }

    // The same, as the billing handlers call it.
    fun openPage(route: AppRoute, replaceBackStack: Boolean) = navigate(route, replaceBackStack)

    // A link's route, as link handlers open it: a presented one (a dialog or sheet screen) goes on
    // top of the tab, a tab's root selects that tab, any other is pushed on the tab's stack.
    fun navigateTo(route: AppRoute, presented: Boolean) {
        if (!presented && AppTab.entries.any { route == AppRoute(screen = it.screen) }) return navigate(route, false)
        stateFlow.update { page ->
            val nav = page.navigation
            page.copy(navigation = if (presented) nav.navigateToRoute(route) else nav.openRoute(route))
        }
    }

    /** Closes the top presented route (a dialog or sheet screen), if any. */
    fun closeDialog() {
        stateFlow.update { page ->
            val nav = page.navigation
            if (nav.presented.isEmpty()) page
            else page.copy(navigation = nav.copy(presented = nav.presented.dropLast(1)))
        }
    }

    /**
     * Closes the top presented route, else pops the current tab's stack; from another tab's root
     * it returns to home (NavigationState.popLastRoute).
     */
    fun navigateBack() {
        stateFlow.update { page -> page.copy(navigation = page.navigation.popLastRoute()) }
    }

    // What the activity's back handler calls once nothing unsaved holds the screen.
    fun close() = navigateBack()

    // The photo row shown expanded: the current place's or room's photos (GALLERY); false closes
    // them (the photo row's collapse button, ClickHandler kind 0).
    fun setExpanded(expanded: Boolean) {
        val route = state.value.navigation.currentDestination()
        if (expanded == (route.screen == AppScreen.GALLERY)) return
        if (expanded) navigate(route.copy(screen = AppScreen.GALLERY), false) else navigateBack()
    }

    fun openLogin() = navigate(AppRoute(AppScreen.LOGIN), false)

    fun openRoom(roomId: Int) = navigate(AppRoute(AppScreen.ROOM, roomID = roomId), false)

    // A room's schedule, as the menu's schedule links and the prolongation message open it.
    fun showRoom(roomId: Int) = navigate(AppRoute(AppScreen.SCHEDULE, roomID = roomId), false)

    // A reservation by its code ("R42"), as the booking messages name it.
    fun openReservation(code: String) = navigate(AppRoute(AppScreen.RESERVATION, bookingID = code,
        serverBookingID = code.takeIf { it.startsWith("R") }?.substring(1)?.toLongOrNull()), false)

    // Repeating a past booking: the repeat screen for that server booking.
    fun openRepeatBooking(bookingId: Long) = navigate(AppRoute(AppScreen.REPEAT, serverBookingID = bookingId), false)

    // The search-wish form (asking for a room the search did not find): its text, phone and
    // sending state. The form's send button and the back handler read it.
    val mutableWishState: MutableStateFlow<SearchWishView> = MutableStateFlow(SearchWishView())
    val wishState: StateFlow<SearchWishView> = mutableWishState.asStateFlow()

    // A search the user wants a room for but did not find (the search's "reserve" link): the
    // search-wish form opens with the query as its text.
    fun reserveSearch(query: String) {
        mutableWishState.update { it.copy(text = query) }
        navigate(AppRoute(AppScreen.SEARCH_WISH), false)
    }

    // A search category (home screen's categories, menu links): its result list.
    fun openSearchCategory(key: String) = navigate(AppRoute(AppScreen.SEARCH_CATEGORY, categoryKey = key), false)

    // A place's schedule, by the place id a schedule link names.
    fun openSchedule(placeId: Int) = navigate(AppRoute(AppScreen.PLACE_SCHEDULE, placeID = placeId), false)

    // A booking of the home screen's lists (ActionRunner): booked again, or opened by its code.
    fun repeatAppointment(id: Long) = openRepeatBooking(id)

    fun openAppointment(id: Long) = openReservation("R$id")

    // The user's own review of a room.
    fun openOwnReview(roomId: Int) = navigate(AppRoute(AppScreen.OWN_REVIEW, roomID = roomId), false)

    // Puts a changed schedule draft on the page (the schedule tab's span switch, ActionClickListener3
    // kind 16): page is the state the change was made from, mode the span chosen with it.
    @Suppress("UNUSED_PARAMETER")
    fun applySchedule(page: Page, schedule: app.schedule2.ScheduleDraft, mode: app.schedule2.ScheduleMode) =
        stateFlow.update { it.copy(schedule = schedule) }

    fun openHistory() = navigate(AppRoute(AppScreen.PAST_RESERVATIONS), false)

    // The sign-in actions of the booking messages and sheets (LoginStep.LOGIN, SheetAction.SIGN_IN)
    // and the menu's link to the LOGIN screen (ClickDispatcher2 codes 8, 21, 22 and 25): the
    // sign-in screen.
    fun openPayments() = openLogin()

    // The support chat, on the given ticket's thread when one is named.
    fun openChat(ticketId: Long?) = navigate(AppRoute(AppScreen.SUPPORT_CHAT, ticketID = ticketId), false)

    fun startSplit(reservationId: Long) = navigate(AppRoute(AppScreen.SPLIT, serverBookingID = reservationId), false)

    // A new support ticket of the given kind, about the given booking when one is named; the ticket
    // form reads both from the route.
    fun openComplaint(bookingId: Long?, type: ComplaintType) =
        navigate(AppRoute(AppScreen.NEW_TICKET, ticketKind = type.name, ticketReservationID = bookingId), false)

    // The same from a ticket-kind chooser, which may pass no kind: a plain complaint then, the
    // kind a new draft starts with.
    fun showComplaint(type: ComplaintType?, bookingId: Long?) = openComplaint(bookingId, type ?: ComplaintType.COMPLAINT)

    /**
     * Loads the places and rooms in the interface language (English for an "en" locale, else
     * Russian) into the page: only the stored copy when [cachedOnly], else the container's current
     * or a fresh one. A failed load keeps the catalog shown.
     */
    fun loadCatalog(cachedOnly: Boolean) {
        val language = catalogLanguage()
        catalogLoadLanguage = language
        viewModelScope.launch {
            stateFlow.update { it.copy(catalogLoading = true) }
            if (state.value.favorites.saved == null) loadSavedFavorites()
            loadStoredBookings()
            val catalog = try {
                container.loadCatalog(language, cachedOnly) as Catalog?
            } catch (e: EquipmentException) {
                null
            }
            stateFlow.update { if (catalog != null) it.copy(catalog = catalog, catalogLoading = false, catalogUnavailable = false) else it.copy(catalogLoading = false, catalogUnavailable = it.catalog == null) }
            // The equipment catalog in the same language (ApplyProposalCoroutine, while this
            // language is still the one loading); a failed load keeps the one shown.
            try {
                applyProposalCoroutine(this@BookingViewModel, language)
            } catch (e: EquipmentException) {
            }
        }
    }

    fun openProfile() = navigate(AppRoute(AppScreen.PROFILE), false)

    // Where the purchase that a sign-in or registration interrupted came from, and the slot
    // selection of a direct one; resumed once the profile is complete (DispatchFunction 4).
    var pendingSource: PurchaseSource = PurchaseSource.NONE
    var pendingSelection: Selection? = null

    // Whether the account is being closed (the profile came back cancelled); cancellationEvent
    // turns true when it becomes so, for the screens to tell the user.
    var cancellation: Boolean = false
    val cancellationEvent: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // Where links opened from the app run, one at a time (DispatchFunction 1).
    private val links by lazy { LinkLauncher(viewModelScope) }

    fun linkLauncher(): LinkLauncher = links

    // A payment that failed with one of the inline errors (ActionDispatcher 9): the checkout's
    // status line shows its message; with [stopBusy] the running action also ends.
    fun onPaymentFailed(messageRes: Int, stopBusy: Boolean) =
        stateFlow.update { it.copy(statusMessage = messageRes, busy = if (stopBusy) false else it.busy) }

    // A place picked in the place picker, by its row key ("place-<id>", PlaceFormatter) or its
    // plain id: it joins the chosen places, or leaves them when already chosen (DispatchFunction 2
    // and 6). Text that names no place id is ignored.
    fun handleInput(containerId: String) {
        val id = containerId.removePrefix("place-").toIntOrNull() ?: return
        stateFlow.update { it.copy(selectedIds = if (id in it.selectedIds) it.selectedIds - id else it.selectedIds + id) }
    }

    // The registration form, where a profile without a name is completed.
    fun openRegistration() = navigate(AppRoute(AppScreen.REGISTRATION), false)

    // A cart purchase that a sign-in interrupted goes on: the cart opens again, with
    // [replaceBackStack] in place of the cart on its stack and what is above it.
    fun continueAfterLogin(replaceBackStack: Boolean) = navigate(AppRoute(AppScreen.CART), replaceBackStack)

    // Saves a room as a favourite (at the end) or not in the favourites store at once; toggleFavorite
    // runs it off the main thread after showing the change, and DispatchFunction 4 resumes a
    // favourite that a sign-in interrupted. A failed write throws IOException.
    fun setFavorite(roomId: Int, favorite: Boolean) {
        val store = container.favoritesStore
        val current = store.prefs.getString("rooms", null)
            ?.split(',')?.mapNotNull { it.trim().toIntOrNull() }.orEmpty()
        val next = if (favorite) current - roomId + roomId else current - roomId
        if (next != current) store.writeFavorites(FavoritesSnapshot(FavoriteRooms(next), System.currentTimeMillis()))
    }

    fun openHelp() = navigate(AppRoute(AppScreen.HELP), false)

    fun openWalletTopUp() = navigate(AppRoute(AppScreen.WALLET_TOP_UP), false)

    // The page under the name the state binder reads it.
    val page: StateFlow<Page> get() = state

    // The user's review of the open room changed (ReviewEventHandler): the room's own-review
    // state loads again. Nothing happens when the route names no room.
    fun reloadReviews() {
        val page = state.value
        val room = page.navigation.currentDestination().roomID ?: return
        reviewEditor.updateEditorState(room, page.signedIn, true)
    }

    // The review editor of the room whose review panel is open.
    internal fun reviews(): ReviewEditor = reviewEditor

    // The support tickets (the ticket details screen reads the open ticket from it).
    fun tickets(): SupportViewModel = supportViewModel

    // The details of the centre the current route names, built from the catalog.
    val placeDetails: StateFlow<PlaceDetails?> = state
        .map { page -> page.selectedVenue()?.let { place -> PlaceDetails(place, page.catalog?.roomsOf(place.id) ?: emptyList()) } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Adds [roomId] to the favourite rooms or removes it, shows the new list at once and saves it
     * on the device.
     */
    fun toggleFavorite(roomId: Int) {
        val ids = state.value.favorites.saved?.payload?.rooms?.ids ?: emptyList()
        val favorite = roomId !in ids
        val snapshot = FavoritesSnapshot(FavoriteRooms(if (favorite) ids + roomId else ids - roomId), System.currentTimeMillis())
        stateFlow.update { it.copy(favorites = it.favorites.copy(saved = SavedFavorites(snapshot, false))) }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                container.favoritesStore.writeFavorites(snapshot)
            } catch (e: java.io.IOException) {
                stateFlow.update { it.copy(favorites = it.favorites.copy(error = e)) }
            }
        }
    }

    // The favourite rooms saved on the device (ActionReference's reader of the favourites store).
    private suspend fun loadSavedFavorites() {
        val snapshot = withContext(Dispatchers.IO) { ActionReference(24, container.favoritesStore).invoke() as FavoritesSnapshot? }
        if (snapshot != null) {
            stateFlow.update { it.copy(favorites = it.favorites.copy(saved = SavedFavorites(snapshot, false))) }
        }
    }

    // The bookings shown again as kept on the device, after a payment or a retry changed them
    // (PaymentSheetRenderer on the first PAID state, RetryFetchAction 0).
    fun reloadBookings() {
        viewModelScope.launch { loadStoredBookings() }
        // Signed in, the server's coming bookings load again with them.
        if (state.value.signedIn) viewModelScope.launch { loadActiveBookings() }
    }

    // The bookings and the last payment's final status kept on the device (PaymentStateStore).
    private suspend fun loadStoredBookings() {
        val stored = withContext(Dispatchers.IO) { container.preferenceStore.loadSnapshot() }
        stateFlow.update { it.copy(bookings = stored.bookings, paymentStatus = stored.terminalStatus ?: it.paymentStatus) }
    }

    /** Opens [route] on top of [base] (a navigation state the caller derived, e.g. with its last route popped). */
    fun navigate(route: AppRoute, base: NavigationState) {
        stateFlow.update { it.copy(navigation = base.navigateToRoute(route)) }
    }

    /**
     * Shows [state] as the navigation (a state the caller derived from the current one, as the
     * payment sheet does when it leaves the finished payment for the screen below it).
     */
    fun navigate(state: NavigationState, replaceBackStack: Boolean) {
        stateFlow.update { it.copy(navigation = state) }
    }

    // Runs [block] on the model's scope (the cart list's and the cart dialog's buttons start their
    // cart work so); a null context or start takes the scope's own.
    fun launch(
        context: kotlin.coroutines.CoroutineContext?,
        start: kotlinx.coroutines.CoroutineStart?,
        block: suspend () -> Any?,
    ): Job = viewModelScope.launch(
        context ?: kotlin.coroutines.EmptyCoroutineContext,
        start ?: kotlinx.coroutines.CoroutineStart.DEFAULT,
    ) { block() }

    // A booking opened by its server id (the paid summary's and a status card's "open booking").
    fun openBooking(bookingId: Long, replaceBackStack: Boolean) =
        navigate(AppRoute(AppScreen.RESERVATION, serverBookingID = bookingId), replaceBackStack)

    // The profile loaded again (a payment changes its balance and bonuses).
    fun reloadProfile() = passportPresenter.load()

    // The support chat without a ticket picked (a payment status card's "support").
    fun openSupport() = openChat(null)

    // The current payment's price details (a payment status card's "details").
    fun showDetails() = navigate(AppRoute(AppScreen.PRICE_DETAILS), false)

    // A new search draft (EventQueue 5, after the running search was cancelled): kept as JSON in
    // the saved state under "searchDraft", as the draft is stored, and searched with
    // (SearchViewModel.updateDraft).
    fun updateSearch(draft: SearchDraft) {
        savedState["searchDraft"] = kotlinx.serialization.json.Json.encodeToString(SearchDraft.serializer(), draft)
        searchViewModel.updateDraft(draft)
    }

    // The temporary files the camera writes passport photos into (FunctionRefAdapter kind 2): the
    // container's bookings store, whose context is the application.
    val tempFiles: MainController get() = container.bookingsStore

    // The grant of the photo the camera is taking; kept while the camera runs.
    var pendingGrant: TempUriGrant? = null

    // The stored screen state and the last chosen place (StateRepository), in the places
    // preferences of the container's store.
    val repository: StateRepository by lazy { StateRepository(app.getSharedPreferences("places." + container.storeId, 0)) }
    val recentPlaces: RecentPlaces by lazy { RecentPlaces(app.getSharedPreferences("places." + container.storeId, 0)) }

    // The schedule's saved first day and span come back on the page (StateLoadCoroutine); a day
    // never saved keeps the page's.
    fun restoreState() {
        val saved = repository.stateStore().load()
        if (saved.day > 0L) stateFlow.update { it.copy(schedule = it.schedule.copy(day = saved.day, span = saved.mode)) }
    }

    // Runs [block] with the page showing that it loads; a failed read gives [fallback].
    suspend fun <T> runLoading(block: suspend () -> T, fallback: T): T {
        stateFlow.update { it.copy(loading = true) }
        return try {
            block()
        } catch (e: java.io.IOException) {
            fallback
        }
    }

    fun finishLoading() = stateFlow.update { it.copy(loading = false) }

    // The category the payment session reports (ReviewEventHandler kind 1); null until one is
    // reported.
    val selectedCategory: MutableStateFlow<String?> = MutableStateFlow(null)

    // Shows or hides the sheet over the page; hiding closes the open one (ClickDispatcher code 1).
    // Showing needs a sheet to show, so it is opened by whoever builds one.
    fun setPanelVisible(visible: Boolean) {
        if (!visible) stateFlow.update { it.copy(sheet = null) }
    }

    // The status of a reservation (retry or check on a booking action's message, ClickDispatcher2
    // code 21): its page, for the reservation the current route names when none is given.
    fun openStatus(reservationId: Long?) = navigate(
        AppRoute(AppScreen.RESERVATION, serverBookingID = reservationId ?: state.value.navigation.currentDestination().serverBookingID), false)

    // The refund of a changed reservation (retry or check on the booking form's message,
    // ClickDispatcher2 code 22): its cancellation screen, for the reservation the current route
    // names when none is given.
    fun openRefund(reservationId: Long?) = navigate(
        AppRoute(AppScreen.CANCELLATION, serverBookingID = reservationId ?: state.value.navigation.currentDestination().serverBookingID), false)

    // Makes a reservation the one shown (the second booking of a split, ClickDispatcher2 code 28),
    // on the current tab's stack or, with replaceBackStack, in place of the card under it.
    fun selectReservation(reservationId: Long, replaceBackStack: Boolean) =
        navigate(AppRoute(AppScreen.RESERVATION, serverBookingID = reservationId), replaceBackStack)

    /**
     * A change on the booking edit form (ClickDispatcher2 code 23 and booking6's pickers): a new
     * day, start or room, or one field back to its booked value, applied to the draft of the form
     * on the page. A locked field (a started booking's day, start or room) stays as it is.
     */
    fun handleSlotIntent(change: app.booking7.BookingChange) = stateFlow.update { page ->
        val form = page.bookingForm ?: return@update page
        val draft = form.draft
        val target = draft.target
        val original = draft.original
        // The start's time of day, kept when only the day changes.
        val timeOfDay = target.start - draft.targetDay
        val next0 = when (change) {
            is app.booking7.DayChange -> if (draft.isLocked(BookingField.DAY)) draft
                else draft.withTarget(target.copy(start = DateUtils.startOfDay(change.dayValue) + timeOfDay))
            is app.booking7.StartTimeChange -> draft.withStart(change.minute)
            is app.booking7.RoomChange -> if (draft.isLocked(BookingField.ROOM)) draft
                else draft.withTarget(target.copy(room = change.roomId))
            is app.booking7.RevertChange -> draft.withTarget(when (change.field) {
                BookingField.DAY -> target.copy(start = DateUtils.startOfDay(original.start) + timeOfDay)
                BookingField.START -> target.copy(start = draft.targetDay + (original.start - DateUtils.startOfDay(original.start)))
                BookingField.DURATION -> target.copy(durationMinutes = original.durationMinutes)
                BookingField.ROOM -> target.copy(room = original.room)
                else -> target.copy(persons = original.persons)
            })
            else -> draft
        }
        val next = next0.takeIf { it != draft } ?: return@update page
        page.copy(bookingForm = form.copy(draft = next, quote = ResolveConstants, changed = true))
    }.also { quoteForm(); loadFormAvailability() }

    // The form's draft changed to a place not yet quoted: it is marked as resolving and quoted.
    private fun quoteForm() {
        val form = state.value.bookingForm ?: return
        if (form.quote != ResolveConstants || form.draft.changedFields().isEmpty()) return
        submitForm(form)
    }

    // Back to the state a new session starts from (MainActivityActionFactory's default kind, before
    // syncNow).
    fun resetState() {
        stateFlow.value = initialState()
        resetSignal.send()
    }

    // Loads the catalogue (and with it the stored bookings) again.
    fun syncNow() = loadCatalog(false).also { refreshSignal.send() }

    // The booking edit form on the page; null on other screens (PlanClickListener).
    val currentForm: app.booking7.BookingForm? get() = state.value.bookingForm

    // Opens a quotable form's confirmation as the sheet over the page, or closes the sheet with
    // null (PlanClickListener actions 0 and 1).
    fun showForm(form: app.booking7.BookingForm?) = stateFlow.update { it.copy(sheet = form) }

    // The catalog's state holder (its loads and prefetch), built on first use by ProviderFactory
    // (MainActivityActionFactory kind 0 restarts its load).
    val stateHolder: session.StateHolder by lazy { ProviderFactory(this, 0)() as session.StateHolder }
    // The same holder, as the story button (ClickHandler) reads it.
    val stories: session.StateHolder get() = stateHolder
    // The same holder, and the server's notice over the screen, as the unread-stories notice
    // (StartupCoroutine2) reads them.
    val storiesPresenter: session.StateHolder get() = stateHolder
    val overlayState: StateFlow<ServerNotice?> get() = serverNotice

    // The page shown as loading or not (ScreenActionHandler kind 1 sets it before reload).
    fun setLoading(loading: Boolean) = stateFlow.update { it.copy(loading = loading) }

    // Loads the catalog again from the server (the retry of ScreenActionHandler kind 1); the
    // loading flag set before it is cleared once that load has ended, when the returned job ends.
    fun reload(): Job {
        loadCatalog(false)
        return viewModelScope.launch {
            state.first { !it.catalogLoading }
            finishLoading()
        }
    }

    // Set when a document, camera or media picker is launched from the screen (ScreenActionHandler
    // kinds 4-6), so the screen can tell a return from the picker.
    @JvmField
    var pickerLaunched: Boolean = false

    // The support ticket's photo files (camera captures and picked images), built on first use.
    @JvmField
    internal val photoStore: Lazy<TicketPhotoStore> = lazy { TicketPhotoStore(getApplication<PrototypeApp>()) }

    // The camera capture whose uri the media launcher was given (ScreenActionHandler kind 6); read
    // back when the camera returns.
    @JvmField
    var pendingCapture: UriPermissionGuard? = null

    // The move of a booking (BookingActionTask kind 0, the card's move row): its MOVE screen.
    fun selectBooking(bookingId: Long, replaceBackStack: Boolean) = navigate(AppRoute(AppScreen.MOVE, serverBookingID = bookingId), replaceBackStack)

    // The booking's data shown again (BookingActionTask kind 2): the stored bookings are read
    // again and the booking's page is the one shown. Guess: no per-booking load exists, so all
    // stored bookings reload.
    fun reloadBooking(bookingId: Long) {
        reloadBookings()
        if (state.value.navigation.currentDestination().serverBookingID != bookingId) openBooking(bookingId, false)
    }

    // A booking held by a cutoff whose rule is met (booking6 ActionClickListener code 0): the hold
    // is lifted and the booking goes ahead.
    fun applyCutoff(cutoff: app.booking.state.CutoffBooking) {
        stateFlow.update { if (it.bookingStatus === cutoff) it.copy(bookingStatus = null) else it }
        proceed()
    }

    // The booking goes on to its cart (booking6 ActionClickListener code 1): the cart screen, where
    // it is paid with the picked method. On the cancellation panel (code 5) it confirms the cancel.
    fun proceed() = if (state.value.routeType == AppScreen.CANCELLATION) cancelStep(true) else continueAfterLogin(false)

    // The payment method picked for the booking (booking6 ActionClickListener codes 2 and 3).
    fun selectPaymentMethod(method: app.booking4.PaymentMethod) = stateFlow.update { it.copy(paymentMethod = method) }

    // The search the user last ran, from the draft kept under "searchDraft" (updateSearch), else
    // the one the search ran unchanged; null before any search. The search-wish form is sent with
    // it (ScreenActionHandler kind 2).
    fun searchDraftQuery(): app.chart.SearchQuery? =
        savedState.get<String>("searchDraft")?.let { kotlinx.serialization.json.Json.decodeFromString(SearchDraft.serializer(), it).toQuery() }
            ?: searchViewModel.state.value.takeIf { it.response != null }?.draft?.toQuery()

    // The photos already on the support ticket's composer, and on the room-problem draft of one
    // type key (null without such a draft): CacheTaskRunner case 0 requests only the rest of five.
    fun supportPhotoCount(): Int = supportViewModel.state.value.composer.photos.size

    fun problemPhotoCount(key: String): Int? = problemModel.readState.value.chosen[key]?.photos?.size

    companion object {
        // A fresh load of the search's results (SnapshotCollector's locked load) stored into the
        // results the search controller shows.
        @JvmStatic
        fun applyResult(vm: BookingViewModel, result: search.result.SearchResult) = vm.searchController().applyResult(result)

        // The follow-up of a cart review (CartUpdate): the cart shown is ordered once the server
        // priced it with no conflicts; none after a failed or conflicting review.
        @JvmStatic
        fun actionFor(page: Page, availability: PriceRule): app.cart.Cart? =
            page.cart?.takeIf { availability is PricedState && !availability.review.hasAnyConflicts() }

        // A failed load of booking [key]'s repeat details (fetchKeyedItem): the repeat state's failure.
        @JvmStatic
        internal fun handleError(vm: BookingViewModel, key: Long, error: CartException) = vm.failRequest(key, error)

        // The screens of one reservation: its page and the actions opened from it. A message about
        // a reservation opens it only while one of them is shown.
        @JvmField
        val reservationScreens: Set<AppScreen> = setOf(
            AppScreen.RESERVATION, AppScreen.RESERVATION_SHEET, AppScreen.CANCELLATION, AppScreen.MOVE,
            AppScreen.SPLIT, AppScreen.PROLONG, AppScreen.PROLONG_BACK, AppScreen.BOOKING_EQUIPMENT, AppScreen.DOOR,
        )

        // The state a new session starts from: signed out, on the home tab's root route.
        @JvmStatic
        fun initialState(): Page = Page()

        // The interface language the catalogue and the home facts are loaded in (catalogLanguage).
        @JvmStatic
        fun selectedEquipment(): EquipmentId = if (LocaleUtils.isLanguage("en")) EquipmentId.ENGLISH else EquipmentId.RUSSIAN

        // The same language, as ResultApplier asks the way in of a paid visit in it.
        @JvmStatic
        fun currentEquipment(): EquipmentId = selectedEquipment()

        // The cart's order while its payment runs (OrderSyncContinuation re-enters it): with an
        // [order], it is kept as the pending server order of transaction [tid]; without one, once
        // the payment shown is paid, the pending order of its transaction ([tid], or the shown
        // receipt's) takes its lines out of the stored cart (PaymentStateStore.confirmPendingOrder)
        // and the cart shown is what is left. [isRetry]: the paid payment checked again, whose
        // order is confirmed only if it is still pending (it is then dropped once).
        @JvmStatic
        suspend fun syncOrder(vm: BookingViewModel, order: CheckoutOrder?, tid: String?, isRetry: Boolean): Any? = withContext(Dispatchers.IO) {
            val store = vm.container.preferenceStore
            if (order != null) {
                val pending = app.persistence.PendingServerOrder(requireNotNull(tid), order)
                return@withContext store.edit { putString("pending_server_order", app.persistence.PromoCodes.promoFlow.encodeToString(app.persistence.PendingServerOrder.serializer(), pending)) }
            }
            val view = vm.paymentManager.stateReader.value
            val receipt = view.snapshot ?: return@withContext null
            if (view.phase != PaymentStep.PAID && view.phase != PaymentStep.CARD_SAVED) return@withContext null
            if (isRetry && store.loadSnapshot().pendingServerOrder == null) return@withContext null
            val cart = store.confirmPendingOrder(tid ?: "R${receipt.receiptId}")
            vm.stateFlow.update { it.copy(cart = cart) }
            cart
        }

        // The session's change as the page takes it (ContinuationState6 re-enters it): signed in, the
        // page shows it (reloadAfterSignIn); signed out (signOut), the stored session is dropped first
        // through [tokens] (the container's when null; TokenManager reports the logout), then the page
        // shows the signed-out state.
        @JvmStatic
        suspend fun resolveSessionChanged(vm: BookingViewModel, tokens: app.auth.TokenManager?, signedIn: Boolean) {
            if (signedIn) return vm.stateFlow.update { it.copy(signedIn = true) }
            (tokens ?: vm.container.tokenManager).logoutInBackground()
            vm.profileSignedOut()
        }

        // The signed-in user brought up to date (UserSyncContinuation re-enters it; reloadAfterSignIn):
        // the catalog, kept per session scope, loads again for the account ([cachedOnly] as loadCatalog
        // takes it; null is false), then the profile through [profiles] (the view model's own when null).
        @JvmStatic
        suspend fun syncUser(vm: BookingViewModel, profiles: PassportPresenter?, cachedOnly: Boolean?) {
            vm.loadCatalog(cachedOnly ?: false)
            (profiles ?: vm.passportPresenter).load()
        }

        /**
         * Screens that start a payment for something already booked; when the payment under one
         * of them is paid, the sheet goes back to it.
         */
        val postPaymentScreens: Set<AppScreen> = setOf(
            AppScreen.PROLONG, AppScreen.PROLONG_BACK, AppScreen.ROOM_PROLONGATION, AppScreen.REPEAT,
            AppScreen.BOOKING_EQUIPMENT, AppScreen.CART_REPEAT, AppScreen.CART_EQUIPMENT,
        )

        // A task of the view model run to its end whose failure is not let through (SessionCheckJob's
        // handling of an expired session); the caller hands in Unit as its argument.
        @JvmStatic
        suspend fun safeCall(task: suspend () -> Any?, argument: Unit) {
            try {
                task()
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                android.util.Log.w("BookingViewModel", "session task failed", e)
            }
        }

        // An expired session ends on the signed-out page (SessionCheckJob).
        @JvmStatic
        fun resetSession(vm: BookingViewModel) = vm.profileSignedOut()

        // The row of a deferred selection's room in the page's loaded favourites list
        // (StateUpdateContinuation); null while the list isn't loaded or has no such room. The
        // lookup never suspends, so the continuation its caller hands in is not used.
        @JvmStatic
        fun findIndex(vm: BookingViewModel, selection: Selection, state: Page, completion: kotlin.coroutines.Continuation<*>?): Int? =
            (state.content() as? content.LoadedContent)?.indexOf(selection.roomId)

        // The screens whose flow RefreshCheckoutState resumes after a reload: the booking opened by
        // a link (handleFlowScreen).
        val flowScreens: Set<AppScreen> = setOf(AppScreen.BOOKING_LINK)

        // A new booking session (SyncContinuation), started now.
        @JvmStatic
        fun newSession(): api.BookingSession = api.BookingSession()
    }

    // The invoices screen's list loaded again after a payment (PaymentSheetRenderer): the billing
    // presenter's reload.
    fun invoices(): app.billing3.BillingPresenter = billingPresenter

    // The reservation page shown again after its payment: its booking comes from those kept on the
    // device.
    fun reloadReservation() = reloadBookings()

    // The page state under the name the booking dialog (BookingDialogFragment) follows it by.
    val bookingState: StateFlow<Page> get() = state

    // Run before the support chat controller is built (ProviderFactory case 10): the chat's reload
    // callback (ActionHolder kind 4) deactivates the payment manager, so it is built here first.
    fun ensureReady() {
        paymentManager()
    }

    // The language of the last catalog load; a screen created in another one (the interface
    // language was switched) loads the catalog again.
    var catalogLoadLanguage: EquipmentId? = null
    // The same language as ApplyProposalCoroutine reads it: the equipment catalog it loads is applied only while it is this one.
    val pendingRefresh: EquipmentId? get() = catalogLoadLanguage

    /** The catalogue language of the interface (English for an "en" locale, else Russian), as loadCatalog picks it. */
    fun catalogLanguage(): EquipmentId = selectedEquipment()

    // The last pending slot the server quoted, with its final price (SlotSelectionUpdater); null
    // until a quote succeeds.
    val availability = MutableStateFlow<Availability?>(null)

    fun emitAvailability(quoted: Availability) {
        availability.value = quoted
    }

    // The price label a pending slot gets without asking the server: a signed-out user can't be
    // quoted, so the label says the final price comes before payment; signed in, null (quote it).
    fun resolveSlotPrice(pending: Selection, state: Page): Int? =
        if (!state.signedIn) place.psycho.prototype.R.string.price_final_hint else null

    // Whether the schedule tab's dialog is showing; its cancel listener (CancelListener kind 1)
    // sets it false.
    var showing: Boolean = false

    // Asks the server what the form's move costs (BookingRepository.loadBookings; PlanClickListener,
    // once the page carries the form as resolving) and puts the quote, or the failure, into the
    // page's form if it is still shown.
    fun submitForm(form: BookingForm) {
        viewModelScope.launch {
            val result: ResolveResult = try {
                Ready(container.rankingLazy.value.loadBookings(form))
            } catch (e: ApiException2) {
                Failed(e)
            }
            stateFlow.update { page ->
                val shown = page.bookingForm
                if (shown != null && shown.id == form.id && shown.draft == form.draft) page.copy(bookingForm = shown.copy(quote = result)) else page
            }
        }
    }

    // Sends the support ticket being composed, with its photos (ScreenActionHandler 8, after the
    // keyboard is hidden).
    fun submit() {
        viewModelScope.launch { support.SubmitCoroutine(supportViewModel, null).invoke(this) }
    }

    // The app's services (the container), as DispatchFunction kind 3 reaches the stores.
    val services: AppContainer get() = container

    // The list the equipment selection belongs to: the booking the current route names; null
    // when the route names none (the selection is then ignored).
    val activeList: SavedBooking? get() = state.value.currentBooking()

    // The pages of the room and the place on screen as their loaders deliver them (StateForwarder
    // kinds 0 and 1); null while none is loaded or after the request changed to another one.
    val roomPage: MutableStateFlow<app.catalog.RoomPage?> = MutableStateFlow(null)
    val placePage: MutableStateFlow<app.catalog.PlacePage?> = MutableStateFlow(null)

    // The place page's changes as AccountSyncContinuation hands them to the screen (ScreenEventHandler 23).
    val accountEvents: StateFlow<app.catalog.PlacePage?> get() = placePage

    // The support chat's attachment copies (imports into the upload cache, previews, shares),
    // built on first use by ApplicationFactory case 0.
    @Suppress("UNCHECKED_CAST")
    val chatAttachmentManager: app.chat.ChatAttachmentManager by lazy(ApplicationFactory(getApplication(), 0) as () -> app.chat.ChatAttachmentManager)

    // The place screen's page for a place of the catalog (PaymentSelectionCoroutine and
    // UiStateCollector, on each place request): built by app.catalog.PageLoader from the
    // container's details and equipment caches in the interface language, each pass going into
    // placePage (StateForwarder 1). No place or catalog clears the page; another place's page is
    // cleared before the new one arrives.
    suspend fun updateSelection(place: app.geo.Place?, catalog: Catalog?, signedIn: Boolean) {
        if (place == null || catalog == null) {
            placePage.value = null
            return
        }
        if (placePage.value?.place?.id != place.id) placePage.value = null
        val forward = StateForwarder(this, 1)
        PageLoader(container.hotelInfo, container.referenceCache)
            .loadPage(place.id, catalog, signedIn, catalogLanguage()) { page -> forward(page) }
    }

    // The way in to the place of the shown route (WayInLoader, on each new target): the place's
    // page (PageLoader, with its details), whose WayIn and routes become the route cached for it.
    suspend fun loadWayIn(target: String?) {
        val placeId = target?.substringBefore(':')?.toIntOrNull() ?: return
        val catalog = state.value.catalog ?: return
        val place = catalog.getPlaceById(placeId) ?: return
        // The first pass (the stored details) gives the route at once; a failed refresh keeps it.
        try {
            PageLoader(container.hotelInfo, container.referenceCache).loadPage(placeId, catalog, state.value.signedIn, catalogLanguage()) { page ->
                stateFlow.update { it.copy(routeCache = RouteCacheEntry(target, Q0.RouteBuilder.build(place, null, null, it.signedIn, page.wayIn, page.wayIn.routes))) }
            }
        } catch (e: java.io.IOException) {
        }
    }

    // The page state under the name the fragment's observers read it (StateObserver, ResultApplier).
    val stateSource: StateFlow<Page> get() = state

    // The support chat's attachment files (chatAttachmentManager, h1's lazy of ApplicationFactory
    // kind 0) under the name the preview's share and open actions use.
    fun attachmentManager(): app.chat.ChatAttachmentManager = chatAttachmentManager

    // Drops one value the screen saved under key (RemoveKeyCoroutine), as a pending picker entry
    // ("pendingCalendarFile", "pendingReceiptPDF") is dropped once it has been handled.
    fun removeKey(key: String) {
        savedState.remove<Any?>(key)
    }

    // The booking shown answered a door action as no longer available (RetryLoadContinuation):
    // the bookings kept on the device are read again and the page steps back from it.
    fun onBookingUnavailable() {
        reloadBookings()
        navigateBack()
    }

    // The room's reviews (ReviewErrorCoroutine): the review editor, whose list state is the
    // reviews' condition (loaded, failed).
    internal fun reviewDetails(): ReviewEditor = reviewEditor

    // The same editor as StateObserverContinuation collects its list state (ScreenEventHandler 21).
    internal fun stateStore(): ReviewEditor = reviewEditor

    // The schedule's loads (ScheduleActions.loadSchedule): the schedule windows from the server,
    // guests' through the plain transport and the signed-in user's through the authorized one,
    // cached in the container's schedule store; the service builds the shown columns from them
    // with the page's catalog. scheduleJob is the load running; the schedule loads whenever the
    // page's schedule key changes (ScheduledRefresher, started with the screen's jobs).
    val routeRepository: RouteRepository by lazy {
        RouteRepository(
            ScheduleRepository(container.catalogRepository, container.mapCache, container.scheduleStore)
                .also { it.sessionSource = container.authInterceptor }
        )
    }
    val scheduleService: ScheduleService by lazy { ScheduleService(routeRepository) { state.value.catalog } }
    var scheduleJob: Job? = null

    // The checkout: the page's state under the name the quote's updater writes it by,
    // and the sign-in state each quote of the checkout's slot is asked for (ObserveAttemptAction).
    val store: MutableStateFlow<Page> get() = stateFlow
    val requests: kotlinx.coroutines.flow.Flow<Boolean>
        get() = state.map { it.signedIn }.distinctUntilChanged()

    // Checkout of the schedule's pick: the picked slot, for the draft's persons, is the slot the
    // checkout quotes; without a pick the last one stays.
    fun startCheckout() {
        val page = state.value
        val pick = page.schedule.picked ?: return
        val slot = ItemKind(pick.roomID, pick.day + pick.range.start * 60000L, pick.range.minutes, page.schedule.persons)
        stateFlow.update { it.copy(attempt = Selection.fromSlot(slot)) }
    }

    // The order of the checkout's slot (its go-on button): CheckoutFlow orders it in the room's
    // place, then its receipt is paid on the payment screen. A refused order stays on checkout
    // and says so.
    fun orderCheckout() {
        val page = state.value
        val slot = page.attempt?.toTimeSlot() ?: return
        val placeId = page.catalog?.getRoomById(slot.room)?.placeId ?: return
        stateFlow.update { it.copy(busy = true, statusMessage = null) }
        viewModelScope.launch {
            try {
                openPayment(container.checkoutFlow.checkoutSchedule(schedule.ScheduleItemId(slot, placeId)))
            } catch (e: payment.PaymentException) {
                stateFlow.update { it.copy(statusMessage = place.psycho.prototype.R.string.checkout_order_failed) }
            } finally {
                stateFlow.update { it.copy(busy = false) }
            }
        }
    }

    // The payment of the transaction [tid]: a session for it, which the payment manager refreshes
    // while it is active and ready (the bank's return checks it again), on the payment screen.
    suspend fun openPayment(tid: String) {
        val manager = paymentManager()
        manager.submitPayment(tid, tid)
        loadPaymentMethods()
        manager.ready = true
        manager.setActive(true)
        // The payment sheet is presented over the screen it pays for (its Later, OK and Back close it).
        navigateTo(AppRoute(AppScreen.PAYMENT), true)
    }

    // The payment screen's status, from the payment session's step: a payment still to be made
    // (a method to choose, the bank's page, an approval, a wait) is pending.
    fun showPaymentState(view: PaymentViewState) {
        val status = when (view.phase) {
            PaymentStep.PAID, PaymentStep.CARD_SAVED -> PaymentStatus.PAID
            PaymentStep.REFUND -> PaymentStatus.REFUNDED
            PaymentStep.EXPIRED -> PaymentStatus.EXPIRED
            PaymentStep.UNAVAILABLE -> PaymentStatus.CANCELED
            PaymentStep.DECLINED, PaymentStep.METHOD_ERROR -> PaymentStatus.DECLINED
            null -> PaymentStatus.UNKNOWN
            else -> PaymentStatus.PENDING
        }
        val again = state.value.paymentStatus == status
        stateFlow.update { it.copy(paymentStatus = status, busy = view.busy) }
        // A paid payment of the cart's order takes its lines out of the cart (syncOrder).
        if (status == PaymentStatus.PAID) viewModelScope.launch { syncOrder(this@BookingViewModel, null, null, again) }
    }
    // The bookings' screens load again (RefreshLoopCoroutine, while signed in): the coming
    // bookings from the server, and the booking the route names.
    fun refresh() {
        viewModelScope.launch { loadActiveBookings() }
        refreshServerBooking()
    }

    // The booking the route names (by its server id, or its "R" code) loads again; also the card's
    // Try again (ReceiverFunctionAdapter 5).
    fun refreshServerBooking() {
        val route = state.value.navigation.currentDestination()
        (route.serverBookingID ?: route.bookingID?.removePrefix("R")?.toLongOrNull())?.let { loadReservation(it) }
    }

    // The coming bookings through BookingLoader (the saved copy when offline); a failure is kept
    // for the list's notice, with the bookings last shown. On a booking's own screen (its card, its
    // move form, ...) the failure shown is that booking's load's, which only its own load clears.
    suspend fun loadActiveBookings() {
        val loaded = try {
            container.bookingLoader.value.fetchActiveBookings()
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            return stateFlow.update { it.copy(bookingsFailure = e) }
        }
        stateFlow.update { it.copy(activeBookings = loaded, bookingsFailure = it.bookingsFailure.takeIf { _ -> it.navigation.currentDestination().serverBookingID != null }) }
    }

    // One booking through BookingLoader into serverBooking (the first commit's AwaitValueCoroutine,
    // which calls fetchBooking on the app component's loader), with its room and place from the
    // catalog; a failure is kept as the list's is.
    fun loadReservation(bookingId: Long) = viewModelScope.launch {
        val loaded = try {
            (AwaitValueCoroutine(this@BookingViewModel, bookingId, null) as suspend () -> Any?)() as BookingContent
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            return@launch stateFlow.update { it.copy(bookingsFailure = e) }
        }
        val room = state.value.catalog?.getRoomById(loaded.details.booking.roomId)
        val content = BookingContent(loaded.details, loaded.staleSince, room, room?.let { state.value.catalog?.getPlaceById(it.placeId) })
        stateFlow.update { it.copy(serverBooking = ServerBooking(content), bookingsFailure = null) }
    }

    // The payment sheet's methods and the agreement it asks consent to (PaymentApi), loaded as a
    // payment opens; without them no method can be picked.
    suspend fun loadPaymentMethods() {
        val api = paymentManager.payment.gateway
        val methods = try { api.getPaymentMethods() } catch (e: payment.PaymentException) { return }
        val agreement = try { api.getAgreement() } catch (e: payment.PaymentException) { null }
        paymentManager.mutableState.update { it.copy(methods = methods, agreement = agreement) }
    }

    // The payment sheet's model (PaymentSheetRenderer) for the session's state: the step shown is
    // the one the session is at; a choice of method lists the saved cards and the loaded methods,
    // each enabled as the payment allows it (PaymentState2.canPayWithOption).
    fun paymentSheet(view: PaymentViewState): PaymentViewModel {
        val text = { id: Int -> getApplication<PrototypeApp>().getString(id) }
        val s = view.snapshot
        val recheck = Action(text(place.psycho.prototype.R.string.payment_check_again), ActionKind.RELOAD)
        val choice = { option: PaymentMethodOption, label: String ->
            Choice(label, option, view.findMethod(option)?.isRecurring == true, s!!.canPayWithOption(option, view.findMethod(option), false))
        }
        val parkingId = s?.getReservationId(s.reservation?.let { state.value.catalog?.getRoomById(it.roomID) })
        val content: PaymentItem = when {
            s == null && view.error != null -> Status(text(place.psycho.prototype.R.string.payment_status_unknown), text(place.psycho.prototype.R.string.payment_unknown_hint), listOf(recheck), false, true)
            s == null -> LoadingState
            // The paid booking's actions (PAID_ACTIONS, the summary's button row): add it to the
            // calendar, as its card does, and repeat it (REPEAT); the code names no invitation link.
            view.phase == PaymentStep.PAID || view.phase == PaymentStep.CARD_SAVED -> PaidSummary(
                text(place.psycho.prototype.R.string.payment_status_paid), null, null, emptyList(), s.receiptCode, null, null,
                listOfNotNull(s.reservation?.let { Action(text(place.psycho.prototype.R.string.payment_open_booking), ActionKind.OPEN_BOOKING, it.id) }),
                s.reservation?.let { paid -> paid.id?.let { id -> state.value.catalog?.getRoomById(paid.roomID)?.let { room ->
                    val end = paid.start + paid.durationMinutes * 60_000L
                    val hours = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                    CalendarEventViewModel(id, room.name, paid.start, end, state.value.catalog?.getPlaceById(room.placeId)?.name,
                        bookingLink(id), hours.format(java.util.Date(paid.start)) + "–" + hours.format(java.util.Date(end)))
                } } },
                null, s.reservation?.id, null, null,
            )
            view.hasWarningsChanged() -> Warnings(s.warnings)
            s.needsAgreement && view.agreement != null -> GreetingItem(view.agreement)
            // A parking booking whose car plate the server lacks asks for the plate first (PARKING:
            // the sheet's plate form, PaymentProcessor.payByCarPlate puts it in the booking's comment).
            view.phase in PaymentSessionManager.blockingStates && parkingId != null ->
                CarPlate(parkingId, view.savingCarPlate, view.error?.let { if (it.kind == PaymentErrorCode.INVALID_CAR_PLATE) text(place.psycho.prototype.R.string.payment_car_plate_invalid) else it.message })
            view.phase in PaymentSessionManager.blockingStates -> PaymentMethods(
                s.methods.filter { it.tokenID != null }.takeIf { it.isNotEmpty() }?.let { cards ->
                    Group(text(place.psycho.prototype.R.string.title_bank_cards), cards.map { card -> choice(card, s.tokens.firstOrNull { it.id == card.tokenID }?.title ?: card.method) })
                },
                s.methods.filter { it.tokenID == null }.mapNotNull { option -> view.findMethod(option)?.let { option to it } }
                    .sortedBy { it.second.order }.groupBy { it.second.group }.map { (_, options) ->
                        val (reserve, primary) = options.partition { it.second.isReserve }
                        Group(text(place.psycho.prototype.R.string.title_bank_methods), primary.map { choice(it.first, it.second.label) }, reserve.map { choice(it.first, it.second.label) })
                    },
                when {
                    view.error != null -> view.error.message ?: text(place.psycho.prototype.R.string.payment_status_declined)
                    view.phase == PaymentStep.CHOOSING_METHOD -> null
                    else -> text(place.psycho.prototype.R.string.payment_status_declined)
                },
                s.hasRecurringAmong(view.methods),
            )
            view.phase == PaymentStep.OPENING -> Approval(s.canCancelAttempt)
            view.phase == PaymentStep.APPROVING -> Approval2(text(place.psycho.prototype.R.string.payment_approval_confirm), text(place.psycho.prototype.R.string.payment_approval_text), null)
            view.phase == PaymentStep.EXPIRED -> Status(text(place.psycho.prototype.R.string.payment_status_expired), null, emptyList(), false, true)
            view.phase == PaymentStep.UNAVAILABLE -> Status(text(place.psycho.prototype.R.string.payment_status_canceled), null, emptyList(), false, true)
            view.phase == PaymentStep.REFUND -> Status(text(place.psycho.prototype.R.string.payment_status_refunded), null, emptyList(), false, false)
            else -> view.buildPreviousAttempt()?.let { PreviousAttempt(view.findMethod(it.selection.option)?.label, it, null) }
                ?: Status(text(place.psycho.prototype.R.string.payment_status_pending), text(place.psycho.prototype.R.string.payment_pending_hint), listOf(recheck), true, false)
        }
        return PaymentViewModel(text(place.psycho.prototype.R.string.title_payment), if (view.busy) text(place.psycho.prototype.R.string.checkout_busy) else null, s?.receipt != null, content, null)
    }

    // The next page of the history, back from the last loaded (StateUpdater: HistoryMerger through
    // SuspendRunner kind 1); the "more" row shows it loading meanwhile.
    fun loadMoreHistory() {
        if (state.value.historyLoading) return
        stateFlow.update { it.copy(historyLoading = true) }
        viewModelScope.launch { StateUpdater(this@BookingViewModel, state.value.pastBookings, false).run(this) }
    }

    // A history request (StateUpdater): the page it gave as content, or the kind of the failure
    // that stopped it, as the gateway's signed-in calls sort them (ProlongationCoroutine).
    suspend fun runRequest(request: suspend () -> Any?): BookingHistoryState = try {
        BookingHistoryState(content = request() as BookingsResult?)
    } catch (e: ApiException) {
        BookingHistoryState(failure = e.code)
    } catch (e: ResponseException) {
        BookingHistoryState(failure = ResponseMapper.toFailure(e).code)
    } catch (e: NetworkException) {
        BookingHistoryState(failure = GatewayErrorCode.SIGNED_OUT)
    } catch (e: java.io.IOException) {
        BookingHistoryState(failure = GatewayErrorCode.OFFLINE)
    }

    // MOVE: the edit form (booking7.BookingForm) of booking [bookingId], as the app's
    // BookingRepository builds it in the interface's catalogue language (resolveBooking); unquoted
    // until its draft changes (handleSlotIntent quotes it).
    fun openMoveForm(bookingId: Long) = viewModelScope.launch {
        val form = try {
            container.rankingLazy.value.resolveBooking(bookingId, catalogLanguage())
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            return@launch stateFlow.update { it.copy(bookingsFailure = e) }
        }
        stateFlow.update { if (it.navigation.currentDestination().serverBookingID == bookingId) it.copy(bookingForm = form, bookingsFailure = null) else it }
        loadFormAvailability(true)
    }

    // The confirmed move of a quotable form (the confirmation of PlanClickListener 0's sheet):
    // BookingRepository.confirmBooking, then the booking's card, loaded again; a refusal is the
    // form's failed quote.
    fun moveBooking(form: BookingForm) = viewModelScope.launch {
        stateFlow.update { it.copy(sheet = null) }
        val moved = try {
            container.rankingLazy.value.confirmBooking(form, form.draft.target)
        } catch (e: ApiException2) {
            return@launch stateFlow.update { it.copy(bookingForm = it.bookingForm?.copy(quote = Failed(e))) }
        }
        stateFlow.update { it.copy(bookingForm = null) }
        navigate(AppRoute(AppScreen.RESERVATION, serverBookingID = moved), true)
        loadReservation(moved)
    }

    // The cancel link's code, for a cancellation whose route names no booking id
    // (PendingResultUpdater keys it by the code); null otherwise.
    var pendingReference: app.booking4.AccessCode? = null

    // One step of the cancellation of the booking the route names (PendingResultUpdater into
    // bookingStatus): the preview (refund and payout offered) on entry, the cancel once confirmed,
    // with the payout the user picked on the panel (paymentMethod) if any.
    fun cancelStep(confirm: Boolean) {
        val key: app.booking7.BookingKey = state.value.navigation.currentDestination().serverBookingID?.let(::BookingId)
            ?: pendingReference?.let(::Link) ?: return
        if (!confirm) stateFlow.update { it.copy(bookingStatus = null, paymentMethod = null) }
        val page = state.value
        val pending = (page.bookingStatus as? app.booking7.PendingRequest)?.takeIf { confirm }
            ?.let { it.copy(picked = page.paymentMethod, option = page.paymentMethod ?: it.option) }
        if (confirm && pending == null) return
        viewModelScope.launch { updatePendingResult(pending, this@BookingViewModel, key, page) }
    }

    // The month summary (MONTH_SUMMARY) of the route's month (bookingMonth; the current month
    // without one) through BookingSnapshotLoader (ProviderFactory 12, by DownloadTask): the
    // server's month statistics for its past part, the coming bookings for the rest.
    fun loadMonthSummary() {
        val month = state.value.navigation.currentDestination().bookingMonth ?: common.DateUtils.startOfMonth(System.currentTimeMillis())
        stateFlow.update { it.copy(monthSummaryFailure = null) }
        // The first commit's UpdateStateTask loads and stores it (signed in, while still awaited).
        viewModelScope.launch { runCatching { updateStateTask(month, state.value) } }
    }

    // The month summary's load as UpdateStateTask runs it: a failure is kept as
    // monthSummaryFailure (the screen's retry) and ends the task.
    suspend fun <T> withTask(block: suspend () -> T): T = try {
        block()
    } catch (e: Exception) {
        if (e !is kotlinx.coroutines.CancellationException) stateFlow.update { it.copy(monthSummaryFailure = e) }
        throw e
    }

    // The calendar subscription (CALENDAR_SUBSCRIPTION): the user's token (fetchCalendarToken) as its
    // webcal link (AppHelpers.buildWebcalUri) in Page.calendarSubscription; a failed load, or a reply
    // without a token, keeps the failure's message with a retry.
    fun loadCalendarSubscription() {
        stateFlow.update { it.copy(calendarSubscription = CalendarSubscriptionModel(null, place.psycho.prototype.R.string.list_loading, false)) }
        viewModelScope.launch {
            val link = try {
                AppHelpers.buildWebcalUri(container.mapCache.fetchCalendarToken())
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                null
            }
            val message = if (link != null) place.psycho.prototype.R.string.calendar_subscription_hint else place.psycho.prototype.R.string.error_load_failed
            stateFlow.update { it.copy(calendarSubscription = CalendarSubscriptionModel(link, message, link == null)) }
        }
    }

    // The page's state flow and the month the shown screen waits for, as UpdateStateTask reads them.
    val _state: MutableStateFlow<Page> get() = stateFlow
    val pendingSnapshotId: Long? get() = state.value.pendingSnapshotId

    // A booking link (its code and the screen it opens) waiting to be resolved, and its running
    // resolution (ApplyBookingLink); the link's screen is BOOKING_LINK until it resolves.
    var pendingLink: app.navigation.BookingCodeLink? = null
    var pendingLinkLoad: Job? = null

    fun openBookingLink(link: app.navigation.BookingCodeLink) {
        pendingLink = link
        stateFlow.update { it.copy(bookingLinkLoad = null) }
        navigate(AppRoute(AppScreen.BOOKING_LINK), false)
        reloadBookingLink()
    }

    // The pending link resolved again (on entry to BOOKING_LINK and on retry).
    fun reloadBookingLink() {
        val link = pendingLink ?: return
        pendingLinkLoad?.cancel()
        pendingLinkLoad = viewModelScope.launch { ApplyBookingLink(this@BookingViewModel, link).apply() }
    }

    // [block]'s result, or its failure, as a LoadResult (ApplyBookingLink).
    suspend fun runLoad(block: suspend () -> Any?): LoadResult = try {
        LoadResult(content = block())
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        LoadResult(error = e)
    }

    // The app's services, as ApplyBookingLink reaches the link resolver.
    fun requests(): AppContainer = container

    // A cancellation done (confirmed false: perhaps done): the list and the booking load again, so
    // that the booking shows as cancelled.
    fun finishCancel(bookingId: Long?, confirmed: Boolean) {
        viewModelScope.launch { loadActiveBookings() }
        bookingId?.let { loadReservation(it) }
    }

    // The cart (CART): the stored cart, then the server's review of it (CartUpdate: PenaltyLoader
    // over the pricing service, POST /api/app/cart/review: each line's receipt, conflicts and
    // alternatives), kept while the cart screen still shows that cart. A failed review leaves the
    // lines unpriced and its message in cartPricing. [order]: the cart is then ordered, if the
    // review priced it with no conflicts (the cart screen's order button).
    fun refreshCart(order: Boolean = false) {
        val cart = container.preferenceStore.loadCart()
        stateFlow.update { it.copy(cart = cart, cartPricing = null, cartLoading = cart.items.isNotEmpty(), statusMessage = null) }
        if (cart.items.isEmpty()) return
        viewModelScope.launch {
            CartUpdate(this@BookingViewModel, state.value, order).invokeSuspend()
            stateFlow.update { if (it.cart != cart) it else it.copy(cartLoading = false) }
        }
    }

    // The page's cart priced (CartUpdate, off the main thread): PenaltyLoader's outcome.
    suspend fun loadAvailability(page: Page): PriceRule = PenaltyLoader(this, page).run() as PriceRule

    // The page's flow under the name CartUpdate updates it by.
    val mutablePageState: MutableStateFlow<Page> get() = stateFlow

    // The step a cart review asked for an order calls for (CartUpdate with its action): the cart
    // shown, ordered (orderCart).
    fun perform(cart: app.cart.Cart) = orderCart(cart)

    // A cart line removed (ChatActionFunction 21 on the stored cart), or swapped to one of the
    // alternatives its review offers (DataStoreUpdateContinuation 3, the planner's swap); the cart
    // is then reviewed again.
    fun removeCartLine(item: app.cart.CartItem) {
        container.preferenceStore.updateCart { ChatActionFunction(21, item)(this) as app.cart.Cart }
        refreshCart()
    }

    // The cart, or one of its lines, ordered in one order (CheckoutFlow.checkoutCart, POST
    // /api/pay/checkout), then paid on the payment sheet as the checkout's order is.
    fun orderCart(cart: app.cart.Cart) {
        if (cart.items.isEmpty()) return
        stateFlow.update { it.copy(busy = true, statusMessage = null) }
        viewModelScope.launch {
            try {
                val tid = container.checkoutFlow.checkoutCart(cart)
                // The lines ordered, kept until the payment is paid (syncOrder).
                val total = state.value.cartReview?.receipt?.total?.kopecks ?: 0L
                val order = CheckoutOrder(
                    cart.items.map { Selection.fromSlot(it.selection) }, total, cart.items.map { it.id.toString() },
                    cart.items.withIndex().mapNotNull { (i, line) -> line.carPlate?.let { i.toLong() to it } }.toMap(),
                    cart.items.withIndex().associate { (i, line) -> i.toLong() to line.equipment.map(ItemMapper::fromRecord) },
                )
                syncOrder(this@BookingViewModel, order, tid, false)
                openPayment(tid)
            } catch (e: payment.PaymentException) {
                stateFlow.update { it.copy(statusMessage = place.psycho.prototype.R.string.checkout_order_failed) }
            } finally {
                stateFlow.update { it.copy(busy = false) }
            }
        }
    }

    // A picked equipment ("kind/type") taken off cart line [id] (the cart row's option remove button).
    fun removeCartEquipment(id: java.util.UUID, option: String) {
        container.preferenceStore.updateCart { copy(items = items.map { line -> if (line.id == id) line.copy(equipment = line.equipment.filterNot { it.kind + "/" + it.type == option }) else line }) }
        refreshCart()
    }

    // The car plate of parking line [id] (the cart row's field): stored on the line, which the order
    // sends as its parking code.
    fun setCartPlate(id: java.util.UUID, plate: String) = launch(null, null) {
        val cart = StorageOperation(this, id, plate, null, 2).invoke() as app.cart.Cart
        stateFlow.update { it.copy(cart = cart) }
    }

    fun swapCartLine(id: java.util.UUID, alternative: app.cart.Alternative) = launch(null, null) {
        DataStoreUpdateContinuation(this, container.preferenceStore.loadCart(), id, alternative, null, 3).invoke()
        refreshCart()
    }

    // The settings prompt's answer (VerifyDialogFragment: FollowClickListener's two buttons, and
    // its cancel as reportDismiss): StepRunner tells the server to stop offering the prompt and,
    // for FOLLOW, asks for the settings request.
    fun onPromptAction(reason: app.auth2.DismissReason) {
        viewModelScope.launch { StepRunner(this@BookingViewModel, reason).run() }
    }

    fun reportDismiss(reason: app.auth2.DismissReason) = onPromptAction(reason)

    // Builds a request and runs it, giving its result (RefreshStateHandler's add to the cart).
    suspend fun dispatch(request: () -> suspend () -> Any?): Any? = request()()

    // Shows [page] with the checkout's choices [config] and the sheet over it ([sheet]; null closes it).
    fun commitState(page: Page, config: CheckoutConfig, sheet: Any?) {
        stateFlow.value = page.copy(paymentMethod = config.paymentMethod, sheet = sheet)
    }

    // The booking in view loaded again (after an add to the cart changed what it shows).
    fun refreshScreen() {
        state.value.navigation.currentDestination().serverBookingID?.let { loadReservation(it) }
    }

    // Leaves the cart screen for the one under it.
    fun leaveCart() = navigateBack()

    // CART_REPEAT of the cart line that [route] names: its repeats under the rule shown are checked
    // (ErrorMessageLoader over CartAddCheck) while the screen stays on [route]; a rule edited
    // meanwhile (FunctionReferenceDispatcher 13) cancels the check.
    fun checkCartRepeat(route: AppRoute) {
        val item = container.preferenceStore.loadCart().items.firstOrNull { it.id.toString() == route.cartItemID } ?: return
        val checking = state.value.cartRepeat.copy(checking = true)
        stateFlow.update { it.copy(cartRepeat = checking) }
        cartRepeatJob?.cancel()
        cartRepeatJob = viewModelScope.launch { ErrorMessageLoader(checking, this@BookingViewModel, item, route).load() }
    }

    // The realtime socket's state as ActionCollector collects it (watchRealtime: Connected as it
    // opens, Disconnected as it closes or fails); declared before the init below that starts the
    // socket, which may run at once (a model made outside a coroutine, as a link at the start makes it).
    val realtimeEvents: kotlinx.coroutines.flow.MutableSharedFlow<app.realtime.RealtimeEvent> =
        kotlinx.coroutines.flow.MutableSharedFlow(extraBufferCapacity = 16)

    // The realtime socket while signed in (RealtimeActions.kt).
    init {
        watchRealtime()
    }

    // The month summary loads whenever the month the shown screen waits for changes (ListenTask).
    init {
        viewModelScope.launch { listenTask() }
    }

    fun onPendingSnapshotChanged(month: Long?) {
        if (month != null) loadMonthSummary()
    }

    // PROLONG and PROLONG_BACK: the first commit's BookingExtender (over ProlongationClient, its
    // payment step through AuthTokenListener) into Page.planState: the offered lengths as a Plan
    // (the first chosen), any other outcome as Ready; money due opens the payment of the receipt
    // the prolongation gave. A refusal is Page.bookingsFailure.
    private val bookingExtender: BookingExtender get() = container.slotService

    fun loadProlongation(bookingId: Long, direction: ShiftDirection) =
        prolongationStep(false) { bookingExtender.processExtension(bookingId, direction) }

    fun selectProlongation(index: Int) = stateFlow.update { page ->
        (page.planState as? ProlongationPlan)?.let { page.copy(planState = it.copy(selected = index)) } ?: page
    }

    fun prolong(bookingId: Long) {
        val plan = state.value.planState as? ProlongationPlan ?: return
        val option = plan.options.options.buildOptions().filterIsInstance<LengthOption>().getOrNull(plan.selected ?: return) ?: return
        prolongationStep(true) { bookingExtender.requestExtension(bookingId, plan.options, option.minutes) }
    }

    // [request]: the user's prolongation, whose money due opens its payment; a load (the screen
    // shown again, as when back closes that payment) resumes a stored one and only says what is due.
    private fun prolongationStep(request: Boolean, step: suspend () -> Any) = viewModelScope.launch {
        stateFlow.update { it.copy(planState = null, bookingsFailure = null) }
        val result = try {
            step()
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            return@launch stateFlow.update { it.copy(bookingsFailure = e) }
        }
        stateFlow.update {
            it.copy(planState = if (result is OptionsState) ProlongationPlan(result, 0, true) else ProlongationOutcome(result as ApplyState))
        }
        if (request && result is AwaitingPaymentWithReceipt) openPayment("R${result.receiptId}")
    }

    // ROOM_PROLONGATION (a /dynamic-prolong/<id> link): the first commit's PaymentSettler (over
    // ProlongationClient's dynamic calls, its progress in the container's RoomProlongationStore)
    // into Page.planState as PROLONG's steps go; signed in, no e-mail is asked for the receipt.
    private val paymentSettler: PaymentSettler get() = container.confirmService

    fun loadRoomProlongation(roomId: Int) = prolongationStep(false) { paymentSettler.options(roomId, state.value.signedIn) }

    fun prolongRoom(roomId: Int) {
        val plan = state.value.planState as? ProlongationPlan ?: return
        val option = plan.options.options.buildOptions().filterIsInstance<LengthOption>().getOrNull(plan.selected ?: return) ?: return
        prolongationStep(true) { paymentSettler.settle(roomId, state.value.signedIn, plan.options, option.minutes, searchQuery) }
    }

    // The stores and loads ScreenEventHandler reaches under its own names: the profile, the
    // billing history, the keys, the account deletion and the support requests.
    fun profileStore(): PassportPresenter = passportPresenter

    fun receiptsStore(): app.billing3.BillingPresenter = billingPresenter

    // The billing's model as InitialLoadJob reaches it: its state is the open receipt's load.
    fun notificationCenter(): app.billing3.BillingPresenter = billingPresenter

    // The billing's model as FlowWatchJob reads the invoices' pages from it (ScreenEventHandler 2).
    fun sessionState(): app.billing3.BillingPresenter = billingPresenter

    // The billing's lists loaded again: the receipts' history and the invoices.
    fun reloadBilling() {
        billingPresenter.load(false)
        billingPresenter.reload()
    }

    // A wallet screen selected (signed in, loaded): the wallet loads again.
    fun onScreenSelected() = refreshWallet()

    fun keysStore(): KeysPresenter = keysPresenter

    // The same model as ListenForUpdatesJob reads the keys screen's updates from.
    val screen: KeysPresenter get() = keysPresenter

    internal fun deletionStore(): AccountDeletionViewModel = accountDeletionViewModel

    // The deletion's model as LoadCartOnStart reaches it: its state redraws the deletion screen.
    internal fun cartController(): AccountDeletionViewModel = accountDeletionViewModel

    fun supportStore(): SupportViewModel = supportViewModel

    // The support requests' model as collectWatchlist reaches it.
    fun watchlist(): SupportViewModel = supportViewModel

    // The new-ticket route whose draft was started, so the same route does not restart it.
    var routeState: AppRoute? = null

    fun loadBookingHistory(more: Boolean) = loadMoreHistory()

    // The repeat screen entered: the repeat starts as a one-off (regular false) or regular.
    fun setRepeat(regular: Boolean) = repeatBookingState.update { it.copy(regular = regular) }

    // SPLIT: the first commit's TimelineLoader over the container's ReservationService (its
    // progress in the PaymentStateStore, the split's payment step through AuthTokenListener) into
    // Page.reservation: the times to split (Plan2, its split time first the middle half hour), why
    // it can't be split or the split done (Outcome; DoneState loads the bookings again), a refused
    // step (Failed). The payment due for it (AwaitingPayment2) opens; another error is
    // Page.bookingsFailure.
    fun loadSplit(bookingId: Long) = splitStep(bookingId, null)

    fun selectTimestamp(time: Long) = stateFlow.update { page ->
        (page.reservation as? Plan2)?.let { page.copy(reservation = Plan2.withSelected(it, time)) } ?: page
    }

    fun split(bookingId: Long) {
        val plan = state.value.reservation as? Plan2 ?: return
        splitStep(bookingId, plan)
    }

    private fun splitStep(bookingId: Long, plan: Plan2?) = viewModelScope.launch {
        stateFlow.update { it.copy(reservation = null, bookingsFailure = null) }
        try {
            TimelineLoader(plan, this@BookingViewModel, bookingId, state.value).load()
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            return@launch stateFlow.update { it.copy(bookingsFailure = e) }
        }
        val status = (state.value.reservation as? Outcome)?.result
        if (status is AwaitingPayment2) openPayment("R${status.receiptID}")
    }

    // After a split (TimelineLoader's name for it): the coming bookings load again, with both
    // parts, and the split booking; [navigate] also opens its card.
    fun applySplit(bookingId: Long?, navigate: Boolean) {
        viewModelScope.launch { loadActiveBookings() }
        bookingId?.let { loadReservation(it) }
        if (navigate && bookingId != null) navigate(AppRoute(AppScreen.RESERVATION, serverBookingID = bookingId), true)
    }

    // REPEAT: the booking's repeat details through booking7.CartAdder (GET /api/repeat-details)
    // into the repeat state (ChatActionFunction 7, fetchKeyedItem); a failure is the state's CartException
    // (a lost connection a SERVICE one).
    fun loadRepeat(bookingId: Long) {
        repeatBookingState.update { RepeatBookingState(bookingID = bookingId, regular = it.regular, working = true) }
        viewModelScope.launch {
            fetchKeyedItem(this@BookingViewModel, bookingId)
            repeatBookingState.update { it.copy(working = false) }
        }
    }

    // The repeat state's update for booking [key] (fetchKeyedItem's loaded details); dropped once
    // another booking's repeat has been opened meanwhile.
    internal fun updateSession(key: Long, action: (RepeatBookingState) -> Any?) =
        repeatBookingState.update { if (it.bookingID == key) action(it) as RepeatBookingState else it }

    // The picked repeat rule's repeats into the stored cart (CartAdder.addToCart over
    // OrderApi.repeatOrder): Added (ChatActionFunction 8, the page's cart too), or the rule's
    // rejection (9); a refusal or a lost connection is the state's CartException.
    // The add runs as the first commit's PageLoadCoroutine, under the repeated booking's id; on
    // CART_REPEAT the same panel's add is the cart line's (addCartRepeat).
    fun addRepeat() {
        if (state.value.currentScreen() == AppScreen.CART_REPEAT) return addCartRepeat()
        val current = repeatBookingState.value
        val loaded = current.loaded ?: return
        if (current.working) return
        val requestId = current.bookingID ?: return
        repeatBookingState.update { it.copy(working = true, added = null, problem = null, failure = null) }
        viewModelScope.launch {
            try {
                PageLoadCoroutine(container.repeatAdder::addToCart, loaded, current, this@BookingViewModel, requestId).invoke(this)
            } catch (e: app.api2.ApiException) {
                failRequest(requestId, CartException(CartErrorKind.SERVICE, e.errorMessage))
            }
            repeatBookingState.update { it.copy(working = false) }
        }
    }

    // A repeat add's outcome (PageLoadCoroutine): the update (ChatActionFunction 8/9) or the
    // failure goes into the repeat state only while it still shows the booking the add was for.
    fun completeRequest(requestId: Long, update: ChatActionFunction) = updateSession(requestId, update)

    fun failRequest(requestId: Long, e: CartException) {
        repeatBookingState.update { if (it.bookingID == requestId) it.copy(failure = e) else it }
    }

    // The activity results' names (ResultCallback) for what the pickers keep here: the passport
    // picking under way (the passport presenter, completed with the picked page's reader), the
    // passport camera's grant, and the ticket camera's capture.
    fun externalActions(): app.account.PassportPresenter = passportPresenter
    var pendingMediaRequest: TempUriGrant?
        get() = pendingGrant
        set(value) { pendingGrant = value }
    var pendingCaptureFile: NotificationReply?
        get() = pendingCapture
        set(value) { pendingCapture = value }

    // A camera capture whose photo goes to the ticket's attachments (ResultCallback kind 5).
    var pendingCreatedFile: NotificationReply? = null

    // The route that asked for the location permission (ResultCallback kind 11), the location's
    // status as last known, and the message of the dialog shown (kind 12 clears it).
    var pendingPermissionDestination: app.navigation.AppRoute? = null
    val locationStatus = MutableStateFlow<app.search.LocationStatus?>(null)
    fun setLocationStatus(status: app.search.LocationStatus) { locationStatus.value = status }
    val dialogMessageState = MutableStateFlow<Int?>(null)
    val dialogMessage: StateFlow<Int?> get() = dialogMessageState

    // The day calendar's answers (ResultCallback.restoreDayCalendar) under the names it calls.
    fun openScheduleDay(day: Long) = chooseScheduleDay(day)
    internal fun searchController(): app.search.SearchViewModel = searchViewModel
    fun applySearchFilter(draft: SearchDraft) = updateSearch(draft)

    // The move form's free time (BookingRepository.loadAvailability) for its draft's day and room:
    // loaded when the form opens and when the draft moves to another day or room, and kept while
    // the form shown still has that day and room. A failed load leaves the free time it had.
    private var formAvailabilityKey: Triple<Long, Long, Int>? = null
    fun loadFormAvailability(opened: Boolean = false) {
        val form = state.value.bookingForm ?: return
        val key = Triple(form.id, form.draft.targetDay, form.draft.target.room)
        if (!opened && key == formAvailabilityKey) return
        formAvailabilityKey = key
        viewModelScope.launch {
            val free = try {
                container.rankingLazy.value.loadAvailability(form)
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                if (formAvailabilityKey == key) formAvailabilityKey = null
                return@launch
            }
            stateFlow.update { page ->
                val shown = page.bookingForm
                if (shown != null && Triple(shown.id, shown.draft.targetDay, shown.draft.target.room) == key) page.copy(bookingForm = shown.copy(availability = free)) else page
            }
        }
    }

    // The application, under the name ServiceFetch and SlotLoader reach its services() by.
    val components: PrototypeApp get() = app

    // The home's nearest bookings drawn again once [delay] ms have passed (ActionInvoker2, over the
    // home screen's routes): RepeatBookingLoader's reloadIn, the next start or end of a booking of
    // today or the day's change, when its today/upcoming split changes. The bookings load again
    // then; a later call replaces the reload still waiting.
    private var delayedReload: Job? = null
    fun applyDelay(delay: Long) {
        delayedReload?.cancel()
        delayedReload = viewModelScope.launch { kotlinx.coroutines.delay(delay); reloadBookings() }
    }

    // The page's find-screen flag turned on (ScreenToggleJob): the search screen opens on the
    // current tab unless it is the one shown. Turned off, the screen stays (back closes it).
    fun onToggleChanged(showFind: Boolean) {
        if (showFind && state.value.currentScreen() != AppScreen.SEARCH) navigate(AppRoute(AppScreen.SEARCH), false)
    }

    // The activity's buttons (MainActivityClickListener): back through the view model's own back
    // handling (the back callback's close), back as the navigator pops a route, the search screen,
    // and the action that reloads the screen's data: the wallet's (as ActionRef's default kind
    // does) on a wallet screen while signed in, the catalogue's (reload) on any other.
    fun handleBack() = close()
    fun goBack() = navigateBack()
    fun showSearch() = navigate(AppRoute(AppScreen.SEARCH), false)
    fun handleWalletAction() {
        if (state.value.signedIn) wallet().refresh(true) { StartupCheckAction(wallet(), 0).run() }
    }
    fun handleDefaultAction() { reload() }

    // What RefreshOnceCoroutine combines: the sign-in's state, the search's filters and the slot
    // chosen before its screen could show it; a change of any draws again the screen that waits
    // on a pending selection or action (ScreenEventHandler 24).
    fun session(): AuthViewModel = authViewModel
    val filters: kotlinx.coroutines.flow.Flow<Map<Int, List<Int>>> get() = searchViewModel.state.map { it.draft.filters }
    val selection: kotlinx.coroutines.flow.Flow<Selection?> get() = state.map { it.selection }

    // The screen's signals: a reset of the state (resetState; ResetTaskCoroutine closes the
    // dialogs over the screen) and a refresh (syncNow; RefreshSourceCoroutine draws the screen
    // shown again).
    private val resetSignal = ScreenSignal()
    private val refreshSignal = ScreenSignal()
    fun resetController(): ScreenSignal = resetSignal
    fun refreshController(): ScreenSignal = refreshSignal

    // Whether an action runs (the page's busy), as DismissProgressDialog shows its progress dialog.
    val dialogSignals: kotlinx.coroutines.flow.Flow<Boolean> get() = state.map { it.busy }

    // The page under the name LoadSelectionsJob reads it (SwitchingSuspendFunction kind 21 maps it).
    val selections: StateFlow<Page> get() = state

    // The payment's session manager as ResultApplier reads the payment's state from it (viewState).
    fun paymentState(): PaymentSessionManager = paymentManager

    // The checkout's payment session's states, as FlowCollectCoroutine follows them.
    val checkoutDetails: StateFlow<PaymentViewState> get() = paymentManager.stateReader

    // The sign-in under the property name PlaceNavigation reads its state by.
    val session: AuthViewModel get() = session()

    // The payment's session manager under the name PaidVisitSetup follows its states by (viewState).
    val paymentController: PaymentSessionManager get() = paymentManager

    // Whether PollingTask refreshes a fresh shown schedule every 15 s (off: it loads it anew).
    var autoRefresh: Boolean = true

    // The realtime connection's state (ActionCollector: a reconnection reloads the schedule).
    var isConnected: Boolean = false

    // The realtime lookups: each gets the next id, and only the newest one runs.
    var requestCounter: Long = 0
    var lookupJob: Job? = null
    val activeLookup: MutableStateFlow<Lookup?> = MutableStateFlow(null)

    // The request of the schedule load running (loadSchedule sets it) and the changed windows queued
    // for it meanwhile (ActionCollector), merged into its snapshot when it finishes.
    var loadingParams: app.route.ScheduleRequest? = null
    val pendingWindowGroups: MutableList<app.windows.WindowGroup> = ArrayList()

    // A realtime request for the user's attention.
    val attentionRequested: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // The page's resume flag follows the payment session's state (SubscribeCoroutine2, whose
    // ActionResultHandler 1 writes Page.resumePayment from the session's shouldResume).
    init {
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch(block = SubscribeCoroutine2(this, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    }

    // A storage task of the view model's own run to its end (sessionStart's sign-out runs
    // StateStorageTask kind 3 so); the caller hands in Unit as its argument.
    suspend fun runTask(task: suspend () -> Any?, argument: Unit) {
        task()
    }

    // The start after a sign-out (sessionStart) finishes on the signed-out page.
    fun completeStartup() = profileSignedOut()

    // A load as ReloadBookingAction runs it (the active bookings, FetchAction 0): off the main thread.
    suspend fun loadSafely(load: suspend () -> Any?): Any? = withContext(Dispatchers.IO) { load() }

    // ReloadBookingAction's page with the reloaded bookings while the cart's server pricing depends
    // on them (PriceRule.isDynamic): the page is shown and the cart priced again against them.
    fun applyPriced(page: Page, rule: PriceRule) {
        stateFlow.value = page
        if (rule.isDynamic()) refreshCart()
    }

    // The schedule of [request] as the server delivers it (DeliveryContinuation re-enters it; null
    // is the page's own schedule query): the snapshot RouteRepository loads, with cached days when
    // the server can't be reached; null when the page has no schedule to query.
    suspend fun loadDelivery(request: app.route.ScheduleRequest?): Any? {
        val page = state.value
        val query = request ?: page.scheduleTarget()?.let { scheduleService.buildQuery(it, page.schedule, page.signedIn) } ?: return null
        return routeRepository.loadWithRetry(query, page.schedule.day, page.schedule.span)
    }

    // The rooms reloaded (StateRefreshContinuation, into cachedRooms): the schedule shown, whose
    // columns are rooms, loads again.
    fun onRoomsUpdated() = loadSchedule()

    // The state derived from the reloaded rooms worked out again (the first commit's
    // RefreshCheckoutState: the stored checkout and payment read back into the page), which ends
    // the refresh flag set with them.
    fun refreshDerivedState() {
        viewModelScope.launch { RefreshCheckoutState(this@BookingViewModel).refresh() }
    }

    // The e-mail typed for a prolongation's receipt, under the name SlotLoader checks and clears
    // it by (the text field's searchQuery).
    var assemblyTag: String
        get() = searchQuery
        set(value) { searchQuery = value }

    // A prolongation done (SlotLoader): the coming bookings load again and the booking [bookingId]
    // with them; with [showProgress] the page shows loading until they have.
    fun refresh(bookingId: Long?, showProgress: Boolean) {
        if (showProgress) setLoading(true)
        viewModelScope.launch {
            loadActiveBookings()
            if (showProgress) finishLoading()
        }
        bookingId?.let { loadReservation(it) }
    }

    // The booking edit form on the page, as the form's loads (SyncOrderCoroutine,
    // CartSyncCoroutine) call it.
    fun currentForm(): app.booking7.BookingForm? = currentForm

    // The page's form that waits for its quote (changed, marked as resolving), which PollLoader
    // submits once a cart load has been stored; null when none waits.
    fun pendingForm(): app.booking7.BookingForm? =
        currentForm?.takeIf { it.quote == ResolveConstants && it.draft.changedFields().isNotEmpty() }

    // The bookings' state after a move (PollLoader): the coming bookings and the booking load
    // again, as after a split; [navigate] also opens the booking's card.
    fun reloadState(bookingId: Long?, navigate: Boolean) = applySplit(bookingId, navigate)

    // The content UriRequest imports from a Uri and exports to another, through the app's resolver.
    val uriStore: transfer.UriStore by lazy { transfer.UriStore(app.contentResolver) }

    // The app's service container under the name SessionCheckJob reads it by.
    val dependencies: AppContainer get() = container

    // The deferred selection's row is stored and its lookup has ended (StateUpdateContinuation):
    // the selection is handled.
    fun commitSelection() = stateFlow.update { it.copy(selection = null) }

    // The reloads ItemLoaderContinuation (MainScreen.loadItem) starts by index and waits for:
    // each is a load the model already does, handed back as its Job.

    // The profile, where the user's settings are shown (reloadProfile), until it is no longer busy
    // (the first commit's ProfileFlowCollector tells a state that is not busy).
    fun reloadSettings(): Job? {
        reloadProfile()
        return viewModelScope.launch { passportPresenter.state.first(ProfileFlowCollector(2, null) as suspend (app.account.ProfileState) -> Boolean) }
    }

    // The places and rooms (loadCatalog; with [cachedOnly] only the stored copy), until loaded.
    fun reloadContent(cachedOnly: Boolean): Job? {
        loadCatalog(cachedOnly)
        return viewModelScope.launch { state.first { !it.catalogLoading } }
    }

    // The history from its first page again (StateUpdater with the cached page dropped).
    fun reloadHistory(): Job? {
        stateFlow.update { it.copy(historyLoading = true) }
        return viewModelScope.launch { StateUpdater(this@BookingViewModel, state.value.pastBookings, true).run(this) }
    }

    // The bookings kept on the device and, signed in, the server's coming ones (reloadBookings),
    // each as its own job.
    fun reloadJobs(): List<Job> = listOfNotNull(
        viewModelScope.launch { loadStoredBookings() },
        if (state.value.signedIn) viewModelScope.launch { loadActiveBookings() } else null,
    )

    // The invoices (billing's list; with [moreData] its next page).
    fun reloadItems(moreData: Boolean): Job? = billingPresenter.load(moreData)

    // The wallet's balance and overview (as refreshWallet), null before the catalog has loaded.
    fun reloadBalance(): Job? {
        val catalog = state.value.catalog ?: return null
        val repository = container.suggestionsLazy.value as OverviewRepository
        @Suppress("UNCHECKED_CAST")
        return walletViewModel.refresh(false) {
            repository.fetchOverview(SuspendingRequest(6, null, repository, catalog) as suspend () -> OverviewState)
        }
    }

    // The payment's status checked again (the payment manager's refresh, when it may run).
    fun reloadStatus(): Job? = paymentManager.ensureActive()

    /** A part of the page that loads again on its own, handing back the job that does it. */
    fun interface Reloadable {
        fun reload(): Job?
    }

    // The cart, priced again (refreshCart without ordering), until it is no longer loading.
    fun cart(): Reloadable = Reloadable {
        refreshCart(false)
        viewModelScope.launch { state.first { !it.cartLoading } }
    }

    // The equipment catalog in the interface language (applyProposalCoroutine, as loadCatalog
    // starts it); a failed load keeps the one shown.
    fun equipment(): Reloadable = Reloadable {
        val language = catalogLanguage()
        catalogLoadLanguage = language
        viewModelScope.launch {
            try {
                applyProposalCoroutine(this@BookingViewModel, language)
            } catch (e: EquipmentException) {
            }
        }
    }

    // The search as StateObserverTask watches it: the current search state, whose flowHolder
    // emits the draft (with its category) each time it changes.
    internal fun currentState(): app.search.SearchViewModel = searchViewModel

    // A slot picked on the home screen (BookingRowMapper's SlotSelection): its place's schedule
    // opens on the day of [time].
    fun selectSlot(time: Long, slot: app.ui2.BookingSlot) {
        openSchedule(slot.details.place.id)
        chooseScheduleDay(time)
    }

    // The room page on screen under the name the room panel (BookingState) reads it by.
    val roomPageFlow: MutableStateFlow<app.catalog.RoomPage?> get() = roomPage

    // A route that asks for its checkout to be recovered (its paymentNotice) but names a room the
    // loaded catalog no longer has (BookingState posts NotifyPaymentTask): while that route is
    // still the one shown, the recovery goes on from the room's centre, whose screen opens in its
    // place with the same request.
    fun notifyPayment(route: AppRoute, placeId: Int) {
        if (state.value.navigation.currentDestination() != route) return
        navigate(AppRoute(AppScreen.PLACE, placeID = placeId, checkoutRecovery = route.checkoutRecovery), state.value.navigation.popLastRoute())
    }

    // The schedule tab's dialog answered (ScheduleDialogListener: its first two buttons false, any
    // other true): the dialog is no longer showing, and its answer is kept for whoever asked.
    val dialogAnswer: MutableStateFlow<Boolean?> = MutableStateFlow(null)

    fun onDialogAnswer(answer: Boolean) {
        showing = false
        dialogAnswer.value = answer
    }

    // Sends [text] as the message of the support ticket being composed: the draft takes the text,
    // then the ticket goes as submit() sends it.
    fun submit(text: String) {
        supportViewModel.updateText(text)
        submit()
    }

    // A checkout of [checkout]'s selection (StateCoroutine kind 3): its slot becomes the one the
    // checkout quotes, as startCheckout makes the schedule's pick.
    fun dispatch(checkout: Checkout) {
        stateFlow.update { it.copy(attempt = checkout.selection) }
    }

    // What [request] gives (ErrorDialogStateUpdater's add to the cart), or [fallback] when it fails
    // with an IOException or an IllegalArgumentException (a stored cart that doesn't read): the
    // first commit's SafeInvoke.
    suspend fun <T> resultOrNull(request: suspend () -> T, fallback: T?): T? = SafeInvoke<T?>(request, fallback)()

    // A schedule reload asked for while a load runs (AccountSyncCoroutine then loads again, dropping
    // the queued window groups); nothing sets it yet.
    var reloadPending: Boolean = false

    // The schedule's reload counter (ScheduleClickListener kind 1 bumps it while the page has a
    // selection): each new value loads the shown schedule again.
    val reloadCounter: MutableStateFlow<Int> = MutableStateFlow(0)

    init {
        viewModelScope.launch { reloadCounter.drop(1).collect { reloadSchedule() } }
    }

    // Leaves the favourites' schedule filter (ScheduleClickListener kind 3, before going back): the
    // room focused and the time picked among the favourite rooms are dropped.
    fun exitFavorites() = updateSchedule { it.copy(focusedRoomID = null, picked = null, linkedPick = false) }

    // The schedule's options (ScheduleClickListener kind 10): the schedule hub with the schedule's
    // other choices.
    fun showOptions() = navigate(AppRoute(AppScreen.SCHEDULE_HUB), false)

    // The schedule's cart buttons (ScheduleClickListener kinds 11 and 12): the pick (Page.attempt)
    // goes into the cart through [handler], as the checkout's add-to-cart does; no pick, no launch.
    fun launch(handler: RefreshStateHandler): Job? {
        val page = state.value
        val pick = page.attempt ?: return null
        stateFlow.update { it.copy(bookingToast = null, cartLoading = true) }
        return launch(null, null) { handler(page, pick) }
    }

    // The schedule's checkout with an empty cart (ScheduleClickListener kind 11): [coroutine]
    // (StateCoroutine kind 3) takes the pick (Page.attempt) to checkout; no pick, no launch.
    fun launch(coroutine: StateCoroutine): Job? {
        val page = state.value
        val pick = page.attempt ?: return null
        return launch(null, null) { coroutine(page, pick) }
    }

    // The guests chosen in the schedule's guests menu (MenuItemSelectListener): the draft's persons.
    fun selectPersons(persons: Int) = updateSchedule { it.copy(persons = persons) }

    // Serializes the promo-code lookups (ResolveSourceCoroutine) so concurrent calls never interleave.
    val mutex = kotlinx.coroutines.sync.Mutex()

    // The promo code the user typed, as its lookup resolved it (ResolveSourceCoroutine); null clears it.
    fun setSession(session: app.auth2.AuthSession?) {
        mutableState.update { it.copy(authSession = session) }
    }

    // The quote of a slot picked in the slots sheet, asked as SlotSelectionUpdater asks it (none
    // while [snapshot] has a price label of its own): the resource id of the failure message when
    // the server refuses the slot, null otherwise (SlotSelectionUpdate).
    suspend fun fetchSlotQuote(selection: Selection, snapshot: Page): Int? {
        if (resolveSlotPrice(selection, snapshot) != null) return null
        val outcome = container.current().quoteService.value.quote(selection.toTimeSlot())
        return if (outcome is app.route.Failed) place.psycho.prototype.R.string.slot_quote_failed else null
    }

    // The slots sheet (SlotSelectionUpdate dismisses it when the slot's quote fails).
    fun slotsDialog(): SlotsDialog = SlotsDialog(this)

    // A slot from the slots sheet went into the cart (SlotSelectionUpdate): the cart is read
    // again and priced, as refreshCart does.
    fun onCartUpdated() = refreshCart()

    // The checkout restored after a reload (RefreshCheckoutState).
    /** The persisted checkout: the stored payment snapshot and the signed-in account. */
    val persistence: CheckoutPersistence get() = CheckoutPersistence(this)

    /** The payment session manager, as RefreshCheckoutState reaches it. */
    fun paymentSessions(): PaymentSessionManager = paymentManager

    /** The payment's status polled again: the manager is ready and its refresh job runs. */
    fun startPaymentPolling() {
        paymentManager.ready = true
        paymentManager.ensureActive()
    }

    /** The pending payment dropped: the stored order the server has not taken and the page's attempt. */
    fun clearPendingPayment() {
        stateFlow.update { it.copy(serverOrder = null, paymentId = null, paymentProcessed = false) }
        viewModelScope.launch(Dispatchers.IO) { container.preferenceStore.edit { remove("pending_server_order") } }
    }

    /** The bookings and last payment status kept on the device, and the coming ones, shown again. */
    fun refreshSummary() = reloadBookings()

    /** The cart screen's cart read again from the store, unpriced (refreshCart). */
    fun resetCart() = refreshCart()

    /** The cancellation of booking [bookingId] (null: the route's) shown again from its preview. */
    fun showCancellation(bookingId: Long?) {
        if (bookingId != null) navigate(AppRoute(AppScreen.CANCELLATION, serverBookingID = bookingId), false)
        cancelStep(false)
    }

    /** The split of booking [bookingId] (null: the route's) loaded again. */
    fun showSplit(bookingId: Long?) {
        (bookingId ?: state.value.navigation.currentDestination().serverBookingID)?.let { loadSplit(it) }
    }

    /** The move form of booking [bookingId] (null: the route's) loaded again. */
    fun showMove(bookingId: Long?) {
        (bookingId ?: state.value.navigation.currentDestination().serverBookingID)?.let { openMoveForm(it) }
    }

    /** A flowScreens screen resumed: [link] opened, or with null the pending link loaded again. */
    fun handleFlowScreen(link: app.navigation.BookingCodeLink?) {
        if (link != null) openBookingLink(link) else reloadBookingLink()
    }

    // A link that came in before the page could take it, and a bank's return link waiting for the
    // payment (RefreshCheckoutState handles each once, then clears it).
    var pendingDeepLink: String? = null
    var pendingBankUrl: String? = null

    /** The screen an app link names (DeepLinkParser.parseScreen over its path), opened. */
    fun openDeepLink(link: String) {
        val screen = NavigationLinks.parseScreen(android.net.Uri.parse(link).pathSegments.orEmpty()) ?: return
        navigate(AppRoute(screen), false)
    }

    /** Back from the bank's page: the payment's status is fetched again. */
    fun handleBankReturn(url: String) {
        paymentManager.ensureActive()
    }

    /** The page's payment status brought in line with the payment session, when there is one. */
    fun reconcileState() {
        val view = paymentManager.stateReader.value
        if (view.session != null) showPaymentState(view)
    }

    /** The login screen opened. */
    fun goToLogin() = openLogin()

    /** [page] shown: the screen is asked to draw the page again. */
    fun renderPage(page: Page) = refreshSignal.send()

    /** The reload done: the page no longer shows refreshing. */
    fun finishRefresh() = stateFlow.update { it.copy(refreshing = false) }

    /** The JSON format the saved checkout entries are read with. */
    val json: kotlinx.serialization.json.Json get() = kotlinx.serialization.json.Json

    // The pay-time recheck of a checkout (CheckoutStateUpdater).
    /** The job of a rebooking being rechecked; cancelled when the recheck finds it changed. */
    var rebookingJob: Job? = null

    /**
     * The rebooking of [page]'s cart as [penalty] (its review) prices it: the cart's lines as one
     * order, the way orderCart orders them; null without a priced, non-empty cart.
     */
    fun buildRebooking(page: Page, penalty: PriceRule): Availability? {
        val items = page.cart?.items.orEmpty()
        val total = (penalty as? PricedState)?.review?.receipt?.total?.kopecks ?: return null
        val selections = items.map { Selection.fromSlot(it.selection) }
        if (selections.isEmpty()) return null
        return Availability(
            selections.first(), total, selections.drop(1), items.map { it.id.toString() },
            items.withIndex().mapNotNull { (i, line) -> line.carPlate?.let { i.toLong() to it } }.toMap(),
            items.withIndex().associate { (i, line) -> i.toLong() to line.equipment.map(ItemMapper::fromRecord) },
        )
    }

    /** The rebooking dropped, as the page left checkout: its job cancelled and no availability kept. */
    fun closeRebooking() {
        rebookingJob?.cancel()
        clearRebooking()
    }

    /** The rebooking's availability dropped (it no longer matches the cart). */
    fun clearRebooking() {
        availability.value = null
    }

    /** A new availability kept in place of the one the checkout asked for (emitAvailability). */
    fun updateAvailability(quoted: Availability) = emitAvailability(quoted)

    /**
     * The recheck passed: the order is made as checkout's button makes it, the cart's lines for a
     * rebooking (orderCart), the checkout's slot otherwise (orderCheckout); the page stops refreshing.
     */
    fun finish(config: Availability, page: Page, forceUpdate: Boolean) {
        finishRefresh()
        if (config.changedItems.isNotEmpty()) page.cart?.let { orderCart(it) } else orderCheckout()
    }

    /** The slot's price is wrong: its quote and label are dropped, so it is priced again. */
    fun onPriceError() = stateFlow.update { it.copy(slotPrice = null, slotPriceLabel = null) }

    /** The forced recheck failed: the checkout screen is left for the one under it. */
    fun onCheckoutError() {
        if (state.value.routeType == AppScreen.CHECKOUT) navigateBack()
    }

    // An allowed NavAction (SyncContinuation, once the booking is loaded): to the request's route.
    fun navigate(action: navigation.NavAction, request: navigation.NavRequest) = navigate(request.route, request.replaceBackStack)

    // The refresh and load work SnapshotCollector kind 0 cancels before it reloads, and the lock
    // its locked loads run under (the container's syncLock).
    var refreshJob: Job? = null
    var loadJob: Job? = null
    val syncMutex: kotlinx.coroutines.sync.Mutex get() = container.syncLock

    // The reload SnapshotCollector kind 0 runs last: the catalog reload.
    fun reload(refresh: Boolean): Job = reload()

    // The container's sync module loads the search's results through this view model's search
    // controller (SnapshotCollector's collectWithLock).
    init { container.resultLoader = lazy { searchViewModel } }

    // The catalogue's open places, as the home screen's places list shows them (StopStateRenderer).
    val places: StateFlow<List<app.geo.Place>> by lazy {
        state.map { it.catalog?.openPlaces ?: emptyList() }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }

    // The page's favourites, as ServiceStartTask pairs them with the binding snapshot.
    val favoriteHolder: kotlinx.coroutines.flow.Flow<FavoritesPanel> get() = state.map { it.favorites }

    // CART_REPEAT's add: the checked proposal's open repeats go into the stored cart through the
    // first commit's NetworkRequest kind 1 (AddVisitor over the cart line loader); its summary is
    // the cart-repeat state's and the page's cart is the new one. A cart changed since the check
    // (Skipped) has the rule checked again.
    fun addCartRepeat() {
        val repeat = state.value.cartRepeat
        val proposal = repeat.proposal ?: return
        if (repeat.adding || repeat.checking) return
        stateFlow.update { it.copy(cartRepeat = repeat.copy(adding = true, done = null)) }
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { NetworkRequest(1, this@BookingViewModel, proposal).invokeSuspend() }
            stateFlow.update { page ->
                if (result !is app.cart3.AddSummary) page.copy(cartRepeat = CartRepeatState(repeat.rule))
                else page.copy(cart = result.cart, cartRepeat = page.cartRepeat.copy(adding = false, proposal = null, done = result))
            }
        }
    }

    // The realtime feed's resync request as ActionCollector names it: syncNow.
    fun resync() = syncNow()

    // A booking's link, as its calendar event carries it (the booking card's and the paid summary's).
    fun bookingLink(id: Long): String = "https://booking.example/user/reservation/$id"
}

typealias AppViewModel = BookingViewModel

// The page as the slots sheet captured it when a slot was picked (SlotSelectionUpdate).
typealias SlotsDialogSnapshot = Page

// The schedule-time sheet is a presented route, so dismissing it closes that route.
class SlotsDialog(private val viewModel: BookingViewModel) {
    fun dismiss() = viewModel.closeDialog()
}

// The saved state's reads and writes under the names ResultCallback calls them.
fun SavedStateHandle.read(key: String): Any? = get<Any?>(key)
fun SavedStateHandle.write(value: Any?, key: String) = set(key, value)
