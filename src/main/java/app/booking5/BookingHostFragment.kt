/*
 * The main fragment that MainActivity puts in its fragment container. It shares the activity's
 * BookingViewModel, holds the root view the screens are bound into, and keeps the callbacks that
 * the state fan-out hands the current Page to. Callers also name it AccountFragment, MainFragment,
 * PrototypeFragment and MainScreen.
 */
package app.booking5

import kotlin.jvm.internal.Ref
import app.geo.Place
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import kotlinx.coroutines.flow.update
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.widget.LinearLayout
import app.billing2.ReceiptItem
import app.databinding.CheckoutPanelBinding
import app.formatting.FavoritesFormatter
import app.ui.format.UiFormat
import app.ui2.MapPanel
import app.update.ViewUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.activity.ComponentActivity
import app.support.ComplaintType
import app.navigation.AppRoute
import app.navigation.AppScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlin.jvm.internal.popLastRoute
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import lists.ScheduleTimeline
import app.search.presentation
import support.loadPage
import support.ChatLoadTask

class BookingHostFragment : Fragment(), app.fragment.SelectionCallback {

    // The activity's instance, so the activity and the fragment see the same state. Callers
    // reach it as the property and as getViewModel() and viewModel(), Java as getViewModel().
    @get:JvmName("viewModelProperty")
    val viewModel: BookingViewModel by activityViewModels()

    val appViewModel: BookingViewModel get() = viewModel

    fun getViewModel(): BookingViewModel = viewModel

    fun viewModel(): BookingViewModel = viewModel

    fun bookingViewModel(): BookingViewModel = viewModel

    // The model the host's panels are driven by (ClickDispatcher code 1 hides its sheet).
    fun hostModel(): BookingViewModel = viewModel

    // Set by the screen on show; the state fan-out hands it the current Page.
    var stateListener: ((Page) -> Unit)? = null

    // The route the shown screen was bound for, set with stateListener: the state fan-out calls
    // the listener only while the page's route is still this one.
    var currentRequest: AppRoute? = null

    // The shown screen's listener under the name the tickers and EventQueue 17 rerun it by.
    var pendingAction: ((Page) -> Unit)?
        get() = stateListener
        set(value) { stateListener = value }

    val hostActivity: ComponentActivity get() = requireActivity()

    // The ticket kind the tickets screen lists: the one the current route names, complaints when
    // it names none.
    val ticketKind: ComplaintType
        get() = viewModel.state.value.navigation.currentDestination().ticketKind
            ?.let { name -> ComplaintType.entries.firstOrNull { it.name == name } }
            ?: ComplaintType.COMPLAINT

    // The running search; a new search draft cancels it first.
    var searchJob: Job? = null

    // The complaint type chosen on the ticket screen, stored before pendingAction reruns.
    var complaintType: ComplaintType? = null

    // The account screen's calendar subscription item: its screen on the current tab's stack.
    fun openCalendarSubscription() = viewModel.navigate(AppRoute(AppScreen.CALENDAR_SUBSCRIPTION), false)

    // The favourites schedule's timeline while the favourites screen shows one; null otherwise.
    var timeline: ScheduleTimeline? = null

    // The launchers' results go to ResultCallback, the branch its kind picks; its result is cast
    // there to what the launcher's contract gives.
    @Suppress("UNCHECKED_CAST")
    private fun <O> resultCallback(kind: Int) = ResultCallback(this, kind) as androidx.activity.result.ActivityResultCallback<O>

    // The calendar export's save dialog (ActionDispatcher 15 launches it with the file name): the
    // chosen document gets the iCalendar text saved under "pendingCalendarFile" (ResultCallback 9).
    val exportCalendar: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.CreateDocument("text/calendar"), resultCallback(9))
    // The receipt PDF's save dialog (ReceiverActionReference 23 launches it after storing the
    // export's file name under "pendingReceiptPDF"): the chosen document gets a copy of that file
    // from the receipt exports' folder (ResultCallback's receipt branch).
    val saveReceiptLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.CreateDocument("application/pdf"), resultCallback(8))

    // The account screen's refresh and retry (ActionRef kinds 0, 6 and 7; the calendar
    // subscription's retry): while signed in, the profile, the catalog and the calendar
    // subscription load again and true is returned; signed out, nothing loads.
    fun canRefreshAccountContent(): Boolean {
        val model = viewModel
        if (!model.state.value.signedIn) return false
        model.passportPresenter.load()
        model.loadCatalog(false)
        model.loadCalendarSubscription()
        return true
    }

    // The same link opening, as the renderers call it on the fragment.
    fun openDraleVel(link: app.booking3.TitledLink) = openDraleVel(this, link)

    // The map screen's panel while it is shown; it is laid out around the window's insets.
    var mapOverlay: MapPanel? = null

    /** Lists quote or receipt lines in the checkout panel: one row per line, its amount at the end. */
    fun showBookingItems(binding: CheckoutPanelBinding, items: List<ReceiptItem>) {
        val container = binding.items
        container.removeAllViews()
        container.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        for (line in items) {
            val row = LinearLayout(container.context)
            row.orientation = LinearLayout.HORIZONTAL
            row.addView(ViewUtils.textView(container.context, line.name, 15f), LinearLayout.LayoutParams(0, -2, 1f))
            row.addView(ViewUtils.textView(container.context, UiFormat.formatAmount(line.moneyTotal), 15f))
            ViewUtils.addWithTopMargin(container, row, 8)
        }
    }

    /** Shows a booking's entry code in the PIN form's body, large and readable as digits. */
    fun showTicket(binding: CheckoutPanelBinding, ticket: String) {
        binding.body.visibility = View.VISIBLE
        binding.body.text = ticket
        binding.body.textSize = 34f
        binding.body.contentDescription = ticket.toCharArray().joinToString(" ")
    }

    // The home screen that the fragment's view shows.
    var homeScreen: app.ui2.HomeScreen? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(place.psycho.prototype.R.layout.home_screen, container, false)
        val binding = app.ui.binding.ContactsSection(
            view.requireViewById<LinearLayout>(place.psycho.prototype.R.id.homeRoot),
            view.requireViewById<android.widget.ImageView>(place.psycho.prototype.R.id.homeHeroImage),
            view.requireViewById<android.widget.Button>(place.psycho.prototype.R.id.homePlaces),
            view.requireViewById<LinearLayout>(place.psycho.prototype.R.id.homeBenefits),
            view.requireViewById<LinearLayout>(place.psycho.prototype.R.id.homeExtra),
            view.requireViewById<FrameLayout>(place.psycho.prototype.R.id.homeCategories),
            view.requireViewById<FrameLayout>(place.psycho.prototype.R.id.homeHero),
            view.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.homeHeading),
            view.requireViewById<android.widget.Button>(place.psycho.prototype.R.id.homeSearch),
            view.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.homeNote),
        )
        homeScreen = app.ui2.HomeScreen(binding, viewModel, viewModel.images, viewLifecycleOwner.lifecycleScope)
        homeRenderer = homeRenderer(view, homeScreen!!)
        homeView = view
        val frame = FrameLayout(requireContext()).also { it.addView(view) }
        content = frame
        tabBar = place.psycho.prototype.frameworks.ui.app.RootTabBar(requireContext(), viewModel)
        return LinearLayout(requireContext()).also {
            it.orientation = LinearLayout.VERTICAL
            it.addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            it.addView(FrameLayout(requireContext()).also { visit -> paidVisitFrame = visit })
            it.addView(tabBar)
        }
    }

    // The home view, and the page of the route shown instead of it (route_page), in the content
    // frame above the bar of root tabs.
    private var homeView: View? = null
    private var routePage: View? = null
    private var content: FrameLayout? = null
    internal var tabBar: place.psycho.prototype.frameworks.ui.app.RootTabBar? = null

    // Back goes back along the route (BookingViewModel.navigateBack); on home's root it leaves the app.
    internal val backCallback = object : androidx.activity.OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = viewModel.close()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The places and rooms the screens show: the stored copy, or the server's; again in the
        // interface language when it was switched since the last load.
        if (viewModel.state.value.catalog == null || viewModel.catalogLoadLanguage != viewModel.catalogLanguage()) viewModel.loadCatalog(false)
        // The home facts of the interface language (ScheduleSyncCoroutine).
        viewLifecycleOwner.lifecycleScope.launch { ScheduleSyncCoroutine(viewModel, BookingViewModel.selectedEquipment()).invoke(this) }
        // The home screen's stories.
        watchStories(view)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        // The screen's jobs and the state fan-out, per start of the view (the first commit's
        // LifecycleScreenLauncher: ScreenSetupJob, ScreenStateCollector for each page).
        viewLifecycleOwner.lifecycleScope.launch {
            val formatter = app.booking2.BookingTextFormatter(requireContext(), 0)
            val mapper = app.booking2.TicketUiMapper(requireContext())
            val frame = content ?: return@launch
            LifecycleScreenLauncher(
                viewModel.tempFiles, viewModel.tempFiles, mapper, mapper, formatter, formatter, formatter, formatter, formatter, formatter,
                null, null, this@BookingHostFragment, null, frame, paidVisitFrame ?: return@launch, Ref.ObjectRef<Any?>(), Ref.ObjectRef<Any?>(), Ref.ObjectRef<Any?>(), Ref.ObjectRef<Any?>(),
                requireActivity() as place.psycho.prototype.MainActivity, requireActivity().application as place.psycho.prototype.PrototypeApp,
            ).run()
        }
    }

    /**
     * Shows the current route: home is the home screen; any other route gets a route page whose
     * presenter renders each page into it (FunctionReferenceDispatcher kind 18): its title,
     * texts, photos, route line and the menu of links to the screens it leads to.
     */
    fun showScreen(screen: AppScreen) {
        val root = content ?: return
        val route = viewModel.state.value.navigation.currentDestination()
        currentRequest = route
        // The schedule-time sheet opens over the schedule, which stays shown under it.
        if (screen == AppScreen.SCHEDULE_TIME) return showScheduleTime()
        if (screen == AppScreen.DAY_CALENDAR) return showDayCalendar()
        routePage?.let { root.removeView(it) }
        routePage = null
        stateListener = null
        screenJob?.cancel()
        homeView?.visibility = if (screen == AppScreen.HOME) View.VISIBLE else View.GONE
        if (screen == AppScreen.HOME) return run { stateListener = homeRenderer }
        app.wallet.WalletSection.entries.firstOrNull { it.name == screen.name }?.let { return showWallet(root, it) }
        if (screen == AppScreen.KEYS) return showKeys(root)
        // The new key's dialog opens over the keys from ScreenSetupJob (ObserveCartAction, ScreenEventHandler 9).
        if (screen == AppScreen.NEW_KEY) return showKeys(root)
        if (screen == AppScreen.WALLET_TOP_UP) return showTopUp(root)
        if (screen == AppScreen.INVITE) return showInvite(root)
        if (screen == AppScreen.INVITE_QR) return showInviteQr(root)
        if (screen == AppScreen.RECEIPTS) return showBillingList(root, true)
        if (screen == AppScreen.INVOICES) return showBillingList(root, false)
        if (screen == AppScreen.RECEIPT) return showReceipt(root)
        if (screen == AppScreen.SEARCH || screen == AppScreen.SEARCH_CATEGORY) return showSearch(root, route)
        if (screen == AppScreen.CHECKOUT) return showCheckout(root)
        if (screen == AppScreen.PAYMENT) return showPayment(root)
        if (screen == AppScreen.SCHEDULE_HUB) return showScheduleHub(root)
        if (screen == AppScreen.REVIEWS) return showReviews(root, route)
        if (screen == AppScreen.OWN_REVIEW) return showOwnReview(root, route)
        if (screen == AppScreen.MAPS_CHOOSER) return showMapsChooser(route)
        if (screen == AppScreen.PLACES_MAP) return showPlacesMap(root, route)
        if (screen == AppScreen.HELP || screen == AppScreen.REPORT) return showHelp(root, screen == AppScreen.REPORT)
        if (screen == AppScreen.SUPPORT_CHAT) return showChat(root)
        if (screen == AppScreen.TICKETS) return showTickets(root)
        if (screen == AppScreen.RESERVATION) return showReservation(root, route)
        if (screen == AppScreen.RESERVATIONS || screen == AppScreen.PAST_RESERVATIONS || screen == AppScreen.CANCELED_RESERVATIONS) return showBookings(root, screen)
        if (screen == AppScreen.FILTERS) return showSearch(root, route) { openSearchDialog(it, screen) { it.startLoading(null) } }
        if (screen == AppScreen.METRO || screen == AppScreen.METRO_SCHEME) return showSearch(root, route) { openSearchDialog(it, screen) { app.map.SearchClickHandler(it, 2)(null); (it.dialogState as app.ui2.SelectionDialog).attachScheme(if (screen == AppScreen.METRO) app.ui2.DisplayMode.LIST else app.ui2.DisplayMode.SCHEME) } }
        if (screen == AppScreen.MOVE) return showMove(root, route)
        if (screen == AppScreen.CANCELLATION) return showCancellation(root)
        if (screen == AppScreen.MONTH_SUMMARY) return showMonthSummary(root)
        if (screen == AppScreen.CALENDAR_SUBSCRIPTION) return showCalendarSubscription(root)
        if (screen == AppScreen.TICKET) return showTicket(root, route)
        if (screen == AppScreen.NEW_TICKET) return showNewTicket(root, route)
        if (screen == AppScreen.ROOM_PROBLEM) return showRoomProblem(root, route)
        if (screen == AppScreen.SEARCH_NAME) return showSearchName(root)
        if (screen == AppScreen.CATEGORIES) return showCategories(root)
        if (screen == AppScreen.SEARCH_MAP) return showSearchMap(root)
        if (screen == AppScreen.CART) return showCart(root)
        if (screen == AppScreen.FAVORITES_SCHEDULE) return showSchedule(root, route)
        if (screen == AppScreen.SEARCH_WISH) return showSearchWish(root)
        if (screen == AppScreen.PRICE_DETAILS) return showPriceDetails(root)
        if (screen == AppScreen.PROLONG || screen == AppScreen.PROLONG_BACK) return showProlong(root, route, screen == AppScreen.PROLONG)
        if (screen == AppScreen.SPLIT) return showSplit(root, route)
        if (screen == AppScreen.REPEAT) return showRepeat(root, route)
        if (screen == AppScreen.CART_REPEAT) return showCartRepeat(root, route)
        if (screen == AppScreen.ROOM_PROLONGATION) return showRoomProlongation(root, route)
        if (screen == AppScreen.LOGIN || screen == AppScreen.SIGN_IN_CALL) return showSignIn(root)
        if (screen in CHECKOUT_FORMS) return showCheckoutPanel(root, screen)
        if (screen == AppScreen.FAVORITES) return showFavorites(root)
        if (screen == AppScreen.MORE) return showMore(root)
        if (screen == AppScreen.DELETE_ACCOUNT) return showAccountDeletion(root)
        if (screen == AppScreen.PROFILE) return showProfile(root)
        if (screen == AppScreen.REGISTRATION) return showRegistration(root)
        if (screen == AppScreen.VERIFICATION) return showVerification(root)
        with(app.coroutine.AppUtils) { screen.getLegalDocumentType() }?.let { return showInfoPage(root, screen, it) }
        if (screen in SCHEDULE_SCREENS) return showSchedule(root, route)
        val page = layoutInflater.inflate(place.psycho.prototype.R.layout.route_page, root, false)
        val header = page.requireViewById<FrameLayout>(place.psycho.prototype.R.id.routePageHeader)
        val toolbar = app.ui.binding.ToolbarPanelBinding(
            page as android.widget.ScrollView,
            header,
            page.requireViewById(place.psycho.prototype.R.id.routePageNext),
            page.requireViewById(place.psycho.prototype.R.id.routePagePhoto),
            page.requireViewById(place.psycho.prototype.R.id.routePagePrevious),
            page.requireViewById(place.psycho.prototype.R.id.routePageContent),
            page.requireViewById(place.psycho.prototype.R.id.routePageTitle),
            app.ui.binding.ControlPanelBinding.bind(layoutInflater.inflate(place.psycho.prototype.R.layout.control_panel_content, header, false).also { header.addView(it) }),
            page.requireViewById(place.psycho.prototype.R.id.routePageClose),
            page.requireViewById(place.psycho.prototype.R.id.routePageSubtitle),
            page.requireViewById(place.psycho.prototype.R.id.routePageFooter),
            page.requireViewById(place.psycho.prototype.R.id.routePageFooterText),
            page.requireViewById(place.psycho.prototype.R.id.routePageCounter),
        )
        val rows = app.update.PhotoRowBinding(
            page,
            toolbar.titleText,
            toolbar.subtitleText,
            page.requireViewById(place.psycho.prototype.R.id.routePageMessage),
            page.requireViewById(place.psycho.prototype.R.id.routePageProgress),
            page.requireViewById(place.psycho.prototype.R.id.routePagePhotos),
            page.requireViewById(place.psycho.prototype.R.id.routePageFavorite),
            page.requireViewById(place.psycho.prototype.R.id.routePagePager),
            page.requireViewById(place.psycho.prototype.R.id.routePageRoute),
            page.requireViewById(place.psycho.prototype.R.id.routePageActions),
            page.requireViewById(place.psycho.prototype.R.id.routePageMenu),
        )
        toolbar.closeButton.setOnClickListener { viewModel.close() }
        val presenter = app.update.PhotoRowPresenter(
            toolbar, route, viewModel, viewModel.images, viewLifecycleOwner.lifecycleScope,
            app.booking2.FunctionReferenceDispatcher(app.booking6.MapLauncher(requireContext())), rows,
        )
        val render = app.booking2.FunctionReferenceDispatcher(presenter)
        val sections = if (screen == AppScreen.PLACES) placeSections(toolbar.contentLayout, rows.menu) else null
        if (screen == AppScreen.GALLERY) galleryViewer(toolbar.imageView, presenter)
        val roomPanel = if (screen == AppScreen.ROOM) roomPanel(toolbar.contentLayout, rows.menu) else null
        val placePanel = if (screen == AppScreen.PLACE) placePanel(toolbar.contentLayout, rows.menu, route) else null
        // The route line stands for the way in's maps chooser link, which the page leaves out
        // while the route shows: a tap on it opens the chooser for the route's place.
        presenter.routeView.onOpen = { viewModel.navigate(AppRoute(AppScreen.MAPS_CHOOSER, placeID = route.placeID, roomID = route.roomID), false) }
        showPanel(root, page) { current ->
            render(current)
            sections?.invoke(current)
            roomPanel?.invoke(current)
            placePanel?.invoke(current)
        }
    }

    /**
     * The room's detail panel on the room page, above its menu: the first commit's BookingState
     * draws each page into it (the room page that loadSelections loads, the room's reviews, its
     * price card and neighbours). A neighbour opens its room, the booking button the room's
     * schedule, the place line its centre, the reviews their screen and the own-review action its
     * form; the gallery keeps its photo per room in the saved state.
     */
    private fun roomPanel(content: LinearLayout, menu: View): BookingState {
        val column = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val frame = FrameLayout(requireContext())
        column.addView(frame, LinearLayout.LayoutParams(-1, -2))
        content.addView(column, content.indexOfChild(menu), LinearLayout.LayoutParams(-1, -2))
        val binding = app.ui.binding.RoomDetailBinding2.inflate(layoutInflater, frame)
        val roomRef = kotlin.jvm.internal.Ref.ObjectRef<app.geo.Room?>()
        val actions = app.ui2.ProductDetailPanel.Actions(
            { id -> viewModel.openRoom(id) },
            { roomRef.element?.let { viewModel.showRoom(it.id) } },
            { roomRef.element?.let { viewModel.navigate(AppRoute(AppScreen.PLACE, placeID = it.placeId), false) } },
        )
        actions.onShowAll = { roomRef.element?.let { viewModel.navigate(AppRoute(AppScreen.REVIEWS, roomID = it.id), false) } }
        actions.onOwnAction = { roomRef.element?.let { viewModel.openOwnReview(it.id) } }
        val panel = app.ui2.ProductDetailPanel(column, actions, binding)
        panel.photoController = app.ui2.GalleryOverlay(
            binding.photoFrame, viewModel.images, viewLifecycleOwner.lifecycleScope,
            { index -> roomRef.element?.let { viewModel.savedState["roomGallery.${it.id}"] = index } },
        )
        binding.bookButton.setOnClickListener(app.ui2.ActionClickListener(panel, 3))
        binding.closeButton.setOnClickListener(app.ui2.ActionClickListener(panel, 0))
        binding.reviewButton.setOnClickListener(app.ui2.ActionClickListener(panel, 2))
        return BookingState(roomRef, binding.rootFrame, this, app.model.ReviewModelMapper(requireContext()), panel, header.HeaderBinding(requireContext()))
    }

    /**
     * The schedule of a room, a centre or the favourite rooms: the first commit's
     * ScheduleTabController on the schedule layout, kept as scheduleSection for the minute ticker.
     */
    private fun showSchedule(root: FrameLayout, route: AppRoute) {
        val item: app.route.FavoriteSource = route.roomID?.let { app.route.Room(it) } ?: route.placeID?.let { app.route.Center(it) } ?: viewModel.state.value.scheduleTarget() ?: return
        val page = viewModel.state.value
        // The binding puts the schedule into the content frame itself.
        val binding = app.ui.binding.ScheduleLayoutBinding.inflate(layoutInflater, root)
        routePage = binding.root
        val section = app.calendar.ScheduleTabController(binding, viewModel, this, page.navigation.tab, item)
        scheduleSection = section
        // While the screen shows, each change of the shown schedule, the draft or the catalogue
        // (the places' hours) draws the schedule again.
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            // PollingTask refreshes (or loads anew) this schedule every 15 s while it shows.
            launch { pollingTask(item) }
            try {
                viewModel.state
                    .distinctUntilChanged { a, b -> a.roomSchedule == b.roomSchedule && a.schedule == b.schedule && a.isScheduleUpdating == b.isScheduleUpdating && a.catalog === b.catalog }
                    .collect { section.render(it) }
            } finally { if (scheduleSection === section) scheduleSection = null }
        }
    }

    // The schedule-time sheet (RoomDayPickerFragment binds itself from the pages); closing it goes
    // back to the screen under it.
    private fun showScheduleTime() {
        if (childFragmentManager.findFragmentByTag("scheduleTime") != null) return
        val sheet = app.calendar.RoomDayPickerFragment()
        sheet.lifecycle.addObserver(androidx.lifecycle.LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY &&
                viewModel.state.value.routeType == AppScreen.SCHEDULE_TIME) viewModel.navigateBack()
        })
        sheet.show(childFragmentManager, "scheduleTime")
    }

    // The schedule's picker buttons: confirming books the pick, cancelling goes back.
    override fun onOk() = viewModel.showAddBooking()

    override fun onCancel() = viewModel.navigateBack()

    // Shows a screen's view in the content frame, with the listener that draws each page into it.
    private fun showPanel(root: FrameLayout, panel: View, listener: (Page) -> Unit) {
        root.addView(panel)
        routePage = panel
        stateListener = listener
    }

    /**
     * The places page's sectioned list of centres above its menu: PageBinder kind 8 fills it from
     * each page (recent place, category sections, room counts); a centre's row opens its page.
     */
    private fun placeSections(content: LinearLayout, menu: View, open: (Any?) -> Any? = EventQueue(this, 11)): PageBinder {
        val list = layoutInflater.inflate(place.psycho.prototype.R.layout.place_list, content, false)
        content.addView(list, content.indexOfChild(menu))
        val adapter = app.billing.list.DetailAdapter(EventDispatcher { row ->
            (row as app.rows.SectionRow).centerId?.let { open(it) }
        })
        list.requireViewById<androidx.recyclerview.widget.RecyclerView>(place.psycho.prototype.R.id.placeListRows).also {
            it.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        val status = app.widgets.StatusBinding(
            list,
            list.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.placeListMessage),
            list.requireViewById<android.widget.Button>(place.psycho.prototype.R.id.placeListLoading),
        )
        return PageBinder(app.panels.ListPanel(requireContext(), status, adapter), this, app.format.TextResources(requireContext()), 8)
    }

    /**
     * The sign-out, checkout, payment, PIN and diagnostics forms: the checkout panel, which the
     * first commit's StateBinder kind 3 fills from each page for the form shown.
     */
    private fun showCheckoutPanel(root: FrameLayout, form: AppScreen) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.checkout_panel, root, false) as LinearLayout
        val binding = CheckoutPanelBinding(
            panel,
            panel.requireViewById(place.psycho.prototype.R.id.checkoutTitle),
            panel.requireViewById(place.psycho.prototype.R.id.checkoutBody),
            panel.requireViewById(place.psycho.prototype.R.id.checkoutStatus),
            panel.requireViewById(place.psycho.prototype.R.id.checkoutCaption),
            panel.requireViewById(place.psycho.prototype.R.id.checkoutDetail),
            panel.requireViewById(place.psycho.prototype.R.id.checkoutItems),
            panel.requireViewById(place.psycho.prototype.R.id.checkoutPrimary),
            panel.requireViewById(place.psycho.prototype.R.id.checkoutSecondary),
        )
        val render = app.persistence.StateBinder(binding, root, form, this, 3)
        showPanel(root, panel) { page -> render(page) }
    }

    /**
     * The favourites tab: the saved rooms of the catalog with their centres and hearts, which the
     * first commit's StateBinder kind 4 fills from each page; a row opens its room, a heart
     * toggles it, retry and a pull reload the catalog.
     */
    private fun showFavorites(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.favorites_list, root, false) as FrameLayout
        val binding = app.databinding.ListPanelBinding(
            panel,
            panel.requireViewById(place.psycho.prototype.R.id.favoritesOverlay),
            panel.requireViewById(place.psycho.prototype.R.id.favoritesSignIn),
            panel.requireViewById(place.psycho.prototype.R.id.favoritesSignInIcon),
            panel.requireViewById(place.psycho.prototype.R.id.favoritesMessage),
            panel.requireViewById(place.psycho.prototype.R.id.favoritesDetails),
            panel.requireViewById(place.psycho.prototype.R.id.favoritesRetry),
            panel.requireViewById(place.psycho.prototype.R.id.favoritesRefresh),
            panel.requireViewById(place.psycho.prototype.R.id.favoritesList),
            panel.requireViewById(place.psycho.prototype.R.id.favoritesCount),
            panel.requireViewById(place.psycho.prototype.R.id.favoritesSort),
        )
        val adapter = PlaceListAdapter(viewModel::openRoom, viewModel::toggleFavorite)
        binding.list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        binding.list.adapter = adapter
        binding.retryButton.setOnClickListener { viewModel.loadCatalog(false) }
        binding.refreshLayout.setOnRefreshListener {
            binding.refreshLayout.isRefreshing = false
            viewModel.loadCatalog(false)
        }
        val render = app.persistence.StateBinder(
            null, binding, app.favorites.list.ListController(binding, adapter), app.formatting.FavoritesFormatter(requireContext()), 4,
        )
        showPanel(root, panel) { page -> render(page) }
    }

    /**
     * The More tab: the first commit's settings panel (SettingsBinder's second constructor on the
     * More actions: a row opens its screen, the catalog rows their documents, the language row the
     * language choice, the cache row clears the cache), whose account section, badges, language
     * and cache size PageBinder kind 3 fills from each page, and again as the profile or the cache
     * changes.
     */
    private fun showMore(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.settings_panel, root, false) as FrameLayout
        val binding = app.update.SettingsPanelBinding(
            panel,
            panel.requireViewById(place.psycho.prototype.R.id.settingsScroll),
            panel.requireViewById(place.psycho.prototype.R.id.settingsTitle),
            panel.requireViewById(place.psycho.prototype.R.id.settingsBadge),
            panel.requireViewById(place.psycho.prototype.R.id.settingsCaption),
            panel.requireViewById(place.psycho.prototype.R.id.settingsFooter),
            panel.requireViewById(place.psycho.prototype.R.id.settingsMain),
            panel.requireViewById(place.psycho.prototype.R.id.settingsCatalog),
            panel.requireViewById(place.psycho.prototype.R.id.settingsFirst),
            panel.requireViewById(place.psycho.prototype.R.id.settingsSecond),
            panel.requireViewById(place.psycho.prototype.R.id.settingsDanger),
        )
        val cache = viewModel.cacheController.value
        val actions = app.update.MoreActions(
            EventDispatcher { viewModel.navigate(AppRoute(it as AppScreen), false) },
            app.api.ActionReference(viewModel::openLogin),
            app.api.ActionReference(::showLanguageChoice),
            app.api.ActionReference { cache.clear() },
        )
        val menu = app.update.SettingsBinder(binding, actions)
        // A new panel tells of a clear only once it turns true while shown (PageBinder kind 3).
        menu.flag = cache.state.value.cleared
        menu.views = app.bindings.SectionBinding(
            panel.requireViewById(place.psycho.prototype.R.id.settingsAccount), photosScroll = binding.dangerSection,
        )
        val render = PageBinder(menu, this, app.format.TextResources(requireContext()), 3)
        showPanel(root, panel) { page -> render(page) }
        // A change of the cache's state draws the page through the screen's jobs (ObserveStateCoroutine2).
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.profileViewModel.state.collect(ScreenEventHandler(this@BookingHostFragment, 20))
        }
    }

    /**
     * The account deletion: PageBinder kind 10 draws the view model's AccountDeletionViewModel
     * (what deleting would lose, the coming bookings, a request already made) from each page and
     * each change of its state; it loads on entry signed in (ScreenSetupJob's CartSyncCollector,
     * ScreenEventHandler 11) and on retry (ActionRef 14), and the confirm button asks once more
     * before it sends the request (ActionRef 15).
     */
    private fun showAccountDeletion(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.account_deletion, root, false)
        val binding = app.accountui.DeletionBinding(
            panel.requireViewById(place.psycho.prototype.R.id.deletionIntro),
            panel.requireViewById(place.psycho.prototype.R.id.deletionContent),
            panel.requireViewById(place.psycho.prototype.R.id.deletionProgress),
            app.bindings.ErrorBinding(
                panel.requireViewById(place.psycho.prototype.R.id.deletionError),
                panel.requireViewById(place.psycho.prototype.R.id.deletionErrorMessage),
                panel.requireViewById(place.psycho.prototype.R.id.deletionRetry),
                panel.requireViewById(place.psycho.prototype.R.id.deletionSignIn),
            ),
            panel.requireViewById(place.psycho.prototype.R.id.deletionPending),
            panel.requireViewById(place.psycho.prototype.R.id.deletionPendingRequest),
            panel.requireViewById(place.psycho.prototype.R.id.deletionPendingStatus),
            panel.requireViewById(place.psycho.prototype.R.id.deletionReservations),
            panel.requireViewById(place.psycho.prototype.R.id.deletionReservationList),
            panel.requireViewById(place.psycho.prototype.R.id.deletionLosses),
            panel.requireViewById(place.psycho.prototype.R.id.deletionRequest),
            panel.requireViewById(place.psycho.prototype.R.id.deletionNote),
            panel.requireViewById(place.psycho.prototype.R.id.deletionConfirm),
            panel.requireViewById(place.psycho.prototype.R.id.deletionCancel),
        )
        val deletion = viewModel.accountDeletionViewModel
        val load = ActionRef(deletion, 14)
        val screen = app.accountui.DeletionScreen(binding, requireContext(), { load() }, viewModel::openLogin)
        binding.confirmButton.setOnClickListener {
            screen.confirmDialog = android.app.AlertDialog.Builder(requireContext())
                .setTitle(place.psycho.prototype.R.string.title_delete_account)
                .setMessage(place.psycho.prototype.R.string.deletion_confirm_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(place.psycho.prototype.R.string.deletion_confirm) { _, _ -> ActionRef(deletion, 15)() }
                .show()
        }
        val render = PageBinder(screen, this, app.presenters.TicketPresenter(requireContext()), 10)
        showPanel(root, panel) { page -> render(page) }
    }

    /**
     * The profile form: the first commit's ProfileFormBinder on ProfileSettingsBinding, filled
     * from the passport presenter's state as it changes (loaded on entry). Its save sends the
     * edits and its reload loads the profile again (ActionClickListener), both first hiding the
     * keyboard (ScreenActionHandler 9); its last button signs out (ActionRef 22); the visit alerts
     * follow the activity's visit notifications (ReceiverActionReference 17 switches them;
     * ActionRef 12 opens the system's notification settings when they are blocked); the footer
     * card's rows open the wallet and the keys (ScreenActionHandler 13, 14).
     */
    private fun showProfile(root: FrameLayout) {
        val binding = app.ui.binding.ProfileSettingsBinding.inflate(layoutInflater, root)
        root.removeView(binding.root)
        val presenter = viewModel.passportPresenter
        val activity = requireActivity()
        val form = app.ui.ProfileFormBinder(
            binding, presenter, ActionRef(8, presenter), ScreenActionHandler(this, 9), ActionRef(viewModel, 22),
            ReceiverActionReference(17, activity), ActionRef(12, activity), ScreenActionHandler(this, 13), ScreenActionHandler(this, 14),
        )
        form.applySetting((activity as place.psycho.prototype.MainActivity).visitSettings.getVisitNotificationState())
        // The links of the profile's route page (NavigationMenus) that the form has no row for.
        binding.root.requireViewById<View>(place.psycho.prototype.R.id.profileVerification)
            .setOnClickListener { viewModel.navigate(AppRoute(AppScreen.VERIFICATION), false) }
        binding.root.requireViewById<View>(place.psycho.prototype.R.id.profileDeleteAccount)
            .setOnClickListener { viewModel.navigate(AppRoute(AppScreen.DELETE_ACCOUNT), false) }
        showPanel(root, binding.root) { }
        presenter.load()
        screenJob = viewLifecycleOwner.lifecycleScope.launch { presenter.state.collect { form.bind(it) } }
    }

    /**
     * The sign-up form (SignupFormView) on the passport presenter: a user without a name lands
     * here after sign-in (DispatchFunction 4); its register button sends the form (POST
     * /api/user/register), and once the profile has a name the view model leaves this screen. The
     * keyboard is hidden before the picker and the request (ScreenActionHandler 9).
     */
    private fun showRegistration(root: FrameLayout) {
        val hideKeyboard = ScreenActionHandler(this, 9)
        val form = app.ui.SignupFormView(requireContext(), viewModel.passportPresenter, { hideKeyboard() }, { hideKeyboard() })
        showPanel(root, form.scrollView) { }
    }

    /**
     * The identity verification: the first commit's AuthPromptLayout (without its header) on the
     * passport presenter, drawn from the profile's status, the passport draft's pages and its
     * problem as either changes. A page row's menu takes a photo, chooses a file or a photo
     * (FunctionRefAdapter kinds 2, 1, 0, each after startPassport) or removes the page (kind 3);
     * the scan button takes the name page; Verify identity sends the draft (ActionReference 2),
     * which re-reads the profile, since the code names no upload call.
     */
    private fun showVerification(root: FrameLayout) {
        val presenter = viewModel.passportPresenter
        val photo = FunctionRefAdapter(this, 0)
        val file = FunctionRefAdapter(this, 1)
        val camera = FunctionRefAdapter(this, 2)
        val remove = FunctionRefAdapter(presenter)
        val card = app.ui.AuthPromptLayout(
            requireContext(),
            app.ui.BookingState(
                { camera(app.registration.PassportPage.NAME) },
                { _, _ -> photo(app.registration.PassportPage.NAME) },
                { ActionReference(2, presenter)() },
                { camera(it) }, { file(it) }, { photo(it) }, { remove(it) },
            ),
            false,
        )
        val panel = android.widget.ScrollView(requireContext()).apply {
            setBackgroundResource(place.psycho.prototype.R.color.app_bg)
            addView(card.getRoot())
        }
        showPanel(root, panel) { }
        presenter.load()
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            kotlinx.coroutines.flow.combine(viewModel.state, presenter.state, presenter.draftState) { page, profile, draft ->
                verificationStep(page, profile, draft)
            }.collect { card.bind(it) }
        }
    }

    // What the verification card shows: "Verified" for a confirmed profile, the sent notice after a
    // submit; the draft's problem, else the call to verify while unconfirmed; the pages' photos.
    private fun verificationStep(page: Page, state: app.account.ProfileState, draft: app.account.PassportDraft): app.booking2.BookingStep {
        val status = state.profile?.status
        val message = when {
            status == app.model2.EmailStatus.CONFIRMED -> getString(place.psycho.prototype.R.string.places_badge_verified)
            state.notice == app.auth2.ProfileNotice.PASSPORT_SENT -> getString(place.psycho.prototype.R.string.verify_passport_sent)
            else -> null
        }
        val hint = when (draft.problem) {
            app.account2.PickerError.TOO_LARGE -> getString(place.psycho.prototype.R.string.verify_file_large)
            app.account2.PickerError.UNSUPPORTED -> getString(place.psycho.prototype.R.string.verify_file_format)
            null -> if (status == app.model2.EmailStatus.UNCONFIRMED) getString(place.psycho.prototype.R.string.restriction_verify) else null
            else -> getString(place.psycho.prototype.R.string.verify_file_failed)
        }
        return app.booking2.BookingStep(
            state.profile != null, page.signedIn, state.error != null, message, hint,
            status == app.model2.EmailStatus.UNCONFIRMED, state.busy || draft.choosing != null,
            state.busy && state.passportSubmission, draft.pages.mapValues { it.value.bytes },
        )
    }

    // The interface languages (the device's, Russian, English); the one picked is put in force by
    // ChoiceClickListener kind 0.
    private fun showLanguageChoice() {
        val choices = app.update.LanguageChoice.entries
        android.app.AlertDialog.Builder(requireContext())
            .setTitle(place.psycho.prototype.R.string.title_language)
            .setItems(resources.getStringArray(place.psycho.prototype.R.array.language_choices), ChoiceClickListener(requireActivity(), 0, choices))
            .show()
    }

    /**
     * An info page (the rules, the policies, ...): the view model's infoViewModel loads the
     * screen's document in the interface language, and the first commit's PageBinder kind 16
     * shows it from each page and each change of the document's state in a WebView, with its
     * spinner, error, retry and sign-in.
     */
    private fun showInfoPage(root: FrameLayout, screen: AppScreen, type: common.DocumentType) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.info_page, root, false)
        panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.infoTitle)
            .setText(with(app.coroutine.AppUtils) { screen.getTitleResId() })
        val info = viewModel.infoViewModel
        val target = app.document2.DocumentTarget(type, viewModel.catalogLanguage())
        val menu = app.widgets.MenuPanel(
            app.widgets.StatusBinding(
                panel,
                panel.requireViewById<android.widget.ProgressBar>(place.psycho.prototype.R.id.infoProgress),
                app.bindings.ErrorBinding(
                    panel.requireViewById(place.psycho.prototype.R.id.infoError),
                    panel.requireViewById(place.psycho.prototype.R.id.infoErrorMessage),
                    panel.requireViewById(place.psycho.prototype.R.id.infoRetry),
                    panel.requireViewById(place.psycho.prototype.R.id.infoSignIn),
                ),
            ),
            panel.requireViewById<android.webkit.WebView>(place.psycho.prototype.R.id.infoContent),
            panel.requireViewById<android.widget.ImageButton>(place.psycho.prototype.R.id.infoAction),
        )
        menu.retryAction = SessionCallback(info, target, 0)::invoke
        menu.current = viewModel::openLogin
        info.loadTarget(target, false)
        val render = PageBinder(menu, this, app.present.Presenter(requireContext()), 16)
        showPanel(root, panel) { page -> render(page) }
        // The document's own state (loading, loaded, failed) draws the page again as it changes.
        screenJob = viewLifecycleOwner.lifecycleScope.launch { info.state.collect(ScreenEventHandler(this@BookingHostFragment, 28)) }
    }

    // What the shown screen collects besides the page, cancelled when another screen shows.
    private var screenJob: kotlinx.coroutines.Job? = null

    /**
     * The sign-in form (VerifyCodeScreen, full screen) on the view model's AuthViewModel: while
     * it shows, the sign-in is started and authorized and each sign-in state becomes the form's
     * model; a resend or code request marks the code requested; once the page is signed in, the
     * form closes.
     */
    private fun showSignIn(root: FrameLayout) {
        val auth = viewModel.authViewModel
        val form = app.ui.binding.FragmentFormBinding.inflate(layoutInflater, root)
        routePage = form.root
        val screen = app.ui.VerifyCodeScreen(
            form, auth, CheckoutActionHandler { auth.codeRequested = true },
            CheckoutActionHandler { viewModel.close() }, null, form.secondaryButton,
        )
        val formatter = app.booking2.BookingTextFormatter(requireContext(), 0)
        auth.authorized = true
        auth.started = true
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                auth.state.collect { screen.applyState(formatter.buildVerificationUiState(it)) }
            } finally {
                auth.started = false
            }
        }
        stateListener = { page -> if (page.signedIn) viewModel.close() }
    }

    // The details presenter shown over the screen; EventQueue 0 clears it when that one closes.
    var detailPresenter: app.booking6.DetailPresenter? = null

    // The passport page pickers (FunctionRefAdapter kinds 0 to 2, after startPassport marked the
    // page): a photo from the gallery, an image or PDF document, or a photo taken by the camera
    // into the view model's pendingGrant. Picking nothing ends the page's picking; a picked one is
    // read as the page, a taken photo through FunctionRefAdapter kind 5, its temporary file
    // dropped after.
    val imageLauncher: ActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia(), resultCallback(0))
    val permissionsLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), resultCallback(1))
    val contactLauncher: ActivityResultLauncher<android.net.Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture(), resultCallback(2))
    // The support chat's panel while it is shown (null elsewhere): a tapped attachment
    // (ReceiverActionReference 16) opens in its viewer on it (AttachmentPreviewTask).
    var ticketsPresenter: app.chat.ChatPanel? = null
    val fileOpener: app.chat.ChatPanel? get() = ticketsPresenter

    companion object {
        // The screens this host shows (coroutine AppUtils.getSupportedSet): every AppScreen, since
        // all of them are drawn into this one fragment.
        val supportedSet: Set<AppScreen> = AppScreen.entries.toSet()

        /**
         * The search by name (SEARCH_NAME), drawn again on each edit of its field (SearchTextWatcher,
         * forceUpdate) and each page (ScreenStateHandler): the bookable rooms of the catalogue whose
         * name or centre's name holds the saved "query", as room cards (the centre's name and
         * address, the room's description, its first photo) with their hearts; the message says when
         * the catalogue loads or nothing matches. A new query scrolls the list to its top;
         * [sortIndex] keeps the keyboard asked for once, [isLoading] whether the last draw had no
         * catalogue, [selectedIndex] the query last drawn.
         */
        @JvmStatic
        fun bindSearchPage(
            binding: PhotoAdapter, preferences: app.model.ShowcaseState, analytics: app.helpers.AnalyticsTracker,
            fragment: BookingHostFragment, sortIndex: Ref.BooleanRef, selectedIndex: Ref.ObjectRef<String?>,
            isLoading: Ref.BooleanRef, layoutManager: androidx.recyclerview.widget.LinearLayoutManager,
            state: Page, forceUpdate: Boolean,
        ) {
            val query = fragment.viewModel.savedState.get<String>("query").orEmpty().trim()
            val field = preferences.texts as android.widget.EditText
            if (!sortIndex.element) {
                sortIndex.element = true
                if (field.text.toString() != query) field.setText(query)
                field.requestFocus()
            }
            val catalog = state.catalog
            val rooms = if (query.isEmpty()) emptyList() else catalog?.bookableRooms.orEmpty().mapNotNull { room ->
                val place = catalog?.getPlaceById(room.placeId)?.takeIf { !it.hidden && !room.hidden } ?: return@mapNotNull null
                if (!room.name.contains(query, true) && !place.name.contains(query, true)) return@mapNotNull null
                app.model.RoomCard2(room.id, room.name, place.name + ", " + place.address,
                    room.description.orEmpty(),
                    room.photos.firstOrNull())
            }
            val changed = forceUpdate && query != selectedIndex.element
            selectedIndex.element = query
            isLoading.element = catalog == null
            binding.submitList(rooms) { if (changed) layoutManager.scrollToPosition(0) }
            val saved = state.favorites.saved
            binding.setViewState(app.filter.AmenityFilterState(saved?.payload?.rooms?.ids.orEmpty().toSet(),
                locked = state.favorites.pendingChange != null, enabled = !state.loading && saved?.stale != true))
            ViewUtils.setTextOrGone(preferences.benefitIcons as android.widget.TextView, when {
                isLoading.element -> analytics.resString(place.psycho.prototype.R.string.list_loading)
                query.isNotEmpty() && rooms.isEmpty() -> analytics.resString(place.psycho.prototype.R.string.search_nothing)
                else -> null
            })
        }
        // The screens that show one room; the review panel titles itself with that room there.
        @JvmField
        val PLACE_FORMS: Set<AppScreen> = setOf(AppScreen.ROOM, AppScreen.REVIEWS, AppScreen.OWN_REVIEW)
        // The forms that the checkout panel shows (StateBinder kind 3).
        val CHECKOUT_FORMS: Set<AppScreen> = setOf(AppScreen.SIGN_OUT, AppScreen.CHECKOUT, AppScreen.PAYMENT, AppScreen.PIN, AppScreen.DIAGNOSTICS)

        // The screens that show a room's or a centre's schedule.
        val SCHEDULE_SCREENS: Set<AppScreen> = setOf(AppScreen.SCHEDULE, AppScreen.PLACE_SCHEDULE)

        // The screens of one reservation as the host's tabs show them: a signed-in user on one of
        // them has a reservation in view (SwitchingSuspendFunction kind 21).
        @JvmField
        val reservationTabs: Set<AppScreen> = BookingViewModel.reservationScreens

        // The key screens (the keys list and a new key) and the support ticket screens, as the
        // state collectors test the route against them (SwitchingSuspendFunction kinds 10 and 13).
        @JvmField
        val keyTabs: Set<AppScreen> = setOf(AppScreen.KEYS, AppScreen.NEW_KEY)

        @JvmField
        val ticketTabs: Set<AppScreen> = setOf(AppScreen.TICKETS, AppScreen.TICKET, AppScreen.NEW_TICKET)

        // The bookings' lists and one booking's screens: arriving on one signed in reloads the
        // bookings, and the history loads once (ScreenEventHandler kind 18).
        @JvmField
        val bookingScreens: Set<AppScreen> = setOf(AppScreen.RESERVATIONS, AppScreen.PAST_RESERVATIONS, AppScreen.CANCELED_RESERVATIONS) + BookingViewModel.reservationScreens

        // The summary and the details are drawn from the page by the screen's state listener:
        // rebinding them runs it again with the current page (after the insets or the texts changed).
        @JvmStatic
        fun bindSummary(fragment: BookingHostFragment, formatter: FavoritesFormatter) = rebind(fragment)

        @JvmStatic
        fun bindDetails(fragment: BookingHostFragment, formatter: FavoritesFormatter) = rebind(fragment)

        // The paid visit a payment's state describes (ResultApplier compares its request with it):
        // the session's transaction, the paid reservation with its room and place from the catalog,
        // and the sign-in; null until the payment is paid with a reservation of a room the catalog knows.
        @JvmStatic
        fun buildPaymentInfo(page: Page, viewState: app.payment2.ViewState): PaidVisitRequest? {
            val session = viewState.session ?: return null
            val reservation = viewState.snapshot?.takeIf { it.isPaid }?.reservation ?: return null
            val room = page.catalog?.getRoomById(reservation.roomID) ?: return null
            val place = page.catalog.getPlaceById(room.placeId) ?: return null
            return PaidVisitRequest(session.tid, reservation, room, place, page.signedIn)
        }

        // The paid visit's view in the payment's container (ResultApplier, ConfigCollector2): while
        // the holder has a resolved visit, a text kept in viewRef shows the booked room and place and
        // the way in's address; without one the container is emptied.
        @JvmStatic
        @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
        fun updatePaymentView(
            fragment: BookingHostFragment, viewRef: Ref.ObjectRef<*>, container: FrameLayout, stateRef: Ref.ObjectRef<*>,
            formatter: app.booking2.BookingTextFormatter, app: place.psycho.prototype.PrototypeApp, activity: place.psycho.prototype.MainActivity,
        ) {
            val views = viewRef as Ref.ObjectRef<Any?>
            val result = stateRef.element as Pair<PaidVisitRequest, app.booking8.VisitDetails>?
            if (result == null) {
                container.removeAllViews()
                views.element = null
                return
            }
            val text = views.element as android.widget.TextView?
                ?: android.widget.TextView(activity).also { views.element = it; container.addView(it) }
            val (request, visit) = result
            text.text = listOfNotNull(request.room.name, request.place.name, visit.wayIn.address, visit.wayIn.addressDetails).joinToString("\n")
        }

        // Shows the place held in the reference on the places map (ActionRunner kind 1); with
        // select, the map opens with that place picked, kept under "mapSelectedPlace" as the map's
        // own pick is (EventQueue 12). Nothing happens while the reference holds no place.
        @JvmStatic
        fun showOnMap(fragment: BookingHostFragment, ref: Ref.ObjectRef<Any?>, select: Boolean) {
            val place = ref.element as Place? ?: return
            if (select) {
                fragment.viewModel.savedState["mapSelectedPlace"] = place.id
            }
            fragment.viewModel.navigate(AppRoute(AppScreen.PLACES_MAP, placeID = place.id), false)
        }

        // A booking's or place's photo route link (the "way in" page): the way-in screen opens at
        // the link's path (ReceiverActionReference 3, 12 and 28).
        @JvmStatic
        fun openDraleVel(fragment: BookingHostFragment, link: app.booking3.TitledLink) =
            fragment.viewModel.navigate(AppRoute(AppScreen.WAY_IN, documentAnchor = link.path), false)

        private fun rebind(fragment: BookingHostFragment) {
            fragment.stateListener?.invoke(fragment.viewModel.state.value)
        }

        // The screens that show the user's bookings: arriving on one signed in reloads them once
        // (RefreshLoopCoroutine). Guess: home, the reservations list and one reservation's screens.
        @JvmField
        val refreshScreens: Set<AppScreen> = setOf(AppScreen.HOME, AppScreen.RESERVATIONS) + BookingViewModel.reservationScreens

        // Those of them whose booking changes as time passes (its status, its door): they reload
        // every 30 seconds while shown. Guess: the reservation's page and its door.
        @JvmField
        val liveScreens: Set<AppScreen> = setOf(AppScreen.RESERVATION, AppScreen.DOOR)

        // HostUpdateAction kind 0: the details are drawn from the page by the screen's state
        // listener, so updating them runs it again with the current page (as bindDetails does).
        @JvmStatic
        fun updateDetailsView(fragment: BookingHostFragment, formatter: app.booking2.BookingTextFormatter) = rebind(fragment)

        // HostUpdateAction's other kinds: the bottom bar (the root tabs) marks the current page's tab.
        @JvmStatic
        fun updateBottomBar(fragment: BookingHostFragment, formatter: app.booking2.BookingTextFormatter) {
            fragment.tabBar?.select(fragment.viewModel.state.value.navigation.tab)
        }

        // The paid visit a payment's state describes, as PaidVisitRequestRef hands it to PaidVisitCollector.
        @JvmStatic
        fun paidVisitRequest(page: Page, viewState: app.payment2.ViewState): PaidVisitRequest? = buildPaymentInfo(page, viewState)

        // The home screen's content asked again (frame UiStateRequestContinuation): the search
        // categories in the catalog's language go to the home strip while the page (the given
        // one, else the current) is home and the fragment has its home screen.
        @JvmStatic
        suspend fun loadContent(fragment: BookingHostFragment, page: Page?) {
            val categories = fragment.viewModel.loadSearchCategories()
            if ((page ?: fragment.viewModel.state.value).routeType == AppScreen.HOME) fragment.homeScreen?.updateRooms(categories)
        }

        // The screens the host shows, under the name the Java runnables (NotifyPaymentTask) read it.
        @JvmField
        val TAGS: Set<AppScreen> = supportedSet
    }

    // The support ticket's pickers (ScreenActionHandler kinds 4 to 6): a document of any type, an
    // image from the gallery, or a photo taken by the camera into the view model's pendingCapture.
    // What comes back is copied into the ticket's photo files and added to the ticket's composer.
    @JvmField
    val documentLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), resultCallback(7))
    @JvmField
    val cameraLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> sendUris(listOfNotNull(uri), true) {} }
    @JvmField
    val mediaLauncher: ActivityResultLauncher<android.net.Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture(), resultCallback(10))

    // The gallery for up to the given number of photos (RoomLookupAction's last mode, with the
    // free slots as input); more picked than that are dropped.
    private var photoSlots = 0
    @JvmField
    val photoLauncher: ActivityResultLauncher<Int> =
        registerForActivityResult(object : androidx.activity.result.contract.ActivityResultContract<Int, List<android.net.Uri>>() {
            override fun createIntent(context: android.content.Context, input: Int): android.content.Intent {
                photoSlots = input
                return android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(android.content.Intent.EXTRA_ALLOW_MULTIPLE, input > 1)
            }

            override fun parseResult(resultCode: Int, intent: android.content.Intent?): List<android.net.Uri> {
                if (resultCode != android.app.Activity.RESULT_OK || intent == null) return emptyList()
                val clip = intent.clipData ?: return listOfNotNull(intent.data)
                return (0 until clip.itemCount).map { clip.getItemAt(it).uri }.take(photoSlots)
            }
        }, resultCallback(3))

    // At most five photos a ticket, as the ticket's upload takes (ResultCallback kinds 6, 7 and
    // 10); after runs once they are copied or could not be (a camera capture is then closed).
    fun sendUris(uris: List<android.net.Uri>, photo: Boolean, after: () -> Any?) {
        viewModel.pickerLaunched = false
        // A room-problem type's picker (photoTarget, set by tryInvokeCallback) gets the photos.
        val target = photoTarget
        photoTarget = null
        if (uris.isEmpty()) { after(); return }
        if (target != null) return viewModel.problemModel.addPhotos(target, { count -> viewModel.photoStore.value.copyPhotos(uris, count, false) }) { viewModel.pickerLaunched = false; after() }
        if (viewModel.state.value.routeType == AppScreen.SUPPORT_CHAT) return addChatAttachments(uris, photo, after)
        val support = viewModel.supportViewModel
        // The composer shows it is preparing while ChatLoadTask copies the photos and adds them,
        // or records why they could not be read.
        support.stateFlow.value = support.stateFlow.value.let { it.copy(composer = it.composer.copy(preparing = true, error = null)) }
        support.launchAction { try { ChatLoadTask({ count -> viewModel.photoStore.value.copyPhotos(uris, count, false) }, 5, support, null).run() } finally { after() } }
    }

    // The same for the pickers ResultCallback kinds 3 to 5 answer, with the cleanup they leave.
    fun attachUris(uris: List<android.net.Uri>, photo: Boolean, cleanup: (() -> Any?)?) = sendUris(uris, photo) { cleanup?.invoke() }

    // On the support chat, the picked files become the chat's attachments: imported into the
    // chat's upload cache (ChatAttachmentManager, through its importAttachments page fetch) in
    // the chat's scope (support.loadPage), as many as the five a message takes leave room for,
    // within the 8 MiB a file and 40 MiB a message; a photo goes as photo.jpg, a document by its name.
    private fun addChatAttachments(uris: List<android.net.Uri>, photo: Boolean, after: () -> Any?) {
        val chat = viewModel.supportChatController
        val attached = chat.stateView.value.attachments
        val used = attached.sumOf { it.primaryFile.length() }.toInt()
        chat.stateFlow.value = chat.stateView.value.copy(importing = true, attachmentFailed = false)
        chat.importJob = chat.scope.loadPage(5 - attached.size, 5 * 8388608 - used, importAttachments(this, uris.take(5 - attached.size), photo), chat) { after() }
    }

    // A picker that could not start (no app for it, no file, no permission): the screen is no
    // longer waiting for a picker's result.
    fun clearSearchState() {
        viewModel.pickerLaunched = false
    }

    // Whose photos the next picker's result is for: a room-problem draft's type key, or null for
    // the support ticket's composer (set by tryInvokeCallback).
    var photoTarget: String? = null

    // Runs a photo request (CacheTaskRunner) for the target under key, only while the fragment is
    // attached (a request arriving after it left is dropped).
    fun tryInvokeCallback(key: String?, callback: () -> Any?) {
        if (!isAdded) return
        photoTarget = key
        callback()
    }

    // The schedule tab's controller while its screen is shown (null otherwise); MinuteTicker moves
    // its focus to the current time once a minute.
    var scheduleSection: app.calendar.ScheduleTabController? = null

    // The support chat follows its screen (StateObserver, on each change of "signed in, loaded and
    // on the chat", SwitchingSuspendFunction 15 over the page): ScreenEventHandler 16 loads the
    // chat's history once there; elsewhere nothing changes.
    suspend fun sync() = app.flow2.SwitchingSuspendFunction(ScreenEventHandler(this, 16), 15).emit(viewModel.state.value)

    // A downloaded chat attachment from its preview (ScopedLoadCoroutine): copied out of the
    // download cache into a shared file, then handed to a share chooser (share) or to the app that
    // opens its type (the download button). No app for it leaves the preview as it is.
    suspend fun loadAttachment(attachment: app.support.SupportChatAttachment, downloadName: String, share: Boolean) {
        val uri = viewModel.attachmentManager().copyAttachment(attachment, downloadName)
        val intent = if (share) app.chat.ChatAttachmentManager.createShareIntent(uri, attachment.mimeType)
        else app.chat.ChatAttachmentManager.createViewIntent(uri, attachment.mimeType)
        try {
            startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            // Nothing handles the file: it stays in the preview.
        }
    }

    // The host's dependencies (ProviderGetter): the activity, which supplies the view model
    // factories.
    fun dependencies(): place.psycho.prototype.MainActivity = requireActivity() as place.psycho.prototype.MainActivity

    // A change of the room's review list (loaded, failed: ReviewErrorCoroutine) redraws the room
    // and reviews screens, while the screen shown is the one its listener was bound for.
    fun renderReviewDetailsCondition(state: review.ReviewListState?) {
        val page = viewModel.state.value
        if (page.routeType in listOf(AppScreen.ROOM, AppScreen.REVIEWS) && currentRequest == page.navigation.currentDestination()) {
            stateListener?.invoke(page)
        }
    }
    /**
     * The wallet and its parts (WALLET, WALLET_POINTS, WALLET_HOURS, BANK_CARDS): the first
     * commit's PageBinder kind 14 on the wallet layout, drawn from each page and each change of the
     * wallet's model; the wallet loads on entry signed in (ScreenEventHandler 5). Retry
     * loads it again (ReceiverFunctionAdapter 10), sign-in and top-up open their screens
     * (ActionRef 27, 28), add-card opens its screen; a card's content reveals its remove action,
     * which asks to remove it (DELETE_BANK_CARD) and removes it (ReceiverActionReference 26).
     */
    private fun showWallet(root: FrameLayout, section: app.wallet.WalletSection) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.wallet_screen, root, false)
        panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.walletTitle)
            .setText(with(app.coroutine.AppUtils) { AppScreen.valueOf(section.name).getTitleResId() })
        val binding = app.bindings.WalletBinding(
            panel.requireViewById(place.psycho.prototype.R.id.walletLoading),
            app.bindings.ErrorBinding(
                panel.requireViewById(place.psycho.prototype.R.id.walletError),
                panel.requireViewById(place.psycho.prototype.R.id.walletErrorMessage),
                panel.requireViewById(place.psycho.prototype.R.id.walletRetry),
                panel.requireViewById(place.psycho.prototype.R.id.walletSignIn),
            ),
            panel.requireViewById(place.psycho.prototype.R.id.walletSummary),
            panel.requireViewById(place.psycho.prototype.R.id.walletBalance),
            panel.requireViewById(place.psycho.prototype.R.id.walletHours),
            panel.requireViewById(place.psycho.prototype.R.id.walletBonus),
            panel.requireViewById(place.psycho.prototype.R.id.walletBonusDivider),
            panel.requireViewById(place.psycho.prototype.R.id.walletFrozen),
            panel.requireViewById(place.psycho.prototype.R.id.walletTopUp),
            panel.requireViewById(place.psycho.prototype.R.id.walletTariff),
            panel.requireViewById(place.psycho.prototype.R.id.walletExpiryNotice),
            panel.requireViewById(place.psycho.prototype.R.id.walletPoints),
            panel.requireViewById(place.psycho.prototype.R.id.walletPointsTotal),
            panel.requireViewById(place.psycho.prototype.R.id.walletEntriesHeader),
            panel.requireViewById(place.psycho.prototype.R.id.walletEntries),
            panel.requireViewById(place.psycho.prototype.R.id.walletCards),
            panel.requireViewById(place.psycho.prototype.R.id.walletCardsHeader),
            panel.requireViewById(place.psycho.prototype.R.id.walletNoCards),
            panel.requireViewById(place.psycho.prototype.R.id.walletCardsList),
            panel.requireViewById(place.psycho.prototype.R.id.walletAddCard),
        )
        binding.topUp.setOnClickListener(ClickListener(7, ActionRef(viewModel, 28)))
        binding.addCard.setOnClickListener { viewModel.navigate(AppRoute(AppScreen.ADD_BANK_CARD), false) }
        // The wallet's menu (NavigationMenus: top-up, points, hours, cards) leads to its parts;
        // the parts' own links (add and remove a card) are the add button and the card rows.
        if (section == app.wallet.WalletSection.WALLET) {
            val links = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.walletLinks)
            for (link in app.navigation2.NavigationMenus.linksFor(viewModel.state.value.navigation.currentDestination()).flatMap { it.links }) {
                links.addView(android.widget.Button(requireContext()).apply {
                    text = link.labelText ?: getString(link.label)
                    setOnClickListener { viewModel.navigateTo(link.route, link.presented) }
                })
            }
        }
        val removeCard = ReceiverActionReference(26, viewModel)
        val screen = app.bindings.Slots(
            list = section,
            content = binding,
            primary = ReceiverFunctionAdapter(10, viewModel),
            secondary = ActionRef(viewModel, 27),
            progress = requireContext(),
            caption = layoutInflater,
        )
        // A card's callback: its content (CardClickHandler 17) slides its remove action in or
        // out; its remove action (WalletCardAction 2) asks before the card is removed.
        screen.detail = { kind: Int, item: Any? ->
            if (kind == 17) {
                place.psycho.prototype.frameworks.ui.account.WalletCardRow.toggle((item as app.keys.ItemHandle).row as place.psycho.prototype.frameworks.ui.account.WalletCardRow)
            } else {
                val card = item as app.presenters.WalletCard
                android.app.AlertDialog.Builder(requireContext())
                    .setTitle(card.number)
                    .setPositiveButton(place.psycho.prototype.R.string.title_delete_bank_card) { _, _ -> removeCard(app.model2.SavedCardID(card.id)) }
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnDismissListener { screen.status = null }
                    .show()
            }
        }
        val render = PageBinder(screen, app.presenters.WalletPresenter(requireContext()), this, 14)
        showPanel(root, panel) { page -> render(page) }
        // Signed in, the wallet loads on entry from ScreenSetupJob (LibraryFlowCollector, ScreenEventHandler 5).
    }
    /**
     * The user's keys (KEYS): the first commit's PageBinder kind 11 on the keys layout, drawn from
     * each page and each change of the keys' model, which loads them on entry once signed in
     * (ActionRef 19, also the retry); sign-in through ActionRef 21; the add button opens the new
     * key's dialog (ActionRef 20).
     */
    private fun showKeys(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.keys_screen, root, false)
        val views = app.kinds.ViewSlots(
            title = panel.requireViewById<android.widget.ProgressBar>(place.psycho.prototype.R.id.keysLoading),
            badge = app.bindings.ErrorBinding(
                panel.requireViewById(place.psycho.prototype.R.id.keysError),
                panel.requireViewById(place.psycho.prototype.R.id.keysErrorMessage),
                panel.requireViewById(place.psycho.prototype.R.id.keysRetry),
                panel.requireViewById(place.psycho.prototype.R.id.keysSignIn),
            ),
            value = panel.requireViewById<android.widget.Button>(place.psycho.prototype.R.id.keysAdd),
            extra = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.keysList),
        )
        val keys = viewModel.keysPresenter
        val load = ActionRef(19, keys)
        (views.value as android.view.View).setOnClickListener(ClickListener(7, ActionRef(viewModel, 20)))
        val screen = app.kinds.ViewSlots(root = views, value = load, title = ActionRef(viewModel, 21), extra = layoutInflater)
        val render = PageBinder(screen, app.presenters.PlaceFormatter(requireContext()), this, 11)
        showPanel(root, panel) { page -> render(page) }
    }

    /**
     * The wallet's top-up (WALLET_TOP_UP): the first commit's PageBinder kind 15 on the top-up
     * layout, drawn from each page and each change of the wallet's model, which loads on entry as
     * the wallet's does. The typed amount and a preset picked become the wallet's draft and
     * selected preset; pay runs the top-up (ActionRef 26), retry and sign-in go through
     * ReceiverFunctionAdapter 11 and ActionRef 25.
     */
    private fun showTopUp(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.top_up_screen, root, false)
        val binding = app.bindings.Slots(
            progress = panel.requireViewById<android.widget.ProgressBar>(place.psycho.prototype.R.id.topUpLoading),
            status = app.bindings.ErrorBinding(
                panel.requireViewById(place.psycho.prototype.R.id.topUpError),
                panel.requireViewById(place.psycho.prototype.R.id.topUpErrorMessage),
                panel.requireViewById(place.psycho.prototype.R.id.topUpRetry),
                panel.requireViewById(place.psycho.prototype.R.id.topUpSignIn),
            ),
            content = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.topUpContent),
            label = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.topUpLabel),
            detail = panel.requireViewById<android.widget.EditText>(place.psycho.prototype.R.id.topUpAmount),
            list = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.topUpPresets),
            caption = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.topUpSummary),
            primary = panel.requireViewById<android.widget.Button>(place.psycho.prototype.R.id.topUpPay),
        )
        val wallet = viewModel.wallet()
        val screen = app.accountui.TopUpScreen(
            binding, requireContext(), ReceiverFunctionAdapter(11, viewModel), ActionRef(viewModel, 25)::invoke,
        ) { preset -> wallet.mutableState.value = wallet.state.value.copy(selectedPreset = preset) }
        (binding.detail as android.widget.EditText).addTextChangedListener(app.ui.TextChangeWatcher { text ->
            val current = wallet.state.value
            if (!screen.updatingText) wallet.mutableState.value = current.copy(draft = text, selectedPreset = current.selectedPreset?.takeIf { it.toString() == text })
        })
        (binding.primary as android.view.View).setOnClickListener(ClickListener(7, ActionRef(viewModel, 26)))
        val render = PageBinder(screen, app.presenters.WalletPresenter(requireContext()), this, 15)
        showPanel(root, panel) { page -> render(page) }
    }
    /**
     * Invite a friend (INVITE): the first commit's PageBinder kind 12 on the invite layout, the
     * keys of the user's profile with their share, copy and QR buttons, drawn from each page and
     * each change of the profile, which loads again on entry once signed in (ActionRef 17, also
     * the retry); sign-in through ActionRef 18; a key's QR button opens its QR (EventQueue 15).
     */
    private fun showInvite(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.invite_screen, root, false)
        val binding = app.bindings.Slots(
            label = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.inviteVerified),
            detail = panel.requireViewById<android.widget.ProgressBar>(place.psycho.prototype.R.id.inviteLoading),
            progress = app.bindings.ErrorBinding(
                panel.requireViewById(place.psycho.prototype.R.id.inviteError),
                panel.requireViewById(place.psycho.prototype.R.id.inviteErrorMessage),
                panel.requireViewById(place.psycho.prototype.R.id.inviteRetry),
                panel.requireViewById(place.psycho.prototype.R.id.inviteSignIn),
            ),
            content = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.inviteKeys),
            list = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.inviteExpired),
            secondary = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.inviteExpiredKeys),
        )
        val load = ActionRef(17, viewModel.profileViewModel)
        val screen = app.bindings.ScreenHolder(binding, load, ActionRef(viewModel, 18), layoutInflater)
        val openQr = EventQueue(this, 15)
        screen.onAction = { _, key -> openQr((key as app.present.KeyRow).code) }
        val render = PageBinder(screen, app.present.Presenter(requireContext()), this, 12)
        showPanel(root, panel) { page -> render(page) }
        // The profile loads on entry signed in from ScreenSetupJob (AccountFlowCollector, ScreenEventHandler 7).
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.profileViewModel.state.collect { render(viewModel.state.value) }
        }
    }

    // A key's QR code (INVITE_QR): the first commit's PageBinder kind 13 on the QR layout, for the
    // key the route names, drawn from each page and each change of the profile.
    private fun showInviteQr(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.invite_qr, root, false)
        val views = app.qr.QrBinding(
            panel,
            panel.requireViewById(place.psycho.prototype.R.id.inviteQrImage),
            panel.requireViewById(place.psycho.prototype.R.id.inviteQrCode),
            panel.requireViewById(place.psycho.prototype.R.id.inviteQrCaption),
        )
        val render = PageBinder(app.panels.ListPanel(requireContext(), views, null), app.present.Presenter(requireContext()), this, 13)
        showPanel(root, panel) { page -> render(page) }
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.profileViewModel.state.collect { render(viewModel.state.value) }
        }
    }

    /**
     * The fiscal receipts (RECEIPTS) or, with [receipts] false, the invoices (INVOICES): the first
     * commit's ListController on the receipts layout, drawn by BookingViewStateMapper from each page
     * and each change of the billing history or of the invoices' load (FlowWatchJob,
     * ScreenEventHandler 2); they load on entry when signed in (ScreenEventHandler 1). Retry loads
     * them again (ReceiverFunctionAdapter 1, the invoices' 0), the status row's sign-in opens it, a
     * receipt opens its page (FunctionReferenceDispatcher 9), an open invoice's Pay its payment
     * (FunctionReferenceDispatcher 8); the receipts' end loads their next page, the invoices have none.
     */
    private fun showBillingList(root: FrameLayout, receipts: Boolean) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.receipts_screen, root, false)
        val title = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.receiptsTitle)
        if (!receipts) title.setText(place.psycho.prototype.R.string.title_invoices)
        val billing = viewModel.billing()
        val retry = ReceiverFunctionAdapter(if (receipts) 1 else 0, viewModel)
        val list = app.billing.list.ListController(
            app.list.HeaderBinding(
                title,
                panel.requireViewById(place.psycho.prototype.R.id.receiptsList),
                panel.requireViewById(place.psycho.prototype.R.id.receiptsLoading),
            ),
            retry,
            app.api.ActionReference(viewModel::openLogin),
            app.booking2.FunctionReferenceDispatcher(viewModel, 8),
            app.booking2.FunctionReferenceDispatcher(viewModel, 9),
            if (receipts) CheckoutActionHandler { billing.load(true) } else CheckoutActionHandler(retry),
            null,
        )
        val render = BookingViewStateMapper(receipts, list, viewModel.app.getComponent().bookingsStore, this)
        // Each state of the list draws the page through ScreenSetupJob (ObserveStateCoroutine, kind 3).
        showPanel(root, panel) { page -> render(page) }
    }

    /**
     * A fiscal receipt's page (RECEIPT): the first commit's SettingsBinder on its WebView page shows
     * the receipt that the billing's request loaded (FunctionReferenceDispatcher 9 asked for it),
     * as the server renders it, under the receipts' origin, where MultiWebViewClient 0 then shows
     * the export button (ClickDispatcher 14: the page as a PDF to share). Leaving the page closes it.
     */
    private fun showReceipt(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.receipt_page, root, false) as FrameLayout
        val web = panel.requireViewById<android.webkit.WebView>(place.psycho.prototype.R.id.receiptWeb)
        val status = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.receiptStatus)
        val button = panel.requireViewById<android.widget.ImageButton>(place.psycho.prototype.R.id.receiptExport)
        val page = app.update.SettingsBinder(app.update.PriceRule(panel, web), viewLifecycleOwner.lifecycleScope,
            ActionRef(viewModel, 3), ReceiverFunctionAdapter(8, viewModel), button, ReceiverActionReference(3, this))
        button.setOnClickListener(ClickDispatcher(14, page))
        // Each change of the receipt's load reaches this listener through InitialLoadJob.
        showPanel(root, panel) {
            val load = viewModel.billing().signOutStateFlow.value
            val receipt = load.content as app.billing.ReceiptText?
            status.text = when {
                load.busy -> getString(place.psycho.prototype.R.string.list_loading)
                load.error != null -> getString(place.psycho.prototype.R.string.inline_err_receipt)
                else -> null
            }
            if (receipt != null && page.pendingItem != receipt) {
                page.pendingItem = receipt
                web.loadDataWithBaseURL("https://shop.example/", receipt.text, "text/html", "utf-8", null)
            }
        }
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            try { kotlinx.coroutines.awaitCancellation() } finally { page.close() }
        }
    }

    /**
     * The room search (SEARCH; SEARCH_CATEGORY for the route's category): the first commit's
     * FilterPanel, its filter buttons over the RoomCardAdapter's cards, drawn from the search
     * view model's state (SearchPresentation) and the page's favourites. A changed draft goes
     * through EventQueue 5 to the view model, which searches (POST /api/search); the day button
     * opens the day calendar (EventQueue 6), whose day becomes the draft's. A card opens its room
     * (FunctionReferenceDispatcher 7), its book button the room's schedule, its heart toggles the
     * room as a favourite (FunctionReferenceDispatcher 6). The choosers run the panel's
     * FunctionRefAdapter and SearchClickHandler kinds.
     */
    private fun showSearch(root: FrameLayout, route: AppRoute, loaded: ((app.map.FilterPanel) -> Unit)? = null) {
        val search = viewModel.searchViewModel
        lateinit var panel: app.map.FilterPanel
        val change = EventQueue(this, 5)
        val host = object : app.map.DoorHost {
            override val primaryAction: (Any) -> Unit = { app.booking2.FunctionReferenceDispatcher(viewModel, 7)(it) }
            override val secondaryAction: (Any) -> Unit = { viewModel.navigate(AppRoute(AppScreen.SCHEDULE, roomID = (it as String).toInt()), false) }
            override val tertiaryAction: (Any) -> Unit = { app.booking2.FunctionReferenceDispatcher(viewModel, 6)(it) }
            override fun onFiltersChanged(state: app.search.SearchDraft) { change(state) }
            // No location is asked for anywhere in the app: the sort is kept, the list stays in
            // the server's order (Found.sorted without an origin).
            override fun onNearMe() { change(panel.filterState.copy(sort = app.chart.SearchSort.NEAR_ME)) }
            override fun onPickDay(day: Long?) { EventQueue(this@BookingHostFragment, 6)(day) }
            override val onCount: () -> Unit = { FunctionRefAdapter(panel, 26)(panel.countButton) }
            override val onDuration: () -> Unit = { FunctionRefAdapter(panel, 24)(panel.durationButton) }
            override val onTags: () -> Unit = { app.map.SearchClickHandler(panel, 2)(null) }
            override val onSort: () -> Unit = { FunctionRefAdapter(panel, 27)(panel.sortButton) }
            override val onChoose: () -> Unit = { app.map.SearchClickHandler(panel, 3)(null) }
        }
        panel = app.map.FilterPanel(requireContext(), viewModel.images, viewLifecycleOwner.lifecycleScope, host, null, null)
        // The route's links (NavigationMenus: the filters, the map, the wish form) under the cards.
        for (link in app.navigation2.NavigationMenus.linksFor(route).flatMap { it.links }) panel.footer.addView(linkButton(link) { })
        // The day calendar's answer for the search: a day keeps the times, none clears them.
        childFragmentManager.setFragmentResultListener("dayCalendarResult", viewLifecycleOwner) { _, result ->
            if (result.getString("dayCalendarKind") == "SEARCH") {
                val day = if (result.containsKey("dayCalendarDay")) result.getLong("dayCalendarDay") else null
                change(if (day != null) panel.filterState.copy(day = day) else panel.filterState.copy(day = null, startMinute = null, durationMinutes = null, specialPeriod = null))
            }
        }
        fun render() {
            val page = viewModel.state.value
            val state = search.state.value
            panel.filterState = state.draft
            panel.refreshViews()
            val shown = state.presentation(requireContext())
            panel.statusView.text = shown.text
            panel.contentAdapter.submitList(shown.rows)
            val saved = page.favorites.saved
            panel.contentAdapter.setHearts(app.filter.AmenityFilterState(
                saved?.payload?.rooms?.ids.orEmpty().toSet(), locked = page.favorites.pendingChange != null,
                enabled = !page.loading && saved?.stale != true,
            ))
        }
        showPanel(root, panel.recyclerView) { render() }
        val key = route.categoryKey ?: route.roomSlug
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            // The filters' catalog names the tags and the filter dialog's groups.
            launch { panel.model = viewModel.loadSearchFilters(); render(); loaded?.invoke(panel) }
            // Plain search runs on the "all" category, which the panel shows as none; a category
            // searches with its persons and filters, its chip titled with its name.
            if (key == null) search.search("all", null) else {
                viewModel.loadSearchCategories()
                val category = viewModel.searchCategory(key)
                panel.selectedTag = category?.title
                search.search(key, category?.let { app.chart.SearchQuery(persons = it.persons, filters = it.filters, category = it.key) })
            }
            search.state.collect { render() }
        }
    }

    /**
     * The checkout of the schedule's pick (CHECKOUT): the checkout panel, which StateBinder kind 3
     * fills from each page, while ObserveAttemptAction has the pick's price quoted by the server
     * (AttemptUpdater); a quote the server refused shows its reason in the status line.
     */
    private fun showCheckout(root: FrameLayout) {
        viewModel.startCheckout()
        showCheckoutPanel(root, AppScreen.CHECKOUT)
        val render = stateListener
        val status = routePage!!.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.checkoutStatus)
        // The quoted pick goes into the cart as the schedule's add-to-cart button does
        // (ScheduleClickListener kind 12, which waits in pending): RefreshStateHandler.
        val addToCart = routePage!!.requireViewById<android.widget.Button>(place.psycho.prototype.R.id.checkoutAddToCart)
        addToCart.setOnClickListener {
            val page = viewModel.state.value
            val pick = page.attempt ?: return@setOnClickListener
            viewModel.stateFlow.update { it.copy(bookingToast = null, cartLoading = true) }
            viewModel.launch(null, null) { RefreshStateHandler(viewModel, false)(page, pick) }
        }
        stateListener = { page ->
            render?.invoke(page)
            (page.slotPrice?.result as? app.route.Failed)?.let { failed ->
                app.ui.text.Binder.setTextOrGone(status, failed.reason.detail ?: getString(place.psycho.prototype.R.string.restriction_limit_reached))
            }
            val inCart = page.attempt?.let { pick -> page.cart?.items?.any { it.selection == pick.toTimeSlot() } } == true
            addToCart.visibility = if (page.quote != null) View.VISIBLE else View.GONE
            addToCart.setText(if (inCart) place.psycho.prototype.R.string.checkout_in_cart else place.psycho.prototype.R.string.checkout_add_to_cart)
            addToCart.isEnabled = !inCart && !page.cartLoading
            page.bookingToast?.let { status.visibility = View.VISIBLE; status.setText(it) }
        }
        screenJob = viewLifecycleOwner.lifecycleScope.launch { ObserveAttemptAction(viewModel)(this) }
    }

    /**
     * The payment of an order (PAYMENT): the first commit's PaymentSheetRenderer on the payment
     * sheet, drawn from the payment manager's session (BookingViewModel.paymentSheet, with the
     * methods and agreement openPayment loads); the bank page the sheet asks for (its links) opens in
     * BankActivity, whose return link has the payment checked again (MainActivity).
     */
    private fun showPayment(root: FrameLayout) {
        val manager = viewModel.paymentManager()
        val activity = requireActivity() as place.psycho.prototype.MainActivity
        val binding = app.ui.binding.ListScreenBinding.inflatePaymentSheet(layoutInflater, root)
        val sheet = app.payment.ui.PaymentSheetRenderer(
            binding, viewModel, childFragmentManager, viewModel.images, viewLifecycleOwner.lifecycleScope,
            ReceiverActionReference(11, this), ActionReference(activity, 0), ActionReference(activity, 1),
            app.content.UpdateManifestFunction(4, activity.application), ReceiverActionReference(3, this), ReceiverActionReference(30, activity),
        )
        showPanel(root, binding.root) {}
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            launch {
                manager.links.collect { url ->
                    startActivity(
                        android.content.Intent(activity, place.psycho.prototype.BankActivity::class.java)
                            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(place.psycho.prototype.BankActivity.EXTRA_ATTEMPT, android.net.Uri.parse(url).lastPathSegment),
                    )
                }
            }
            manager.stateReader.collect {
                viewModel.showPaymentState(it)
                sheet.render(viewModel.paymentSheet(it), it)
            }
        }
    }

    /**
     * The schedules hub (SCHEDULE_HUB): the places' sectioned list of PLACES (PageBinder kind 8)
     * under its title; a centre's row opens the centre's schedule (EventQueue 13).
     */
    private fun showScheduleHub(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.schedule_hub, root, false)
        val render = placeSections(
            panel.requireViewById(place.psycho.prototype.R.id.scheduleHubContent),
            panel.requireViewById(place.psycho.prototype.R.id.scheduleHubEnd),
            EventQueue(this, 13),
        )
        showPanel(root, panel) { page -> render(page) }
    }

    /**
     * A room's reviews (REVIEWS): the first commit's review list (ui2 FilterPanel) with the
     * content ReviewModelMapper makes of the review editor's list of the room, loaded on entry and
     * again in the order picked from the sort menu (GET /api/reviews); each change of the list
     * draws it again (reviewError). The own-review button (the content's ownAction) opens
     * OWN_REVIEW (FunctionReferenceDispatcher 11); the panel's button opens the centre's schedule
     * (ActionRunner 0).
     */
    private fun showReviews(root: FrameLayout, route: AppRoute) {
        val room = route.roomID ?: return
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.reviews_screen, root, false)
        val editor = viewModel.reviews()
        val mapper = app.model.ReviewModelMapper(requireContext())
        val centre = Ref.ObjectRef<Any?>()
        val list = app.ui2.FilterPanel(
            app.billing2.BindingHolder(
                panel, panel.requireViewById(place.psycho.prototype.R.id.reviewsList),
                panel.requireViewById(place.psycho.prototype.R.id.reviewsSchedule), null, null, null, 10,
            ),
            panel.requireViewById(place.psycho.prototype.R.id.reviewsOrder),
            ReceiverActionReference(6, mapper),
            { order -> editor.updateList(room, viewModel.state.value.signedIn, order as app.geo.ReviewOrder, false) },
            ActionRunner(centre, this, 0),
        )
        val title = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.reviewsTitle)
        val status = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.reviewsStatus)
        val own = panel.requireViewById<android.widget.Button>(place.psycho.prototype.R.id.reviewsOwn)
        val openOwn = app.booking2.FunctionReferenceDispatcher(viewModel, 11)
        own.setOnClickListener { openOwn(room) }
        showPanel(root, panel) { page ->
            val catalog = page.catalog
            val shown = catalog?.getRoomById(room)
            centre.element = shown?.let { catalog.getPlaceById(it.placeId) }
            shown?.let { title.text = it.name }
            val current = editor.listStateFlow.value?.takeIf { it.room == room && it.signedIn == page.signedIn }
            if (!page.loading) editor.updateList(room, page.signedIn, current?.order ?: app.geo.ReviewOrder.NEWEST, false)
            val model = mapper.toReviewsModel(editor.listStateFlow.value?.takeIf { it.room == room && it.signedIn == page.signedIn })
            val reordered = list.content != null && list.content?.order != model.order
            list.content = model
            list.submitItems(if (reordered) app.sequence.ActionHolder<Unit>(9, list) else null)
            ViewUtils.setTextOrGone(status, model.error ?: if (model.loading) getString(place.psycho.prototype.R.string.list_loading) else null)
            ViewUtils.setTextOrGone(own, model.ownAction)
        }
    }

    /**
     * The user's review of a room (OWN_REVIEW): the first commit's StateBinder kind 5 fills the
     * review panel from each page and each change of the review editor's state, which loads the
     * user's review on entry. The stars and the text edit the draft (FunctionReferenceDispatcher
     * 20, 21); submit saves it (ReviewEditor.save: ReviewSaver, POST /api/reviews), and once saved
     * ReviewEventHandler leaves the screen for the reviews, which show it.
     */
    private fun showOwnReview(root: FrameLayout, route: AppRoute) {
        val room = route.roomID ?: return
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.own_review, root, false)
        val binding = app.databinding.ReviewPanelBinding(
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewRoot),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewTitle),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewProgress),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewForm),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewStars),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewInput),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewCounter),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewSubmit),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewError),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewSignIn),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewRetry),
            panel.requireViewById(place.psycho.prototype.R.id.ownReviewPassport),
        )
        val editor = viewModel.reviews()
        val controller = app.persistence.ReviewController(binding)
        val stars = app.booking2.FunctionReferenceDispatcher(editor, 20)
        controller.starButtons.forEachIndexed { index, star -> star.setOnClickListener(app.ui2.ValueClickHandler(index + 1, 0, stars)) }
        val text = app.booking2.FunctionReferenceDispatcher(editor, 21)
        binding.input.addTextChangedListener(app.ui.TextChangeWatcher { if (!controller.applyingState) text(it) })
        binding.submitButton.setOnClickListener { editor.save(ReviewEventHandler(3, viewModel)) }
        binding.signInButton.setOnClickListener { viewModel.openLogin() }
        binding.retryButton.setOnClickListener { editor.updateEditorState(room, viewModel.state.value.signedIn, true) }
        binding.passportButton.setOnClickListener { viewModel.navigate(AppRoute(AppScreen.VERIFICATION), false) }
        val render = app.persistence.StateBinder(this, room, controller, app.ui.model.ReviewTexts(requireContext()), 5)
        showPanel(root, panel) { page -> render(page) }
        screenJob = viewLifecycleOwner.lifecycleScope.launch { editor.editorStateFlow.collect(ScreenEventHandler(this@BookingHostFragment, 27)) }
    }

    /**
     * The gallery's photo (GALLERY, which PhotoRowPresenter draws with its previous and next
     * buttons) opens the first commit's full-screen viewer (GalleryOverlay.openViewer) at the photo
     * shown; paging in the viewer moves the page's photo along.
     */
    private fun galleryViewer(photo: View, presenter: app.update.PhotoRowPresenter) {
        photo.setOnClickListener {
            val overlay = app.ui2.GalleryOverlay(
                FrameLayout(requireContext()), viewModel.images, viewLifecycleOwner.lifecycleScope,
                { index -> presenter.selectedIndex = index; presenter.refresh() }, false, null,
            )
            overlay.setPhotos(presenter.selectedIndex, presenter.photoList)
            overlay.openViewer()
        }
    }

    /**
     * The maps chooser (MAPS_CHOOSER): MapLauncher's dialog of the map apps for the route's centre
     * (ActionDispatcher 21, with the centre's location); the route goes back to the screen it was
     * opened from, under the dialog.
     */
    private fun showMapsChooser(route: AppRoute) {
        val catalog = viewModel.state.value.catalog
        val place = catalog?.getPlaceById(route.placeID ?: route.roomID?.let { catalog.getRoomById(it)?.placeId } ?: -1)
        val point = place?.location
        if (place != null && point != null) {
            app.persistence.ActionDispatcher(
                app.booking6.MapLauncher(requireContext()), 21, app.document.MapLocation(place.id, place.name, place.address, point),
            )()
        }
        content?.post { viewModel.navigateBack() }
    }

    /**
     * The places map (PLACES_MAP): the first commit's MapPanel with its tile cache (the map tiles
     * of AppContainer's TileCache) and its zoom and centre buttons; PageBinder kind 1 puts the
     * places' markers on it from the map's model, filled here from the catalogue (one entry a
     * room), and the panel's card shows the picked place. A marker tapped picks its place (kept as
     * "mapSelectedPlace", EventQueue 12) and opens it (EventQueue 11), as the card's Choose does.
     */
    private fun showPlacesMap(root: FrameLayout, route: AppRoute) {
        val pick = EventQueue(this, 12)
        val open = EventQueue(this, 11)
        val panel = MapPanel(
            requireContext(), viewModel.container.retryPolicyLazy.value as app.hotel.cache.TileCache,
            viewLifecycleOwner.lifecycleScope, viewModel.savedState.get<Int>("mapSelectedPlace") ?: route.placeID,
            EventDispatcher { id -> pick(id); if (id != null) open(id) }, EventDispatcher { },
        )
        mapOverlay = panel
        val render = PageBinder(this, panel, app.panels.ListPanel(requireContext(), null, null))
        val lists = placesMapLists(panel.root)
        showPanel(root, panel.root) { page ->
            lists(page)
            // While the places load, the map says so (the first commit's ActionInvoker, kind 0 on, 1 off).
            app.ui2.ActionInvoker(panel, if (page.catalogLoading) 0 else 1).invoke()
            val catalog = page.catalog
            if (catalog != null) {
                val model = viewModel.mapViewModel
                val entries = catalog.rooms.mapNotNull { room ->
                    catalog.getPlaceById(room.placeId)?.takeIf { !it.hidden }?.let { app.mapdata.MapEntry(it, room.id, emptySet()) }
                }
                if ((model.state.value.content as? app.mapdata.MapLoaded)?.entries != entries) {
                    model.stateFlow.value = app.present.ContentState(app.mapdata.MapLoaded(entries, emptyMap()))
                }
                // The card's rows: each place on the map with its address, stations, walk, price,
                // photos and hours.
                panel.items = catalog.openPlaces.mapNotNullTo(ArrayList()) { place ->
                    place.location?.let { point ->
                        val center = app.model.Center(
                            "map-" + place.id, place.id, place.name, place.shortAddress ?: place.address,
                            place.metro.map { it.name }, emptyList(), place.walkTime,
                            place.minPrice?.let { app.coroutine.AppUtils.formatRubles(it.kopecks) },
                            place.photos.map { it.small }, emptyList(), null, place.isPartner, false,
                        )
                        val hours = place.bookingHours
                        app.model.PlaceMapRow(center, point, app.presenters.PlaceFormatter.formatTime(hours.openMinute) +
                            " \u2013 " + app.presenters.PlaceFormatter.formatTime(hours.closeMinute))
                    }
                }
            }
            render(page)
        }
    }

    /**
     * Help (HELP): the first commit's ContactsSection on the help layout (the support chat through
     * ScreenActionHandler 10, the phone, the e-mail, the messengers and VK through openContact, the
     * report through ScreenActionHandler 0, the FAQ), the route's links under it. REPORT is the
     * same screen with the report sent on entry. The report's outcome shows in the section's
     * dialog (its titleView): the number with a copy button (ActionClickListener3 17); dismissing
     * it (DialogDismissListener 6) runs the section's presenter, which clears the outcome and
     * leaves REPORT.
     */
    private fun showHelp(root: FrameLayout, report: Boolean) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.help_screen, root, false)
        val holder = viewModel.sendNumberHolder
        val section = app.ui.binding.ContactsSection(
            app.content.MultiTypeHolder(panel, panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.helpColumn)),
            ScreenActionHandler(this, 10),
            ScreenActionHandler(this, 0),
            CheckoutActionHandler { viewModel.navigate(AppRoute(AppScreen.DOCUMENTS), false) },
            ActionReference(app.data.ClosableHandle {
                holder.state.value = support.Dismissed
                if (viewModel.state.value.routeType == AppScreen.REPORT) viewModel.navigateBack()
            }),
        )
        val links = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.helpLinks)
        showPanel(root, panel) { page ->
            links.removeAllViews()
            for (link in app.navigation2.NavigationMenus.linksFor(page.navigation.currentDestination()).flatMap { it.links }) {
                links.addView(android.widget.Button(requireContext()).apply {
                    text = link.labelText ?: getString(link.label)
                    setOnClickListener { viewModel.navigateTo(link.route, link.presented) }
                })
            }
        }
        if (report) ScreenActionHandler(this, 0).invoke()
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                holder.stateSource.collect { result ->
                    (section.titleView as android.app.Dialog?)?.let { it.setOnDismissListener(null); it.dismiss() }
                    section.titleView = null
                    if (result == support.Dismissed) return@collect
                    val dialog = android.app.AlertDialog.Builder(requireContext())
                        .setTitle(place.psycho.prototype.R.string.title_report)
                        .setMessage(when (result) {
                            is support.SentNumber -> getString(place.psycho.prototype.R.string.report_number, result.number)
                            is support.DestinationArgs -> result.message ?: getString(place.psycho.prototype.R.string.profile_error_generic)
                            else -> getString(place.psycho.prototype.R.string.support_sending)
                        })
                        .setPositiveButton(android.R.string.ok, null)
                        .apply { if (result is support.SentNumber) setNeutralButton(place.psycho.prototype.R.string.copy, null) }
                        .create()
                    dialog.setOnDismissListener(app.ui.DialogDismissListener(6, section))
                    section.titleView = dialog
                    dialog.show()
                    // The copy button keeps the dialog open.
                    if (result is support.SentNumber) {
                        dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL)
                            .setOnClickListener(app.booking6.ActionClickListener3(section, 17, result))
                    }
                }
            } finally {
                (section.titleView as android.app.Dialog?)?.let { it.setOnDismissListener(null); it.dismiss() }
            }
        }
    }
    /**
     * The support chat (SUPPORT_CHAT): the first commit's ChatPanel on its ListLayoutBinding, with
     * ChatActions, driven by the support chat's controller (its ChatSource), which PageBinder kind
     * 7 draws from each page and each change of the chat's state. Signed in, the conversation
     * loads on entry; the header's button loads the earlier messages (ActionRef 4), the send
     * button sends the draft (ActionDispatcher 16), the newest operator message on screen is
     * marked read (ReceiverActionReference 29). The round send button, the attach button, the
     * refresh and retry buttons and the sign-in prompt hand on to the panel's send and to
     * ChatActions' files, reload and login.
     */
    private fun showChat(root: FrameLayout) {
        val chat = viewModel.supportChatController
        val frame = FrameLayout(requireContext())
        val binding = app.ui.binding.ListLayoutBinding.inflateList(layoutInflater, frame)
        val actions = app.chat.ChatActions(
            ActionRef(viewModel, 3), ReceiverFunctionAdapter(7, chat), ActionRef(chat, 4),
            ReceiverActionReference(29, chat),
            // The panel never calls visible.
            app.persistence.ScreenBinder(null, 0, null),
            ReceiverActionReference(13, chat), app.persistence.ActionDispatcher(this, 16, chat),
            ReceiverActionReference(15, chat), ReceiverActionReference(16, this),
            ActionRef(requireActivity() as place.psycho.prototype.MainActivity), ActionRef(chat, 2),
            ScreenActionHandler(this, 4), ScreenActionHandler(this, 5), ScreenActionHandler(this, 6),
        )
        val panel = app.chat.ChatPanel(binding, chat, actions, LoadBitmapContinuation(chat, this))
        ticketsPresenter = panel
        binding.sendButton.setOnClickListener { binding.primaryButton.performClick() }
        // The panel's buttons through the first commit's ChatMenuClickListener kinds (0 sign in,
        // 1 reload, 2 the web chat); the attach button's menu (files, gallery, camera) is its default.
        binding.attachButton.setOnClickListener(app.chat.ChatMenuClickListener(panel, 5))
        binding.actionButton.setOnClickListener(app.chat.ChatMenuClickListener(panel, 1))
        binding.loginView.setOnClickListener(app.chat.ChatMenuClickListener(panel, 0))
        frame.requireViewById<View>(place.psycho.prototype.R.id.chat_web_open).setOnClickListener(app.chat.ChatMenuClickListener(panel, 2))
        frame.requireViewById<View>(place.psycho.prototype.R.id.chat_retry).setOnClickListener(app.chat.ChatMenuClickListener(panel, 1))
        val render = PageBinder(panel, app.state.MessageCache(requireContext()), chat, 7)
        showPanel(root, frame) { page -> render(page) }
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                chat.stateView.collect(EventForwarder(this@BookingHostFragment, 1))
            } finally {
                if (ticketsPresenter === panel) ticketsPresenter = null
                panel.release()
            }
        }
    }

    /**
     * The day calendar (DAY_CALENDAR, the schedule's date button): the first commit's
     * DayCalendarFragment as a sheet over the schedule, shown by MetricsBridge.saveDayCalendar for
     * the schedule's day; the day it sends back ("dayCalendarResult") becomes the schedule's first
     * day, and closing it goes back to the schedule.
     */
    private fun showDayCalendar() {
        if (childFragmentManager.findFragmentByTag("dayCalendar") != null) return
        childFragmentManager.setFragmentResultListener("dayCalendarResult", viewLifecycleOwner) { _, result ->
            if (result.getString("dayCalendarKind") == app.calendar2.CalendarKind.SCHEDULE.name && result.containsKey("dayCalendarDay")) {
                viewModel.chooseScheduleDay(result.getLong("dayCalendarDay"))
            }
        }
        app.sync.MetricsBridge.saveDayCalendar(
            childFragmentManager, app.calendar2.CalendarKind.SCHEDULE, viewModel.state.value.schedule.day, System.currentTimeMillis(),
        )
        childFragmentManager.executePendingTransactions()
        childFragmentManager.findFragmentByTag("dayCalendar")?.lifecycle?.addObserver(androidx.lifecycle.LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY &&
                viewModel.state.value.routeType == AppScreen.DAY_CALENDAR) viewModel.navigateBack()
        })
    }

    /**
     * The user's requests (TICKETS): the first commit's PageBinder kind 17 on the tickets layout
     * (the ScreenHolder's Slots: kind switch, spinner, error block, list, empty text, new-request
     * button) with TicketPresenter, drawn from each page and each change of the support model,
     * which loads the list on entry once signed in (loadRoom, also the retry). A row opens its
     * ticket (RowClick 24: TICKET with its id), the button a new one of the kind shown
     * (NEW_TICKET); the switch shows the other kind's requests.
     */
    private fun showTickets(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.tickets_screen, root, false)
        val binding = app.bindings.Slots(
            detail = app.kinds.KindSwitchBinding(
                panel.requireViewById(place.psycho.prototype.R.id.ticketsKinds),
                panel.requireViewById(place.psycho.prototype.R.id.ticketsComplaints),
                panel.requireViewById(place.psycho.prototype.R.id.ticketsIdeas),
            ),
            progress = panel.requireViewById<android.widget.ProgressBar>(place.psycho.prototype.R.id.ticketsLoading),
            status = app.bindings.ErrorBinding(
                panel.requireViewById(place.psycho.prototype.R.id.ticketsError),
                panel.requireViewById(place.psycho.prototype.R.id.ticketsErrorMessage),
                panel.requireViewById(place.psycho.prototype.R.id.ticketsRetry),
                panel.requireViewById(place.psycho.prototype.R.id.ticketsSignIn),
            ),
            content = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.ticketsContent),
            caption = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.ticketsEmpty),
            primary = panel.requireViewById<android.widget.Button>(place.psycho.prototype.R.id.ticketsNew),
            list = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.ticketsList),
        )
        val support = viewModel.supportViewModel
        val load: RetryCallback = { support.loadRoom() }
        val screen = app.bindings.ScreenHolder(binding, load, ActionRef(viewModel, 3)::invoke, layoutInflater)
        screen.onOpen = { id -> viewModel.navigate(AppRoute(AppScreen.TICKET, ticketID = id as Long), false) }
        (binding.primary as android.view.View).setOnClickListener {
            viewModel.navigate(AppRoute(AppScreen.NEW_TICKET, ticketKind = ticketKind.name), false)
        }
        for ((view, kind) in listOf(binding.detail.let { (it as app.kinds.KindSwitchBinding).startView } to ComplaintType.COMPLAINT,
                (binding.detail as app.kinds.KindSwitchBinding).endView to ComplaintType.IMPROVEMENT)) {
            view.setOnClickListener { if (kind != ticketKind) viewModel.navigate(AppRoute(AppScreen.TICKETS, ticketKind = kind.name), false) }
        }
        val render = PageBinder(screen, this, app.presenters.TicketPresenter(requireContext()), 17)
        showPanel(root, panel) { page -> render(page) }
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            launch { Y1.T_2.e(Y1.p_2(viewModel.state, 13)).collect(ScreenEventHandler(this@BookingHostFragment, 13)) }
        }
    }

    /**
     * The user's bookings (RESERVATIONS: the coming ones, PAST_RESERVATIONS: the history paged back,
     * CANCELED_RESERVATIONS): the first commit's BookingListAdapter, its rows built from the page
     * (bookingRows); a row opens its booking (EventQueue 2), the cancelled filter toggles
     * (FunctionReferenceDispatcher 12), the notice's retry loads again, "more" loads the next page
     * of the history, a link opens its screen (EventQueue 3). On entry and while shown the bookings
     * load as RefreshLoopCoroutine runs it (ScreenSetupJob's LoadBookingsJob).
     */
    private fun showBookings(root: FrameLayout, screen: AppScreen) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.bookings_screen, root, false)
        panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.bookingsTitle)
            .setText(with(app.coroutine.AppUtils) { screen.getTitleResId() })
        val subtitle = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.bookingsSubtitle)
        val adapter = app.booking6.BookingListAdapter(
            EventDispatcher { item -> (item as app.booking3.ReservationListItem).serverBookingID?.let { viewModel.openBooking(it, false) } },
            EventQueue(this, 2), { }, EventDispatcher { viewModel.refresh() }, EventDispatcher { viewModel.loadMoreHistory() },
            app.booking2.FunctionReferenceDispatcher(viewModel, 12), EventQueue(this, 3),
            CheckoutActionHandler { openCalendarSubscription() }, ReceiverFunctionAdapter(5, viewModel),
        )
        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        panel.requireViewById<androidx.recyclerview.widget.RecyclerView>(place.psycho.prototype.R.id.bookingsList).also {
            it.layoutManager = layoutManager
            it.adapter = adapter
        }
        showPanel(root, panel) { page ->
            val rows = bookingRows(page, screen)
            val count = rows.count { it is app.booking3.Reservation }
            subtitle.text = if (count == 0 && screen == AppScreen.RESERVATIONS) getString(place.psycho.prototype.R.string.home_no_booking)
                else resources.getQuantityString(place.psycho.prototype.R.plurals.book_count, count, count)
            // A list at its top stays there (NotificationSetupTask kind 0), so that a notice added
            // above the rows shown (a load that failed after the bookings came) is seen.
            adapter.submitList(rows, NotificationSetupTask(null, layoutManager, layoutManager.findFirstVisibleItemPosition() <= 0, 0))
        }
    }

    // The list's rows: a notice for a failed load (with retry) or the offline copy, the cancelled
    // filter on the coming list, the bookings by day (MessagingHelper kind 0's rows; on the coming
    // list the device's saved bookings the server does not list yet, found by their entry code,
    // follow the server's), "more" while the history goes further back, the screen's links.
    private fun bookingRows(page: Page, screen: AppScreen): List<app.booking3.BookingListRow?> {
        val rows = ArrayList<app.booking3.BookingListRow?>()
        val now = System.currentTimeMillis()
        val format = app.booking3.MessagingHelper(resources.configuration.locales[0], page.catalog)
        page.bookingsFailure?.let { rows += app.booking3.Notice(getString(place.psycho.prototype.R.string.error_load_failed), false, true) }
        page.activeBookings?.staleSince?.let {
            rows += app.booking3.Notice(getString(place.psycho.prototype.R.string.bookings_offline_copy, java.text.DateFormat.getDateTimeInstance().format(java.util.Date(it))), true, true)
        }
        val active = page.activeBookings?.bookings.orEmpty()
        val past = page.pastBookings?.bookings.orEmpty()
        val bookings = when (screen) {
            AppScreen.RESERVATIONS -> active.filter { page.showCanceled || !it.cancelled }
            AppScreen.PAST_RESERVATIONS -> past.filter { !it.cancelled && it.endMillis <= now }
            else -> (active + past).distinctBy { it.id }.filter { it.cancelled }
        }
        if (screen == AppScreen.RESERVATIONS) rows += app.booking3.CanceledFilter(page.showCanceled)
        var items = bookings.map(format::toBookingUi)
        if (screen == AppScreen.RESERVATIONS) {
            val codes = active.mapNotNull { it.entranceCode?.value }.toSet()
            items = items + page.bookings.filter { it.ticket == null || it.ticket !in codes }.mapNotNull { saved ->
                val slot = saved.selection.toTimeSlot()
                app.booking4.Booking(saved.id, slot.persons, slot.startMillis, slot.duration, roomId = slot.room)
                    .takeIf { it.endMillis > now }?.let { format.toBookingUi(it).copy(serverBookingID = null, key = saved.ticket) }
            }
        }
        for ((day, group) in items.groupBy { it.date }) {
            rows += app.booking3.Section(day, day)
            group.forEach { rows += app.booking3.Reservation(it) }
        }
        if (screen == AppScreen.PAST_RESERVATIONS && page.pastBookings?.let { it.next != null } != false) {
            rows += app.booking3.More(page.historyLoading, true)
        }
        for (link in app.navigation2.NavigationMenus.linksFor(page.navigation.currentDestination()).flatMap { it.links }) {
            rows += app.booking3.Link(link.route, link.labelText ?: getString(link.label), null)
        }
        return rows
    }

    /**
     * One booking's card (RESERVATION): the first commit's ScreenRenderer on FragmentMainBinding,
     * drawn from each page (bookingCard) for the booking the route names (its server id, or an "R"
     * code), which loads on entry and again as RefreshLoopCoroutine runs it (LoadBookingsJob), on a pull and once a
     * note is saved. Its buttons: retry (ReceiverFunctionAdapter 5), cancel (BookingActionTask 3),
     * the door panel (PageBinder 4 opens a door, BookingActionTask 2 reloads), the note
     * (DynamicProlongRequest 3, the keyboard hidden first by ScreenActionHandler 9), the calendar
     * file (ReceiverActionReference 27), the room (ReceiverActionReference 2). Signed out, it asks
     * for the sign-in (its Sign in opens the sign-in form; the booking loads once signed in).
     */
    private fun showReservation(root: FrameLayout, route: AppRoute) {
        val id = route.serverBookingID ?: route.bookingID?.removePrefix("R")?.toLongOrNull()
        val binding = app.ui.binding.FragmentMainBinding.inflate(layoutInflater, root)
        root.removeView(binding.root)
        val hideKeyboard = ScreenActionHandler(this, 9)
        val complaint = CheckoutActionHandler { viewModel.openComplaint(id, ComplaintType.COMPLAINT) }
        val renderer = app.booking6.ScreenRenderer(
            binding, ReceiverFunctionAdapter(5, viewModel), app.api.ActionReference(viewModel::openLogin),
            BookingActionTask(this, id, 1), BookingActionTask(this, id, 5), BookingActionTask(this, id, 3),
            BookingActionTask(this, id, 4), BookingActionTask(this, id, 0),
            DynamicProlongRequest(id, this, 0), DynamicProlongRequest(id, this, 1), DynamicProlongRequest(id, this, 2), DynamicProlongRequest(id, this, 3),
            CheckoutActionHandler { hideKeyboard() }, PageBinder(id, this, requireActivity().application, 4), BookingActionTask(this, id, 2),
            ReceiverActionReference(2, viewModel), CheckoutActionHandler { viewModel.refresh() }, ReceiverActionReference(27, this),
            app.api.ActionReference(ActionReference(6, viewModel)::invoke), CheckoutActionHandler { viewModel.navigate(AppRoute(AppScreen.ROOM_PROBLEM, ticketReservationID = id), false) }, complaint,
            CategoryClickHandler(requireActivity().application as place.psycho.prototype.PrototypeApp, 2), ReceiverActionReference(3, this),
        )
        binding.rootView.setOnRefreshListener {
            binding.rootView.isRefreshing = false
            viewModel.refresh()
        }
        showPanel(root, binding.rootView) { page -> if (id != null) renderer.renderState(bookingCard(page, id)) }
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            // A note saved (its save state cleared without a failure) loads the booking again; the
            // value at entry is skipped, since RefreshLoopCoroutine loads the booking on entry.
            launch {
                viewModel.state.map { it.bookingDraft }.distinctUntilChanged().drop(1).collect { if (it == null) viewModel.refresh() }
            }
            // An equipment ordered (observeRequest's Suitability) loads the booking again, to show it ordered.
            launch {
                viewModel.state.map { it.bookingLoaded.result }.distinctUntilChanged().drop(1).collect { if (it is app.booking7.Suitability) viewModel.refresh() }
            }
        }
    }

    // The card's model for the booking [id] as last loaded (Page.serverBooking): its room, status,
    // day and time, persons, comment and note (editable while coming or on, and loaded online),
    // the door panel (BookingTextFormatter.buildFareInfo), the access codes, the calendar event,
    // whether it can be cancelled; a failed load's message with retry. Signed out, none of it: the
    // card's title, the sign-in's explanation and its button.
    private fun bookingCard(page: Page, id: Long): app.booking3.BookingCardViewModel {
        val content = page.serverBooking.data?.takeIf { page.signedIn && it.details.booking.id == id.toString() }
        val booking = content?.details?.booking
        val now = System.currentTimeMillis()
        val item = booking?.let { app.booking3.MessagingHelper(resources.configuration.locales[0], page.catalog).toBookingUi(it) }
        val status = booking?.statusAt(now)
        val draft = page.bookingDraft
        val note = booking?.takeIf { content.staleSince == null && status != app.booking4.ReservationState.CANCELED && status != app.booking4.ReservationState.PAST }?.let {
            app.booking3.BookingCommentViewModel(
                getString(place.psycho.prototype.R.string.bookings_note_title), getString(place.psycho.prototype.R.string.bookings_note_hint),
                it.comment ?: "", true, draft != null && draft.error == null,
                draft?.error?.let { getString(place.psycho.prototype.R.string.error_load_failed) }, draft?.error != null,
            )
        }
        val codes = listOfNotNull(
            booking?.entranceCode?.let { app.booking3.BookingCodeRow(getString(place.psycho.prototype.R.string.intercom_code), it, booking.lockKey, false) },
            booking?.roomCode?.let { app.booking3.BookingCodeRow(getString(place.psycho.prototype.R.string.widget_door_code_label), it, null, false) },
        ).takeIf { status != app.booking4.ReservationState.CANCELED }.orEmpty()
        val calendar = if (booking != null && item != null && status == app.booking4.ReservationState.UPCOMING) app.booking3.CalendarEventViewModel(
            id, item.room, booking.start, booking.endMillis, item.place, viewModel.bookingLink(id), item.time,
        ) else null
        val failure = page.bookingsFailure?.takeIf { content == null && page.signedIn }
        return app.booking3.BookingCardViewModel(
            title = item?.room ?: getString(place.psycho.prototype.R.string.title_reservation).takeIf { !page.signedIn },
            status = status?.let { getString(app.labels.StatusLabels.labelOf(it)) },
            whenText = item?.let { it.date + ", " + it.time },
            guests = booking?.persons?.let { if (it == 1) getString(place.psycho.prototype.R.string.filter_persons_one) else getString(place.psycho.prototype.R.string.filter_persons, it) },
            comment = booking?.comment,
            note = note,
            doors = booking?.let { app.booking2.BookingTextFormatter(requireContext(), 4).buildFareInfo(page, it, content.staleSince == null) },
            summary = emptyList(),
            codes = codes,
            wayIn = null,
            invitation = null,
            calendarEvent = calendar,
            previewEquipment = null,
            equipment = equipmentCard(page, content?.details?.takeIf { content.staleSince == null }, now),
            message = failure?.let { getString(place.psycho.prototype.R.string.error_load_failed) }
                ?: getString(place.psycho.prototype.R.string.login_required).takeIf { !page.signedIn },
            retry = failure != null,
            canSignIn = !page.signedIn,
            roomID = booking?.roomId,
            canManage = false,
            canCancel = content != null && content.staleSince == null && content.details.isCancellableAt(now),
            changes = booking?.takeIf { content.staleSince == null && (status == app.booking4.ReservationState.UPCOMING || status == app.booking4.ReservationState.ONGOING) }?.let {
                app.booking3.BookingChangesViewModel(false, null, null, null, getString(place.psycho.prototype.R.string.split_too_short).takeIf { _ -> it.durationMinutes <= 60 })
            },
            // A booking on now or past can have its room's problems reported, while loaded online.
            showsRoomProblem = status == app.booking4.ReservationState.ONGOING || status == app.booking4.ReservationState.PAST,
            roomProblemOnline = content?.staleSince == null,
            loadFailure = null,
            loading = content == null && failure == null && page.signedIn,
            badges = emptyList(),
        )
    }

    /**
     * MOVE: the first commit's MessagingViews kind 10 on plan_list, drawn from the page's
     * BookingForm (openMoveForm): the drafted day and time, whose tap lists the starts the form's
     * free time holds for its length (ValueChangeListener 0), the quote or the server's refusal,
     * "Move" (PlanClickListener 0: a quotable form becomes the sheet, confirmed here by a dialog
     * whose OK moves the booking and whose cancel closes the sheet), the retry of a failed quote
     * (PlanClickListener 2) and the way back to the booked day (PlanClickListener 3).
     */
    private fun showMove(root: FrameLayout, route: AppRoute) {
        val id = route.serverBookingID ?: return
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.plan_list, root, false)
        val binding = app.ui.binding.PlanListBinding.bind(panel)
        val views = app.booking3.MessagingViews(binding, viewModel)
        binding.firstButton.visibility = View.GONE
        binding.secondButton.setText(place.psycho.prototype.R.string.title_move)
        binding.retryButton.setText(place.psycho.prototype.R.string.action_retry)
        binding.thirdButton.setText(place.psycho.prototype.R.string.move_back_to_day)
        var confirmation: android.app.AlertDialog? = null
        showPanel(root, panel) { page ->
            val form = page.bookingForm?.takeIf { it.id == id }
            val target = form?.draft?.target
            val format = app.booking3.MessagingHelper(resources.configuration.locales[0], page.catalog)
            binding.hintText.text = target?.let { format.toBookingUi(app.booking4.Booking(id.toString(), it.persons ?: 1, it.start, it.durationMinutes, roomId = it.room)) }
                ?.let { it.date + ", " + it.time } ?: page.bookingsFailure?.let { getString(place.psycho.prototype.R.string.error_load_failed) }
            binding.hintText.setOnClickListener { if (form != null) views.showChoiceDialog(place.psycho.prototype.R.string.move_pick_start, moveStarts(form), app.booking6.ValueChangeListener(views, 0)) }
            val quote = form?.quote
            binding.emptyText.text = when {
                form == null || form.draft.changedFields().isEmpty() -> getString(place.psycho.prototype.R.string.move_pick_start)
                quote is app.booking7.Failed -> quote.failure.detail ?: getString(place.psycho.prototype.R.string.error_load_failed)
                quote is app.booking7.Ready && quote.value.surcharge.kopecks > 0 -> getString(place.psycho.prototype.R.string.move_quote_surcharge, app.common.formatMoney(requireContext(), quote.value.surcharge))
                quote is app.booking7.Ready && quote.value.refundPoints.signum() > 0 -> getString(place.psycho.prototype.R.string.move_quote_points, quote.value.refundPoints.toPlainString())
                quote is app.booking7.Ready -> getString(place.psycho.prototype.R.string.move_quote_free)
                else -> "\u2026"
            }
            binding.secondButton.isEnabled = form?.isQuotable == true
            binding.retryButton.visibility = if (quote is app.booking7.Failed) View.VISIBLE else View.GONE
            binding.thirdButton.visibility = if (form?.draft?.changedFields()?.contains(app.booking4.BookingField.DAY) == true) View.VISIBLE else View.GONE
            if (form != null && page.sheet === form && confirmation == null) {
                confirmation = android.app.AlertDialog.Builder(requireContext())
                    .setMessage(getString(place.psycho.prototype.R.string.move_confirm, binding.hintText.text))
                    .setPositiveButton(place.psycho.prototype.R.string.title_move) { _, _ -> viewModel.moveBooking(form) }
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnDismissListener { confirmation = null; if (viewModel.state.value.sheet === form) viewModel.showForm(null) }
                    .show()
            }
        }
        screenJob = viewLifecycleOwner.lifecycleScope.launch { viewModel.openMoveForm(id) }
    }

    // The starts a move form can pick on its drafted day: each half hour from which its length
    // fits in one of the form's free ranges (all the day's when its free time isn't loaded).
    private fun moveStarts(form: app.booking7.BookingForm): ArrayList<app.booking3.ChoiceItem> {
        val free = (form.availability as? app.booking7.LoadedState)?.free?.expandRanges() ?: listOf(app.schedule2.TimeRange(0, 1440))
        val length = form.draft.target.durationMinutes
        return free.flatMap { range -> (range.start..range.end - length step 30).toList() }.map { minute ->
            app.booking3.ChoiceItem("%02d:%02d".format(minute / 60, minute % 60), minute, minute == form.draft.targetStart)
        }.toCollection(ArrayList())
    }

    // FILTERS and METRO: the search with the panel's dialog (the filter dialog, the stations) open
    // over it once the filters' catalog is loaded; closing the dialog goes back. The filter dialog
    // carries its route's links (NavigationMenus: the stations, the day, the time), which it would
    // hide under the cards; a link opens over the filters (the stations' dialog has its scheme tab).
    private fun openSearchDialog(panel: app.map.FilterPanel, screen: AppScreen, open: (app.map.FilterPanel) -> Unit) {
        open(panel)
        panel.dialogState?.setOnDismissListener { if (viewModel.state.value.routeType == screen) viewModel.navigateBack() }
        val dialog = panel.dialogState as? app.map.RangeFilterDialog ?: return
        for (link in app.navigation2.NavigationMenus.linksFor(AppRoute(screen)).flatMap { it.links }) dialog.root.addView(linkButton(link) { dialog.dismiss() })
    }

    /**
     * A booking's cancellation (CANCELLATION): the first commit's cancellation panel (MetroMapView
     * in its panel role, on ListLayoutBinding.inflateItem's layout), drawn from each page: the
     * refund the server quotes and the payouts it allows (ActionClickListener 2, 3 pick the card or
     * points), its conditions (ActionClickListener 4 shows them), the confirm (ActionClickListener
     * 5: BookingViewModel.proceed). The preview loads on entry (cancelStep through
     * PendingResultUpdater); the status line shows the outcome or the failure's kind.
     */
    private fun showCancellation(root: FrameLayout) {
        val binding = app.ui.binding.ListLayoutBinding.inflateItem(layoutInflater, root)
        root.removeView(binding.contentScroll)
        val panel = app.booking6.MetroMapView(binding, viewModel)
        (binding.leadingView as LinearLayout).addView(android.widget.TextView(requireContext()).apply {
            setText(place.psycho.prototype.R.string.cancel_confirm)
            setPadding(0, 24, 0, 24)
        })
        binding.tertiaryButton.setText(place.psycho.prototype.R.string.cancel_conditions)
        binding.bodyText.setText(place.psycho.prototype.R.string.title_cancellation)
        panel.setCancellationVisible(false)
        showPanel(root, binding.contentScroll) { page -> drawCancellation(binding, panel, page) }
        viewModel.cancelStep(false)
    }

    private fun drawCancellation(binding: app.ui.binding.ListLayoutBinding, panel: app.booking6.MetroMapView, page: Page) {
        val id = page.navigation.currentDestination().serverBookingID
        val booking = page.serverBooking.data?.details?.booking?.takeIf { it.id == id.toString() }
        binding.titleText.text = booking?.let { app.booking3.MessagingHelper(resources.configuration.locales[0], page.catalog).toBookingUi(it) }
            ?.let { it.room + ", " + it.date + ", " + it.time }
        val status = page.bookingStatus
        val refund = (status as? app.booking7.PendingRequest)?.quote
        val money = { m: common.Money -> app.common.formatMoney(requireContext(), m) }
        panel.addLabels(binding.contentLayout, listOfNotNull(refund?.takeIf { !it.hasRefund() }?.let { getString(place.psycho.prototype.R.string.cancel_no_refund) }), 4)
        val method = page.paymentMethod ?: (status as? app.booking7.PendingRequest)?.option
        binding.firstOption.text = refund?.let { getString(place.psycho.prototype.R.string.cancel_refund_card, money(it.toCard)) }
        binding.secondOption.text = refund?.let { getString(place.psycho.prototype.R.string.cancel_refund_points, money(it.asPoints)) }
        binding.firstOption.visibility = if (refund?.isRefundAllowed(app.booking4.PaymentMethod.CARD) == true) View.VISIBLE else View.GONE
        binding.secondOption.visibility = if (refund?.isRefundAllowed(app.booking4.PaymentMethod.POINTS) == true) View.VISIBLE else View.GONE
        binding.firstOption.isChecked = method == app.booking4.PaymentMethod.CARD
        binding.secondOption.isChecked = method == app.booking4.PaymentMethod.POINTS
        val reason = { state: app.booking4.VoucherState -> when (state) {
            app.booking4.VoucherState.FULL -> getString(place.psycho.prototype.R.string.cancel_reason_full)
            app.booking4.VoucherState.PARTIAL -> getString(place.psycho.prototype.R.string.cancel_reason_partial)
            else -> getString(place.psycho.prototype.R.string.cancel_reason_expired)
        } }
        panel.setCancellationDescription(refund?.let { reason(it.toCardReason) })
        binding.cancellationExplanation.text = refund?.let { reason(it.asPointsReason) }
        binding.tertiaryButton.visibility = if (refund != null) View.VISIBLE else View.GONE
        binding.leadingView.visibility = if (refund != null) View.VISIBLE else View.GONE
        binding.loadingBar.visibility = if (status == null) View.VISIBLE else View.GONE
        binding.statusText.text = when (status) {
            // Idle follows a booking found already cancelled.
            is app.booking7.BookingStatus.Cancelled, app.booking7.BookingStatus.Idle -> getString(place.psycho.prototype.R.string.cancel_done)
            is app.booking7.BookingStatus.Failed -> when ((status.error as? app.exception.CancelException)?.kind) {
                app.exception.FailureKind.UNAVAILABLE -> getString(place.psycho.prototype.R.string.cancel_failed_unavailable)
                app.exception.FailureKind.UNCERTAIN -> getString(place.psycho.prototype.R.string.cancel_failed_uncertain)
                else -> getString(place.psycho.prototype.R.string.error_load_failed)
            }
            else -> null
        }
    }

    // A ticket's composer on its layout (ComposerView): its text goes to the draft
    // (ReceiverActionReference 19), the photo button picks images (ScreenActionHandler 5, into the
    // composer's photos), the send button sends it with its photos (ScreenActionHandler 15).
    private fun ticketComposer(view: View): app.composer.ComposerView {
        val composer = app.composer.ComposerView(
            view, view.requireViewById(place.psycho.prototype.R.id.composerInput), view.requireViewById(place.psycho.prototype.R.id.composerPhotos),
            view.requireViewById(place.psycho.prototype.R.id.composerSend), view.requireViewById(place.psycho.prototype.R.id.composerError),
        )
        val text = ReceiverActionReference(19, viewModel.supportViewModel)
        composer.input.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) { text(s.toString()) }
        })
        val pick = ScreenActionHandler(this, 5)
        val send = ScreenActionHandler(this, 15)
        view.requireViewById<View>(place.psycho.prototype.R.id.composerPhoto).setOnClickListener { pick() }
        composer.send.setOnClickListener { send() }
        return composer
    }

    /**
     * A request's thread (TICKET): the first commit's StateBinder kind 7 on the TicketDetailsView
     * (info rows, the refund card, MessageAdapter's messages), drawn from each page and each change
     * of the support model, which loads the ticket the route names on entry once signed in
     * (selectBooking, also the retry); a booking row opens that booking. Under it the reply's
     * composer, drawn from the same draft (TicketPresenter.composerUi), locked unless the ticket is
     * pending; a reply goes to the ticket as SupportViewModel's send does it.
     */
    private fun showTicket(root: FrameLayout, route: AppRoute) {
        val id = route.ticketID ?: return
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.ticket_screen, root, false)
        val support = viewModel.supportViewModel
        val state = app.databinding.LoadingStateBinding(
            panel.requireViewById(place.psycho.prototype.R.id.ticketState), panel.requireViewById(place.psycho.prototype.R.id.ticketStateMessage),
            panel.requireViewById(place.psycho.prototype.R.id.ticketRetry), panel.requireViewById(place.psycho.prototype.R.id.ticketSignIn),
            panel.requireViewById(place.psycho.prototype.R.id.ticketSupport),
        )
        val signIn = ActionRef(viewModel, 3)
        state.signInButton.setOnClickListener { signIn() }
        val messages = panel.requireViewById<androidx.recyclerview.widget.RecyclerView>(place.psycho.prototype.R.id.ticketMessages)
        messages.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        val adapter = app.chat.MessageAdapter(ItemComparator(10))
        messages.adapter = adapter
        val view = app.databinding.TicketDetailsView(
            layoutInflater,
            app.tickets.views.TicketBody(
                panel.requireViewById(place.psycho.prototype.R.id.ticketLoading), state,
                panel.requireViewById(place.psycho.prototype.R.id.ticketRows), messages,
            ),
            app.details.map.PanelSlot(
                panel.requireViewById(place.psycho.prototype.R.id.ticketRefund), panel.requireViewById(place.psycho.prototype.R.id.ticketRefundTitle),
                panel.requireViewById(place.psycho.prototype.R.id.ticketRefundAmount), panel.requireViewById(place.psycho.prototype.R.id.ticketRefundButton),
            ) { },
            adapter,
            RetryAction { support.selectBooking(id) },
            SupportAction { ScreenActionHandler(this, 10).invoke() },
        ) { booking -> viewModel.openBooking(booking, false) }
        val composer = ticketComposer(panel.requireViewById(place.psycho.prototype.R.id.ticketComposer))
        val presenter = app.presenters.TicketPresenter(requireContext())
        val render = app.persistence.StateBinder(view, app.formatting.TicketFormatter(requireContext()), this, id, 7)
        showPanel(root, panel) { page ->
            render(page)
            val current = support.stateSource.value
            val ticket = (current.thread.data as app.support.SupportThread?)?.ticket?.takeIf { it.id == id && page.signedIn }
            composer.bind(ticket?.let {
                presenter.composerUi(current.composer, getString(place.psycho.prototype.R.string.chat_hint), getString(place.psycho.prototype.R.string.chat_hint),
                    it.status != app.support.TicketStatus.PENDING)
            })
        }
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            launch { Y1.T_2.e(Y1.p_2(viewModel.state, 13)).collect(ScreenEventHandler(this@BookingHostFragment, 13)) }
        }
    }

    /**
     * The month's summary (MONTH_SUMMARY, a link of the bookings list): the first commit's
     * MonthSummaryViewModel built from the page's MonthSummary (monthSummaryModel) and drawn as its
     * titled parts; a failed load shows its message with retry. It loads on entry (ListenTask).
     */
    private fun showMonthSummary(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.month_summary, root, false)
        panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.monthSummaryHeading)
            .setText(with(app.coroutine.AppUtils) { AppScreen.MONTH_SUMMARY.getTitleResId() })
        val content = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.monthSummaryContent)
        val message = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.monthSummaryMessage)
        val retry = panel.requireViewById<View>(place.psycho.prototype.R.id.monthSummaryRetry)
        retry.setOnClickListener { viewModel.loadMonthSummary() }
        showPanel(root, panel) { page ->
            val model = monthSummaryModel(page)
            panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.monthSummaryTitle).text = model.title
            content.removeAllViews()
            for (part in model.parts) {
                content.addView(android.widget.TextView(requireContext()).apply {
                    text = part.title
                    setTypeface(typeface, android.graphics.Typeface.BOLD)
                    setPadding(0, 24, 0, 8)
                })
                part.rows.forEach { row -> content.addView(android.widget.TextView(requireContext()).apply { text = row.toString() }) }
            }
            message.text = model.message
            message.visibility = if (model.message != null) View.VISIBLE else View.GONE
            retry.visibility = if (model.retry) View.VISIBLE else View.GONE
        }
    }

    /**
     * The calendar subscription (CALENDAR_SUBSCRIPTION, a link of the bookings list): the first
     * commit's ShowcaseState in its MessagingViews role on the messaging sheet, holding the model
     * drawn (subscription): the webcal link of the user's token with its open (LinkClickListener 0,
     * a calendar app) and copy (LinkClickListener 1) buttons, or the model's message with its
     * button (ActionRef 0's retry; signed out, ActionRef 9's sign-in). The token loads on entry.
     */
    private fun showCalendarSubscription(root: FrameLayout) {
        val views = app.booking3.MessagingViews.inflateActionButtons(layoutInflater, root)
        val panel = views.context as View
        root.removeView(panel)
        val signedIn = viewModel.state.value.signedIn
        val holder = app.model.ShowcaseState(views, if (signedIn) ActionRef(this) else ActionRef(viewModel, 9))
        val button = views.source as android.widget.Button
        button.setText(if (signedIn) place.psycho.prototype.R.string.action_retry else place.psycho.prototype.R.string.menu_sign_in)
        (views.state as android.widget.Button).setText(place.psycho.prototype.R.string.calendar_subscription_open)
        (views.extra as android.widget.Button).setText(place.psycho.prototype.R.string.copy)
        if (signedIn) viewModel.loadCalendarSubscription()
        showPanel(root, panel) { page ->
            val model = page.calendarSubscription.takeIf { page.signedIn }
                ?: app.booking2.CalendarSubscriptionModel(null, place.psycho.prototype.R.string.login_required, !page.signedIn)
            holder.subscription = model
            (views.secondary as android.widget.TextView).text = getString(model.message) + (model.link?.let { "\n" + it.uri } ?: "")
            button.visibility = if (model.retry) View.VISIBLE else View.GONE
            (views.state as View).visibility = if (model.link != null) View.VISIBLE else View.GONE
            (views.extra as View).visibility = if (model.link != null) View.VISIBLE else View.GONE
        }
    }

    // The summary's model: the month, its parts (done: the server's count and sum; coming: the
    // coming bookings'; the discounts and what was paid, when any), a loading or failure message.
    private fun monthSummaryModel(page: Page): app.booking3.MonthSummaryViewModel {
        val month = page.navigation.currentDestination().bookingMonth ?: common.DateUtils.startOfMonth(System.currentTimeMillis())
        val summary = page.monthSummary?.takeIf { it.month == month }
        val money = { m: common.Money -> app.common.formatMoney(requireContext(), m) }
        val rows = { part: app.booking4.Part -> listOf(resources.getQuantityString(place.psycho.prototype.R.plurals.book_count, part.reservations, part.reservations), money(part.sum)) }
        val parts = listOfNotNull(
            summary?.past?.let { app.booking3.SummarySection(getString(place.psycho.prototype.R.string.month_summary_past), rows(it)) },
            summary?.upcoming?.let { app.booking3.SummarySection(getString(place.psycho.prototype.R.string.month_summary_upcoming), rows(it)) },
            summary?.discount?.let { app.booking3.SummarySection(getString(place.psycho.prototype.R.string.month_summary_discount),
                listOfNotNull(money(it), summary.paid?.let { paid -> getString(place.psycho.prototype.R.string.month_summary_paid, money(paid)) })) },
        )
        val failure = page.monthSummaryFailure?.takeIf { summary == null }
        return app.booking3.MonthSummaryViewModel(
            java.text.SimpleDateFormat("LLLL yyyy", resources.configuration.locales[0]).format(java.util.Date(month)), parts,
            if (failure != null) getString(place.psycho.prototype.R.string.error_load_failed) else if (summary == null) getString(place.psycho.prototype.R.string.list_loading) else null,
            failure != null,
        )
    }

    /**
     * A new request (NEW_TICKET): the first commit's PageBinder kind 9 on the TicketForm, drawn from
     * each page and each change of the support model's draft, which starts on entry of the kind and
     * about the booking the route names (startDraft) with the user's past bookings to pick from
     * (loadBookingOptions). The kind buttons change the draft's kind (ReceiverActionReference 18),
     * the pickers choose its booking or room (ChoiceClickListener 8 into ReceiverActionReference 21
     * and 22), the composer sends it (ScreenActionHandler 15); once sent, its button opens it.
     */
    private fun showNewTicket(root: FrameLayout, route: AppRoute) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.new_ticket_screen, root, false)
        val support = viewModel.supportViewModel
        fun picker(id: Int, label: Int, value: Int) = app.bindings.PickerBinding(
            panel.requireViewById(id), panel.requireViewById(label), panel.requireViewById(value),
        )
        val kinds = app.kinds.KindSwitchBinding(
            panel.requireViewById(place.psycho.prototype.R.id.newTicketKinds),
            panel.requireViewById(place.psycho.prototype.R.id.newTicketComplaint), panel.requireViewById(place.psycho.prototype.R.id.newTicketIdea),
        )
        val binding = app.bindings.TicketFormBinding(
            panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.newTicketForm),
            panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.newTicketLinked),
            panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.newTicketLinkedTitle),
            panel.requireViewById<android.widget.Button>(place.psycho.prototype.R.id.newTicketOpen),
            kinds,
            panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.newTicketHeading),
            panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.newTicketPickers),
            picker(place.psycho.prototype.R.id.newTicketBooking, place.psycho.prototype.R.id.newTicketBookingLabel, place.psycho.prototype.R.id.newTicketBookingValue),
            panel.requireViewById<View>(place.psycho.prototype.R.id.newTicketDivider),
            picker(place.psycho.prototype.R.id.newTicketRoom, place.psycho.prototype.R.id.newTicketRoomLabel, place.psycho.prototype.R.id.newTicketRoomValue),
        )
        val kind = ReceiverActionReference(18, support)
        kinds.startView.setOnClickListener { kind(ComplaintType.COMPLAINT) }
        kinds.endView.setOnClickListener { kind(ComplaintType.IMPROVEMENT) }
        val pick = { ui: app.uimodels.TicketFormUi, which: Int ->
            val options = if (which == 0) ui.reservations else ui.rooms
            android.app.AlertDialog.Builder(requireContext())
                .setTitle(if (which == 0) place.psycho.prototype.R.string.ticket_reservation_picker else place.psycho.prototype.R.string.ticket_room_picker)
                .setItems(options.map { it.label }.toTypedArray(), ChoiceClickListener(ReceiverActionReference(if (which == 0) 21 else 22, support), 8, options))
                .setNegativeButton(android.R.string.cancel, null).show()
            Unit
        }
        val form = app.forms.TicketForm(binding, ticketComposer(panel.requireViewById(place.psycho.prototype.R.id.newTicketComposer)), pick,
            { ui -> ui.ticketRow?.let { viewModel.navigate(AppRoute(AppScreen.TICKET, ticketID = it.id), false) } },
            { ui -> pick(ui, 0) })
        val render = PageBinder(form, this, app.presenters.TicketPresenter(requireContext()), 9)
        val draft = support.stateSource.value.draft
        val ticketKind = ComplaintType.entries.firstOrNull { it.name == route.ticketKind } ?: ComplaintType.COMPLAINT
        if (draft.created != null || draft.kind != ticketKind || draft.lockedBooking != route.ticketReservationID) {
            support.startDraft(ticketKind, route.ticketReservationID)
        }
        showPanel(root, panel) { page -> render(page) }
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            launch { viewModel.state.map { it.signedIn }.distinctUntilChanged().collect { if (it) support.loadBookingOptions(false) } }
        }
    }

    /**
     * A booking's room-problem report (ROOM_PROBLEM, from the booking's card): the first commit's
     * PageBinder kind 5 on the OrderScreen, drawn from each page and each change of the problem
     * model, which loads the problem types for the booking the route names on entry once signed in
     * (ActionDispatcher 13, also the retry). A row's switch chooses its type, its buttons count
     * it, its field notes it; the description goes to the model (ReceiverActionReference 4), the
     * send button sends the report for the booking (ActionDispatcher 14).
     */
    private fun showRoomProblem(root: FrameLayout, route: AppRoute) {
        val id = route.ticketReservationID ?: return
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.room_problem_screen, root, false)
        val model = viewModel.problemModel
        val binding = app.bindings.OrderBinding(
            panel as android.widget.ScrollView, panel.requireViewById(place.psycho.prototype.R.id.roomProblemLoading),
            panel.requireViewById(place.psycho.prototype.R.id.roomProblemHeader), panel.requireViewById(place.psycho.prototype.R.id.roomProblemOptions),
            panel.requireViewById(place.psycho.prototype.R.id.roomProblemEmpty), panel.requireViewById(place.psycho.prototype.R.id.roomProblemEmptyImage),
            panel.requireViewById(place.psycho.prototype.R.id.roomProblemSignIn), panel.requireViewById(place.psycho.prototype.R.id.roomProblemWait),
            panel.requireViewById(place.psycho.prototype.R.id.roomProblemWaitImage), panel.requireViewById(place.psycho.prototype.R.id.roomProblemError),
            panel.requireViewById(place.psycho.prototype.R.id.roomProblemComment), panel.requireViewById(place.psycho.prototype.R.id.roomProblemSend),
            panel.requireViewById(place.psycho.prototype.R.id.roomProblemDoneImage), panel.requireViewById(place.psycho.prototype.R.id.roomProblemDone),
        )
        val screen = app.bindings.OrderScreen(binding, requireContext(), layoutInflater, viewLifecycleOwner.lifecycleScope) { key, photo ->
            model.updateEntry(key) { it.copy(photos = it.photos - photo) }
            photo.close()
        }
        val signIn = ActionRef(viewModel, 3)
        binding.loginView.setOnClickListener { signIn() }
        val describe = ReceiverActionReference(4, model)
        binding.commentInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) { describe(s.toString()) }
        })
        val send = app.persistence.ActionDispatcher(this, 14, model)
        binding.submitButton.setOnClickListener { send() }
        val render = PageBinder(screen, app.format.TextResources(requireContext()), model, 5)
        showPanel(root, panel) { page ->
            render(page)
            // The rows the binder built get their type's title and their listeners once.
            for (row in screen.rows) {
                val rowBinding = row.binding
                val toggle = rowBinding.toggle as android.widget.Switch
                if (toggle.tag === row) continue
                toggle.tag = row
                toggle.text = row.option.title
                toggle.setOnCheckedChangeListener { _, checked ->
                    if (!row.updating && support.RoomProblemViewModel.isIdle(model.readState.value)) model.stateFlow.value = model.stateFlow.value.let {
                        it.copy(chosen = if (checked) it.chosen + (row.key to support.RoomProblemEntry(1, "", emptyList())) else it.chosen - row.key, invalid = null)
                    }
                }
                // The count steps by one and stays within 1..100 (the first commit's RangeFilter, mode 1).
                (rowBinding.minusButton as View).setOnClickListener { model.updateEntry(row.key) { app.geo.RangeFilter(-1, 1)(it) as support.RoomProblemEntry } }
                (rowBinding.plusButton as View).setOnClickListener { model.updateEntry(row.key) { app.geo.RangeFilter(1, 1)(it) as support.RoomProblemEntry } }
                // The type's photo buttons (ReceiverActionReference 5): the gallery, the image picker, the camera.
                val pickers = ReceiverActionReference(5, this)(row.key) as app.chat.TicketPickerActions
                (rowBinding.galleryButton as View).setOnClickListener { pickers.photos() }
                (rowBinding.fileButton as View).setOnClickListener { pickers.files() }
                (rowBinding.cameraButton as View).setOnClickListener { pickers.camera() }
                (rowBinding.noteInput as android.widget.EditText).addTextChangedListener(object : android.text.TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: android.text.Editable?) {
                        if (!row.updating) model.updateEntry(row.key) { it.copy(comment = s.toString()) }
                    }
                })
            }
        }
        // It loads through the screen's jobs (SetupCoroutine, kind 17), and its state draws the
        // page through them (EventCollectJob, kind 29).
    }

    /**
     * The search by name (SEARCH_NAME): its field, message and list of room cards (the first
     * commit's ShowcaseState page form and PhotoAdapter); each edit saves the query and draws the
     * page again (SearchTextWatcher), as each page does (ScreenStateHandler, bindSearchPage). A card
     * opens its room (FunctionReferenceDispatcher 7), its heart keeps it in the favourites (6); the
     * button closes the screen.
     */
    private fun showSearchName(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.search_name, root, false) as LinearLayout
        val page = app.model.ShowcaseState(
            panel, panel.requireViewById(place.psycho.prototype.R.id.searchNameClose),
            panel.requireViewById(place.psycho.prototype.R.id.searchNameInput),
            panel.requireViewById(place.psycho.prototype.R.id.searchNameTitle),
            panel.requireViewById(place.psycho.prototype.R.id.searchNameMessage),
            panel.requireViewById(place.psycho.prototype.R.id.searchNameList),
            panel.requireViewById(place.psycho.prototype.R.id.searchNameRows),
        )
        val favourite = app.booking2.FunctionReferenceDispatcher(viewModel, 6)
        val open = app.booking2.FunctionReferenceDispatcher(viewModel, 7)
        val adapter = PhotoAdapter(viewLifecycleOwner.lifecycleScope, viewModel.images, { favourite(it) }, { open(it) })
        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        (page.whyImages as androidx.recyclerview.widget.RecyclerView).also { it.layoutManager = layoutManager; it.adapter = adapter }
        (page.context as android.widget.Button).setOnClickListener { viewModel.close() }
        val analytics = app.helpers.AnalyticsTracker(requireContext(), 16)
        val asked = Ref.BooleanRef()
        val shown = Ref.ObjectRef<String?>()
        val loading = Ref.BooleanRef()
        val draw = ScreenStateHandler(analytics, page, adapter, this, layoutManager, asked, shown, loading)
        draw(viewModel.state.value)
        (page.texts as android.widget.EditText).addTextChangedListener(
            SearchTextWatcher(analytics, page, this, adapter, layoutManager, asked, loading, shown))
        // The keyboard's search key hides the keyboard over the list (EditorActionListener 0).
        (page.texts as android.widget.EditText).setOnEditorActionListener(EditorActionListener(0, this))
        showPanel(root, panel, draw)
    }

    /**
     * The search categories (CATEGORIES): the home strip's tiles (the first commit's
     * ListViewHolder) in two columns, drawn from the categories that the screen's jobs receive
     * (SubscribeCoroutine: CategoryRepository's list, which ScreenEventHandler 25 draws this screen
     * again on); a tile opens the search of its category (SEARCH_CATEGORY).
     */
    private fun showCategories(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.categories_screen, root, false)
        val tiles = common.ListViewHolder(requireContext(), viewModel.images, viewLifecycleOwner.lifecycleScope,
            { }, null, viewModel::openSearchCategory)
        tiles.container.layoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 2)
        panel.requireViewById<FrameLayout>(place.psycho.prototype.R.id.categoriesTiles).addView(tiles.container)
        showPanel(root, panel) {
            viewModel.events.value.replayCache.lastOrNull()?.let { tiles.adapter.submitList(app.coroutine.AppUtils.toCategoryCards(it)) }
        }
    }

    /**
     * The found places on the map (SEARCH_MAP): the first commit's PhotoSelectionPanel over the
     * map tiles, its places grouped from the search's room cards (a SearchMapPlace for each centre
     * with a location); every found place is picked, so the sheet lists their rooms
     * (ResultsAdapter, MapRoom rows); a room opens its page (ReceiverActionReference 2). With no
     * search run yet, the plain search runs.
     */
    private fun showSearchMap(root: FrameLayout) {
        val search = viewModel.searchViewModel
        val anchor = View(requireContext())
        val panel = app.map.PhotoSelectionPanel(
            requireContext(), viewModel.container.retryPolicyLazy.value as app.hotel.cache.TileCache,
            viewModel.images, viewLifecycleOwner.lifecycleScope, anchor, anchor, null,
            ReceiverActionReference(2, viewModel), ReceiverActionReference(2, viewModel),
        )
        fun render() {
            val catalog = viewModel.state.value.catalog ?: return
            // A search in flight keeps the places of the last answer shown.
            if (search.state.value.loading) return
            val cards = search.state.value.presentation(requireContext()).rows.filterIsInstance<app.items.Card>()
            val groups = cards.groupBy { catalog.getRoomById(it.room)?.placeId }.mapNotNull { (id, rooms) ->
                val place = id?.let { catalog.getPlaceById(it) } ?: return@mapNotNull null
                place.location?.let { app.items.SearchMapPlace(place.id, place.name, it, rooms) }
            }
            if (groups == panel.groups) return
            panel.groups = groups
            panel.clusterByZoom(panel.currentZoom)
            panel.updateSelection(groups.mapTo(HashSet()) { it.id }, false)
        }
        showPanel(root, panel.rootView) { render() }
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            if (search.state.value.response == null) search.search("all", null)
            search.state.collect { render() }
        }
    }

    /**
     * The cart (CART): the first commit's ListSectionBinder on its list screen (DetailAdapter kind
     * 1), its rows the stored cart's lines with the prices, conflicts and alternatives of the
     * server's review, loaded on entry (refreshCart). A row's Remove drops its line, its Order
     * orders that line, an alternative's button swaps the line to it, the screen's button reviews
     * the cart again and orders it once priced with no conflicts (CartUpdate's follow-up; the whole
     * cart, CheckoutActionHandler), and the refresh button reviews it again.
     */
    private fun showCart(root: FrameLayout) {
        val frame = FrameLayout(requireContext())
        val binding = app.ui.binding.ListScreenBinding2.createList(layoutInflater, frame)
        val lineOf = { item: app.list.ListItem? -> viewModel.state.value.cart?.items?.firstOrNull { it.id == item?.id } }
        val binder = app.cart2.ListSectionBinder(
            binding, viewModel, viewLifecycleOwner.lifecycleScope, viewModel.images,
            CheckoutActionHandler { viewModel.refreshCart(true) },
            EventDispatcher { value ->
                val event = value as app.cart2.RowEvent
                if (event.kind == app.cart2.RowEvent.Kind.SECTION) return@EventDispatcher viewModel.refreshCart()
                val line = lineOf(event.item) ?: return@EventDispatcher
                when (event.kind) {
                    app.cart2.RowEvent.Kind.SECONDARY -> viewModel.removeCartLine(line)
                    app.cart2.RowEvent.Kind.PRIMARY -> viewModel.orderCart(app.cart.Cart(listOf(line)))
                    app.cart2.RowEvent.Kind.ACTION -> viewModel.state.value.cartReview?.alternatives?.get(line.id)
                        ?.getOrNull((event.value as app.list.ListItem.Action).code.toInt())?.let { viewModel.swapCartLine(line.id, it) }
                    // CART_EQUIPMENT: the line's equipment dialog offers what the line can still have.
                    app.cart2.RowEvent.Kind.ADD_OPTION -> EventQueue(this, 8)(line.id)
                    app.cart2.RowEvent.Kind.REMOVE_OPTION -> viewModel.removeCartEquipment(line.id, (event.value as app.list.ListItem.Option).id)
                    // PARKING: a parking line's field is its car plate (StorageOperation kind 2).
                    app.cart2.RowEvent.Kind.COMMENT_TEXT -> if (event.item?.comment != null) viewModel.setCartPlate(line.id, event.value as String)
                    else -> Unit
                }
            },
        )
        binding.headerText.setText(place.psycho.prototype.R.string.title_cart)
        binding.actionButton.setText(place.psycho.prototype.R.string.cart_order)
        val time = java.text.SimpleDateFormat("EEE d MMM, HH:mm", java.util.Locale.getDefault())
        showPanel(root, frame) { page ->
            val review = page.cartReview
            val roomName = { room: Int -> page.catalog?.getRoomById(room)?.name ?: "#$room" }
            val at = { slot: app.cart.ItemKind -> time.format(java.util.Date(slot.startMillis)) + ", " + slot.duration + " min" }
            val lines = page.cart?.items.orEmpty()
            // A line's equipment as the cart planner plans it: the picked with their prices, and
            // the offers it can still take.
            val planner = viewModel.container.cartPlanner()
            val planOf = { line: app.cart.CartItem -> planner.buildPlan(line, page.equipmentCatalog) }
            binder.adapterRef.submitList(lines.map { line ->
                app.cart2.Row(
                    app.list.ListItem(
                        line.id, roomName(line.selection.room), at(line.selection),
                        review?.itemReceipts?.get(line.id)?.let { app.ui.format.UiFormat.formatAmount(it.total) } ?: "", null, null,
                        review?.conflicts?.get(line.id).orEmpty().map { it.message }, false,
                        review?.alternatives?.get(line.id).orEmpty().mapIndexed { i, alt ->
                            app.list.ListItem.Action(roomName(alt.selection.room) + ", " + at(alt.selection), i.toString())
                        },
                        false, line.carPlate.orEmpty().takeIf { page.catalog?.getRoomById(line.selection.room)?.isParking == true }?.let { app.list.ListItem.Comment(it, it.isNotEmpty()) },
                        planOf(line).let { plan ->
                            app.list.ListItem.Options(
                                plan.equipment.map { app.list.ListItem.Option(it.equipment.kind + "/" + it.equipment.type, it.title, app.ui.format.UiFormat.formatAmount(it.price)) },
                                plan.relatedOffers.map { it.title },
                            )
                        },
                    ),
                    !page.busy,
                )
            })
            ViewUtils.setTextOrGone(binding.summaryText, review?.receipt?.let { getString(place.psycho.prototype.R.string.cart_total, app.ui.format.UiFormat.formatAmount(it.total)) })
            ViewUtils.setTextOrGone(binding.statusText, when {
                page.statusMessage != null -> getString(page.statusMessage)
                page.cartPricing is Failed -> page.cartPricing.message ?: getString(place.psycho.prototype.R.string.cart_review_failed)
                page.cartLoading -> getString(place.psycho.prototype.R.string.list_loading)
                page.cart != null && lines.isEmpty() -> getString(place.psycho.prototype.R.string.cart_empty)
                else -> null
            })
            // Unpaid penalties (the server's refusal to price the cart) keep the cart from being ordered.
            binding.actionButton.isEnabled = lines.isNotEmpty() && !page.busy && (page.cartPricing as? Failed)?.blocked != true
        }
        viewModel.refreshCart()
    }

    /**
     * Under the places map (PLACES_MAP): the list of the places picked (PageBinder kind 6; all of
     * them while none is picked), where a row opens its place (EventQueue 11), and the places
     * picker (kind 2), where a row picks its place or drops it (DispatchFunction 2).
     */
    private fun placesMapLists(map: LinearLayout): (Page) -> Unit {
        val view = layoutInflater.inflate(place.psycho.prototype.R.layout.places_map_lists, map, false)
        map.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val formatter = app.presenters.PlaceFormatter(requireContext())
        val open = EventQueue(this, 11)
        val pickPlace = app.cache.DispatchFunction(2, viewModel)
        fun recycler(id: Int, adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>) =
            view.requireViewById<androidx.recyclerview.widget.RecyclerView>(id).also {
                it.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
                it.adapter = adapter
            }
        val listed = placeRows<app.places.MapPlace>({ listOf(it.card.name, it.card.tagline, it.card.address, it.hours, it.card.price) }, null, { it.card.key }) { open(it.card.placeId) }
        val picked = placeRows<app.presenters.PlaceCard>({ listOf(it.name, it.address) }, { it.marked }, { it.key }) { pickPlace(it.key) }
        val list = app.forms.PlaceMapList(
            requireContext(), view.requireViewById(place.psycho.prototype.R.id.placesMapStatus),
            recycler(place.psycho.prototype.R.id.placesMapList, listed), view.requireViewById(place.psycho.prototype.R.id.placesMapDivider), listed,
        )
        val picker = app.forms.PlacePicker(
            view.requireViewById(place.psycho.prototype.R.id.placesMapPickerMessage),
            recycler(place.psycho.prototype.R.id.placesMapPicker, picked), picked,
        )
        val drawList = PageBinder(list, formatter, this, 6)
        val drawPicker = PageBinder(picker, formatter, this, 2)
        return { page -> drawList(page); drawPicker(page) }
    }

    // The rows of the places map's lists: a line for each text of the item (the first one ticked
    // when [marked] says so); a tap on the row goes to [click].
    private fun <T : Any> placeRows(lines: (T) -> List<String?>, marked: ((T) -> Boolean)?, key: (T) -> String, click: (T) -> Unit) =
        object : app.util.DiffListAdapter<T>(object : androidx.recyclerview.widget.DiffUtil.ItemCallback<T>() {
            override fun areItemsTheSame(oldItem: T, newItem: T) = key(oldItem) == key(newItem)
            override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        }) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): app.util.ViewHolder =
                object : app.util.ViewHolder(ViewUtils.createColumn(parent.context).apply {
                    setPadding(0, ViewUtils.dp(parent.context, 8), 0, ViewUtils.dp(parent.context, 8))
                    isClickable = true
                }) {}

            override fun onBindViewHolder(holder: app.util.ViewHolder, position: Int) {
                val item = getItem(position)
                val row = holder.itemView as LinearLayout
                row.removeAllViews()
                lines(item).filterNotNull().forEachIndexed { index, text ->
                    row.addView(if (index == 0 && marked != null) {
                        android.widget.CheckBox(row.context).apply { this.text = text; isChecked = marked(item); isClickable = false; isFocusable = false }
                    } else android.widget.TextView(row.context).apply { this.text = text })
                }
                row.setOnClickListener { click(item) }
            }
        }

    /**
     * The search wish (SEARCH_WISH): the first commit's SearchPanelLayout. What is typed goes to
     * the wish's state (DelegatingFunctionReference 21); its button sends the wish with the search
     * last run (ScreenActionHandler 2: MessageSender, POST /api/search-wish); the header's button
     * goes back (ScreenActionHandler 3). Each change of the wish's state draws the form again.
     */
    private fun showSearchWish(root: FrameLayout) {
        val form = app.map.SearchPanelLayout(requireContext(), DelegatingFunctionReference(viewModel, 21), ScreenActionHandler(this, 2), ScreenActionHandler(this, 3))
        // Drawn from each page, and from each change of the wish's state (the screen's jobs:
        // ClearRepoCoroutine, ScreenEventHandler kind 26).
        showPanel(root, form.getRoot()) {
            val wish = viewModel.wishState.value
            // The form's own watchers stay quiet while the state's text is put back.
            form.visible = true
            if (form.searchInput.text.toString() != wish.text) form.searchInput.setText(wish.text)
            if (form.phoneInput.text.toString() != wish.phone) form.phoneInput.setText(wish.phone)
            form.visible = false
            form.statusText.text = if (wish.done) getString(place.psycho.prototype.R.string.search_wish_sent) else wish.error?.let { getString(it) } ?: ""
            form.progressBar.visibility = if (wish.sending) View.VISIBLE else View.INVISIBLE
            form.searchButton.isEnabled = !wish.sending && !wish.done
        }
    }

    /**
     * The price details (PRICE_DETAILS, the payment sheet's details button): the checkout quote's
     * rows as the first commit draws price rows (BookingTextFormatter.buildReceiptItems into
     * AppHelpers.renderPriceRows) and its note.
     */
    private fun showPriceDetails(root: FrameLayout) {
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.price_details, root, false)
        val rows = panel.requireViewById<LinearLayout>(place.psycho.prototype.R.id.priceDetailsRows)
        val note = panel.requireViewById<android.widget.TextView>(place.psycho.prototype.R.id.priceDetailsNote)
        val formatter = app.booking2.BookingTextFormatter(requireContext(), 0)
        showPanel(root, panel) { page ->
            val model = page.quote?.let { formatter.buildReceiptItems(it, page.catalog) }
            rows.removeAllViews()
            model?.let { app.helpers.AppHelpers.renderPriceRows(layoutInflater, rows, it) }
            app.ui.text.Binder.setTextOrGone(note, model?.note)
        }
    }

    /**
     * PROLONG and PROLONG_BACK: on plan_list, the booking's prolongation as BookingExtender offers
     * it (Page.planState): the chosen length with its new time and price, whose tap lists the
     * offered lengths, and "Prolong" (BookingViewModel.prolong); what the prolongation came to
     * (money due opens its payment) or the server's refusal.
     */
    private fun showProlong(root: FrameLayout, route: AppRoute, forward: Boolean) {
        val id = route.serverBookingID ?: return
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.plan_list, root, false)
        val binding = app.ui.binding.PlanListBinding.bind(panel)
        val views = app.booking3.MessagingViews(binding, viewModel)
        listOf(binding.firstButton, binding.thirdButton, binding.retryButton).forEach { it.visibility = View.GONE }
        binding.secondButton.setText(place.psycho.prototype.R.string.title_prolong)
        binding.secondButton.setOnClickListener { viewModel.prolong(id) }
        val time = java.text.SimpleDateFormat("HH:mm", resources.configuration.locales[0])
        showPanel(root, panel) { page ->
            val plan = page.planState as? app.booking.state.Plan
            val options = plan?.options?.options?.buildOptions()?.filterIsInstance<app.booking4.Option>().orEmpty()
            val labels = options.map { option ->
                val end = if (forward) plan!!.options.end + option.minutes * 60_000L else plan!!.options.start - option.minutes * 60_000L
                getString(if (forward) place.psycho.prototype.R.string.prolong_option else place.psycho.prototype.R.string.prolong_back_option, option.minutes, time.format(java.util.Date(end)), app.common.formatMoney(requireContext(), option.price))
            }
            binding.hintText.text = labels.getOrNull(plan?.selected ?: -1)
            binding.hintText.setOnClickListener {
                views.showChoiceDialog(place.psycho.prototype.R.string.title_prolong, labels.mapIndexedTo(ArrayList()) { i, label -> app.booking3.ChoiceItem(label, i, i == plan?.selected) }) { i: Any? -> viewModel.selectProlongation(i as Int) }
            }
            val outcome = (page.planState as? app.booking.state.Ready)?.result
            binding.emptyText.text = when {
                page.bookingsFailure != null -> (page.bookingsFailure as? app.prolongation.ProlongationException)?.detail ?: getString(place.psycho.prototype.R.string.error_load_failed)
                plan != null && options.isEmpty() || outcome is app.booking7.UnavailableState -> getString(place.psycho.prototype.R.string.prolong_unavailable)
                outcome is app.booking7.AwaitingPaymentWithReceipt -> outcome.amountDue?.let { getString(place.psycho.prototype.R.string.prolong_to_pay, app.common.formatMoney(requireContext(), it)) }
                outcome is app.booking7.DoneState2 -> getString(place.psycho.prototype.R.string.prolong_done)
                else -> null
            }
            binding.secondButton.isEnabled = plan != null && options.isNotEmpty()
        }
        viewModel.loadProlongation(id, if (forward) app.booking4.ShiftDirection.FORWARD else app.booking4.ShiftDirection.BACKWARD)
    }

    // The card's equipment (ScreenRenderer's rows): the offers ItemBuilder.listItems makes for the
    // booking in its room from the equipment catalog, each with what is ordered, until when it can
    // be ordered (or since when not) and, while it can, a button per choice (ClickDispatcher2 19:
    // the popup's button orders it, DynamicProlongRequest 1); the last order's refusal is the
    // section's notice. Nothing while the booking is not loaded online.
    private fun equipmentCard(page: Page, details: app.booking4.BookingDetails?, now: Long): app.booking3.BookingEquipmentViewModel {
        val room = details?.booking?.roomId?.let { page.catalog?.getRoomById(it) }
        val catalog = page.equipmentCatalog
        if (details == null || room == null || catalog == null) return app.booking3.BookingEquipmentViewModel()
        val date = java.text.SimpleDateFormat("d MMM, HH:mm", resources.configuration.locales[0])
        val rows = app.booking4.ItemBuilder.listItems(details, room, now, catalog).map { offer ->
            val status = offer.status
            app.booking3.CardRow(
                offer.name, offer.ordered.joinToString().ifEmpty { null },
                when (status) {
                    is app.booking4.AvailableUntil -> getString(place.psycho.prototype.R.string.equipment_order_until, date.format(java.util.Date(status.deadline)))
                    is app.booking4.TooLateReason -> getString(place.psycho.prototype.R.string.equipment_too_late, date.format(java.util.Date(status.deadline)))
                    is app.booking4.AlwaysInRoom -> getString(place.psycho.prototype.R.string.equipment_in_room)
                    else -> getString(place.psycho.prototype.R.string.equipment_other_rooms)
                },
                status is app.booking4.TooLateReason, null, emptyList(),
                offer.choices.takeIf { status is app.booking4.AvailableUntil }.orEmpty().map {
                    val price = app.common.formatMoney(requireContext(), it.price) + if (it.hourly) getString(place.psycho.prototype.R.string.equipment_per_hour) else ""
                    app.booking3.Choice(it, "${it.title}: $price", getString(place.psycho.prototype.R.string.equipment_order_confirm, it.title, price))
                },
            )
        }
        val refusal = when (val result = page.bookingLoaded.result) {
            is app.booking7.Rejected -> result.detail ?: getString(place.psycho.prototype.R.string.error_load_failed)
            null, is app.booking7.Suitability -> null
            else -> getString(place.psycho.prototype.R.string.error_load_failed)
        }
        return app.booking3.BookingEquipmentViewModel(rows, emptyList(), refusal, page.signedIn)
    }

    /**
     * SPLIT: on plan_list, the booking's split as the first commit's ReservationService gives it
     * (Page.reservation): the split time with the two bookings it makes, whose tap lists the half
     * hours inside the booking (BookingViewModel.selectTimestamp), as the slider does
     * (ProgressSeekListener over the split's points), and "Split booking"
     * (BookingViewModel.split); why it can't be split, the split done, or the server's refusal.
     */
    private fun showSplit(root: FrameLayout, route: AppRoute) {
        val id = route.serverBookingID ?: return
        val panel = layoutInflater.inflate(place.psycho.prototype.R.layout.plan_list, root, false)
        val binding = app.ui.binding.PlanListBinding.bind(panel)
        val views = app.booking3.MessagingViews(binding, viewModel)
        listOf(binding.firstButton, binding.thirdButton, binding.retryButton).forEach { it.visibility = View.GONE }
        binding.secondButton.setText(place.psycho.prototype.R.string.title_split)
        binding.secondButton.setOnClickListener { viewModel.split(id) }
        // The split time on the first commit's slider too (ProgressSeekListener: 100 steps a point).
        val slider = app.slider.HeaderBinding(null, viewModel)
        val bar = android.widget.SeekBar(requireContext()).also { it.setOnSeekBarChangeListener(app.booking6.ProgressSeekListener(slider)); binding.rootLayout.addView(it, 1) }
        val time = java.text.SimpleDateFormat("HH:mm", resources.configuration.locales[0])
        fun at(millis: Long) = time.format(java.util.Date(millis))
        showPanel(root, panel) { page ->
            val status = (page.reservation as? app.booking.state.Outcome)?.result
            val chosen = page.reservation as? app.booking.state.Plan2
            val plan = chosen?.times
            val points = plan?.let { (it.start + 1_800_000L until it.end step 1_800_000L).filter(it::isSplitPoint) }.orEmpty()
            val split = chosen?.selected?.takeIf { it in points }
            val index = split?.let(points::indexOf) ?: -1
            slider.state = app.booking3.Plan2(points.mapTo(ArrayList()) { app.booking3.Point(it, at(it)) }, index, if (points.size > 1) index.coerceAtLeast(0) / (points.size - 1f) else 0f,
                plan?.let { at(it.start) }.orEmpty(), plan?.let { at(it.end) }.orEmpty(), chosen?.changed == true)
            bar.max = (points.size - 1).coerceAtLeast(0) * 100
            if (index >= 0) bar.progress = index * 100
            bar.visibility = if (points.size > 1) View.VISIBLE else View.GONE
            binding.hintText.text = if (plan != null && split != null) getString(place.psycho.prototype.R.string.split_parts, at(plan.start), at(split), at(plan.end)) else null
            binding.hintText.setOnClickListener {
                views.showChoiceDialog(place.psycho.prototype.R.string.title_split, points.mapTo(ArrayList()) { app.booking3.ChoiceItem(at(it), it, it == split) }) { t: Any? -> viewModel.selectTimestamp(t as Long) }
            }
            binding.emptyText.text = when {
                page.bookingsFailure != null -> (page.bookingsFailure as? app.api.ReservationException)?.nestedMessage ?: getString(place.psycho.prototype.R.string.error_load_failed)
                page.reservation is app.booking.state.Failed -> ((page.reservation as app.booking.state.Failed).failure as? app.api.ReservationException)?.nestedMessage ?: getString(place.psycho.prototype.R.string.error_load_failed)
                status is app.booking7.UnavailablePlan -> getString(if (status.reason == app.booking4.ValidationFailure.TOO_SHORT) place.psycho.prototype.R.string.split_too_short else place.psycho.prototype.R.string.split_unavailable)
                status is app.booking7.DoneState -> getString(place.psycho.prototype.R.string.split_done, at(status.start), at(status.point), at(status.end))
                status is app.booking7.AwaitingPayment2 -> status.amountDue?.let { getString(place.psycho.prototype.R.string.prolong_to_pay, app.common.formatMoney(requireContext(), it)) }
                chosen != null && chosen.changed -> getString(place.psycho.prototype.R.string.split_changed)
                else -> null
            }
            binding.secondButton.isEnabled = split != null
        }
        viewModel.loadSplit(id)
    }


    // The first commit's repeat panel (MessagingViews kind 11 on ActionPanelBinding) with its rule
    // editor (FunctionReferenceDispatcher ruleKind) and "Add the repeats to the cart" (ActionReference
    // 25), titled; REPEAT's and CART_REPEAT's screens draw on it.
    private fun repeatPanel(ruleKind: Int, title: Int): Pair<app.ui.binding.ActionPanelBinding, app.booking3.MessagingViews> {
        val binding = app.ui.binding.ActionPanelBinding.inflate(layoutInflater, FrameLayout(requireContext()))
        (binding.scrollRoot.parent as FrameLayout).removeView(binding.scrollRoot)
        val add = ActionReference(25, viewModel)
        val views = app.booking3.MessagingViews(binding, ScreenActionHandler(this, 3), add, app.booking2.FunctionReferenceDispatcher(viewModel, 28),
            app.booking2.FunctionReferenceDispatcher(viewModel, ruleKind), ReceiverActionReference(0, viewModel), add, add)
        val editor = views.extra as app.booking3.MessagingViews
        listOf(binding.backButton, binding.subtitleText, binding.actionOne, binding.actionTwo, binding.actionThree, binding.actionFour).forEach { it.visibility = View.GONE }
        binding.titleText.setText(title)
        binding.actionFive.setText(place.psycho.prototype.R.string.repeat_add)
        return binding to editor
    }

    /**
     * REPEAT: the first commit's repeat panel (MessagingViews kind 11 on ActionPanelBinding) drawn
     * from BookingViewModel.repeatBookingState (loaded by booking7.CartAdder): its rule editor
     * (kind 17, bindRepeatRule: the unit row's dialog, the every and count steppers, all through
     * FunctionReferenceDispatcher 29, editRepeatRule) with the rule from the booking's start or
     * why it can't be, and "Add the repeats to the cart" (ActionReference 25, addRepeat); what was
     * added or the failure.
     */
    private fun showRepeat(root: FrameLayout, route: AppRoute) {
        val id = route.serverBookingID ?: return
        val (binding, editor) = repeatPanel(29, place.psycho.prototype.R.string.title_repeat)
        val date = java.text.SimpleDateFormat("d MMM, HH:mm", resources.configuration.locales[0])
        fun draw(state: RepeatBookingState) {
            val start = state.loaded?.options?.originalStart
            val rule = state.rule
            val problem = when {
                state.problem is app.booking4.TooFarReason -> getString(place.psycho.prototype.R.string.repeat_too_far)
                state.problem != null -> getString(place.psycho.prototype.R.string.repeat_none)
                else -> null
            }
            editor.bindRepeatRule(rule, start?.let { getString(place.psycho.prototype.R.string.repeat_rule, rule.every, rule.unit.name.lowercase(), date.format(java.util.Date(it)), rule.count) },
                problem, state.loaded != null && !state.working)
            val added = state.added
            binding.footerText.text = when {
                state.failure != null -> state.failure.message ?: getString(place.psycho.prototype.R.string.error_load_failed)
                added != null -> getString(place.psycho.prototype.R.string.repeat_added, added.added, added.alreadyInCart, added.conflicting)
                else -> null
            }
            binding.actionFive.isEnabled = state.loaded != null && !state.working
        }
        showPanel(root, binding.scrollRoot) { draw(viewModel.repeatBookingState.value) }
        screenJob = viewLifecycleOwner.lifecycleScope.launch { viewModel.repeatBookingState.collect { draw(it) } }
        viewModel.loadRepeat(id)
    }

    // The tab this fragment shows and its root route, and what a tap on that tab's button does when
    // it is already at its root (ClickHandler kind 1); nothing asks for more than the root.
    val tab: app.navigation.AppTab get() = viewModel.state.value.navigation.tab
    val rootRoute: app.navigation.AppRoute get() = app.navigation.AppRoute(tab.screen)
    var onTabReselected: (() -> Unit)? = null

    /**
     * The home screen's story button: once the user is signed in (the feed comes through the
     * container's authenticated fetcher, which fails at once without a token), the holder loads
     * the stories of home's path ("/") in the catalogue's language; the button shows once there
     * are some, with their badge (BadgeDrawable: unread or viewed), and opens them (ClickHandler
     * kind 0); the open viewer plays in the StoryDialog, which closes when the viewer does.
     */
    private fun watchStories(view: View) {
        val activity = requireActivity() as place.psycho.prototype.MainActivity
        val holder = viewModel.stories
        val button = view.requireViewById<android.widget.Button>(place.psycho.prototype.R.id.homeStories)
        button.setOnClickListener(ClickHandler(activity.application as place.psycho.prototype.PrototypeApp, activity))
        val player = app.story.StoryDialog(activity, viewModel.container.routesSourceLazy.value as app.cache.WebResourceCache,
            ActionFunctionAdapter(0, holder), ActionFunctionAdapter(1, holder), MainActivityActionFactory(activity, 0), app.cache.DispatchFunction(1, activity))
        eventSink = player
        val size = (24 * resources.displayMetrics.density).toInt()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.map { it.signedIn }.distinctUntilChanged().collect { if (it) holder.update("/", viewModel.catalogLanguage().code, true) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            holder.state.collect { stories ->
                button.visibility = if (stories.canOpen) View.VISIBLE else View.GONE
                val badge = app.story.BadgeDrawable(stories.badge, 0xFFFFFFFF.toInt(), 0xFF3F4E8C.toInt()).apply { setBounds(0, 0, size, size) }
                button.setCompoundDrawablesRelative(badge, null, null, null)
                when (val viewer = stories.viewer) {
                    is app.flow.Viewing -> player.show(viewer)
                    null -> player.dismiss()
                    else -> {}
                }
            }
        }
    }

    /**
     * ROOM_PROLONGATION (a /dynamic-prolong/<id> link): the first commit's room-detail panel
     * (RoomDetailBinding with ItemListBinder: its six option buttons pick a length, OptionsSnapshot;
     * its e-mail field, TextChangeWatcher 6) drawn from Page.planState as PaymentSettler gives it:
     * the room and its time, a button per offered length, the chosen one, and "Prolong"
     * (BookingViewModel.prolongRoom); what the prolongation came to (money due opens its payment)
     * or the server's refusal.
     */
    private fun showRoomProlongation(root: FrameLayout, route: AppRoute) {
        val id = route.roomID ?: return
        val binding = app.ui.binding.RoomDetailBinding.inflate(layoutInflater, FrameLayout(requireContext()))
        (binding.rootLayout.parent as FrameLayout).removeView(binding.rootLayout)
        app.booking6.ItemListBinder(binding, viewModel)
        val buttons = listOf(binding.firstButton, binding.secondButton, binding.fifthButton, binding.fourthButton, binding.seventhButton, binding.thirdButton)
        val shown = buttons + listOf(binding.firstText, binding.secondText, binding.thirdText, binding.fourthText, binding.inputField, binding.sixthButton)
        (0 until binding.rootLayout.childCount).map(binding.rootLayout::getChildAt).filterNot { it in shown }.forEach { it.visibility = View.GONE }
        binding.sixthButton.setText(place.psycho.prototype.R.string.title_prolong)
        binding.sixthButton.setOnClickListener { viewModel.prolongRoom(id) }
        val time = java.text.SimpleDateFormat("HH:mm", resources.configuration.locales[0])
        showPanel(root, binding.rootLayout) { page ->
            val plan = page.planState as? app.booking.state.Plan
            val options = plan?.options?.options?.buildOptions()?.filterIsInstance<app.booking4.Option>().orEmpty().take(buttons.size)
            val labels = options.map { getString(place.psycho.prototype.R.string.prolong_option, it.minutes, time.format(java.util.Date(plan!!.options.end + it.minutes * 60_000L)), app.common.formatMoney(requireContext(), it.price)) }
            binding.firstText.text = plan?.options?.roomName
            binding.secondText.text = plan?.options?.let { "${time.format(java.util.Date(it.start))}–${time.format(java.util.Date(it.end))}" }
            buttons.forEachIndexed { i, button ->
                button.text = labels.getOrNull(i)
                button.visibility = if (i < labels.size) View.VISIBLE else View.GONE
            }
            binding.fourthText.text = labels.getOrNull(plan?.selected ?: -1)
            binding.inputField.visibility = if (plan?.options?.needsEmail == true) View.VISIBLE else View.GONE
            val outcome = (page.planState as? app.booking.state.Ready)?.result
            binding.thirdText.text = when {
                page.bookingsFailure != null -> (page.bookingsFailure as? app.prolongation.ProlongationException)?.detail ?: getString(place.psycho.prototype.R.string.error_load_failed)
                plan != null && options.isEmpty() || outcome is app.booking7.RoomGone -> getString(place.psycho.prototype.R.string.prolong_unavailable)
                outcome is app.booking7.AwaitingPaymentWithReceipt -> outcome.amountDue?.let { getString(place.psycho.prototype.R.string.prolong_to_pay, app.common.formatMoney(requireContext(), it)) }
                outcome is app.booking7.DoneState2 -> getString(place.psycho.prototype.R.string.prolong_done)
                else -> null
            }
            binding.sixthButton.isEnabled = plan != null && options.isNotEmpty() && plan.emailIsValid
        }
        viewModel.loadRoomProlongation(id)
    }

    // The location permission granted (ResultCallback kind 11): the status is recorded. The app
    // has no location source for updates to come from.
    fun startLocationUpdates() = viewModel.setLocationStatus(app.search.LocationStatus.GRANTED)

    // A change of the wallet's state (OverviewLoadCoroutine, started with the screen's jobs) draws
    // the wallet screen shown again (ScreenEventHandler 6).
    internal suspend fun renderOverviewLoadState(state: app.account.WalletState) = ScreenEventHandler(this, 6).h(state)

    // A change of the page's find-screen flag (FlowCollectTask) goes to the activity's view model
    // through ScreenToggleJob.
    suspend fun screenToggleJob(activity: place.psycho.prototype.MainActivity, showFind: Boolean) = ScreenToggleJob(activity).run(showFind)

    // The route the shown screen was bound for and its listener, under the names EventForwarder
    // reads them by.
    val shownDestination: AppRoute? get() = currentRequest
    var onStateChanged: ((Page) -> Unit)?
        get() = stateListener
        set(value) { stateListener = value }

    // The story player while the home screen's stories are watched (watchStories); EventForwarder
    // kind 2 hands it the open viewer. Null before.
    var eventSink: app.story.StoryDialog? = null

    // The state's theme mode (StartupCoroutine): the app's night mode, set through UiModeManager,
    // which takes one per app from Android 12 on.
    fun applyTheme(mode: Int) {
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            requireContext().getSystemService(android.app.UiModeManager::class.java)?.setApplicationNightMode(mode)
        }
    }

    // The schedule's view mode (ActionTask): the schedule shown lays its columns out again for the
    // mode's days (a week's columns are narrower than a day's).
    fun applyViewMode(mode: app.schedule2.ScheduleMode) {
        if (scheduleSection?.scheduleViewModel?.span == mode) scheduleSection?.updateColumns(true)
    }

    // The address suggestions (CollectTask): a drop-down under the search-by-name field while that
    // screen is shown; a picked one goes into the field. An empty list closes it.
    private var addressPopup: android.widget.ListPopupWindow? = null

    // The paid visit's view, as ConfigCollector2 asks for it on the fragment.
    fun updatePaymentView(
        viewRef: Ref.ObjectRef<*>, container: FrameLayout, stateRef: Ref.ObjectRef<*>,
        formatter: app.booking2.BookingTextFormatter, app: place.psycho.prototype.PrototypeApp, activity: place.psycho.prototype.MainActivity,
    ) = updatePaymentView(this, viewRef, container, stateRef, formatter, app, activity)

    // The checkout's state callback (FlowCollectCoroutine): a payment session's state while the
    // payment sheet is not shown (the sheet hands on its own) sets the page's payment status.
    val checkoutStateCallback: BookingHostFragment get() = this

    fun checkoutDetails(view: app.payment2.ViewState) {
        if (view.session != null && viewModel.state.value.routeType != AppScreen.PAYMENT) viewModel.showPaymentState(view)
    }

    fun showAddressSuggestions(suggestions: List<String>) {
        addressPopup?.dismiss()
        addressPopup = null
        val input = routePage?.findViewById<android.widget.EditText>(place.psycho.prototype.R.id.searchNameInput) ?: return
        if (suggestions.isEmpty()) return
        addressPopup = android.widget.ListPopupWindow(requireContext()).also { popup ->
            popup.anchorView = input
            popup.setAdapter(android.widget.ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, suggestions))
            popup.setOnItemClickListener { _, _, position, _ ->
                input.setText(suggestions[position])
                popup.dismiss()
            }
            popup.show()
        }
    }

    // The paid visit's strip above the root tabs (the screen's second container: PaidVisitSetup and
    // FlowCollectCoroutine2 draw the visit a payment paid in it; empty while there is none).
    internal var paidVisitFrame: FrameLayout? = null

    /**
     * CART_REPEAT (the cart line that route.cartItemID names): the first commit's repeat panel
     * (MessagingViews kind 11 on ActionPanelBinding, as REPEAT draws it) with the cart line's rule
     * editor, FunctionReferenceDispatcher 13 (editCartRepeatRule). The line's repeats are checked on
     * entry and again once the rule is edited (checkCartRepeat: ErrorMessageLoader over
     * CartAddCheck); "Add the repeats to the cart" (ActionReference 25) adds the checked repeats
     * (addCartRepeat, NetworkRequest kind 1); what was added, or why the line can't repeat.
     */
    private fun showCartRepeat(root: FrameLayout, route: AppRoute) {
        val (binding, editor) = repeatPanel(13, place.psycho.prototype.R.string.title_cart_repeat)
        val date = java.text.SimpleDateFormat("d MMM, HH:mm", resources.configuration.locales[0])
        val start = viewModel.container.preferenceStore.loadCart().items.firstOrNull { it.id.toString() == route.cartItemID }?.selection?.startMillis
        viewModel.checkCartRepeat(route)
        showPanel(root, binding.scrollRoot) { page ->
            val state = page.cartRepeat
            val rule = state.rule
            val idle = !state.checking && !state.adding
            editor.bindRepeatRule(rule, start?.let { getString(place.psycho.prototype.R.string.repeat_rule, rule.every, rule.unit.name.lowercase(), date.format(java.util.Date(it)), rule.count) },
                state.message?.let(::getString), idle)
            val done = state.done
            binding.footerText.text = when {
                state.failure != null -> state.failure.message ?: getString(place.psycho.prototype.R.string.error_load_failed)
                done != null -> getString(place.psycho.prototype.R.string.repeat_added, done.added, done.alreadyInCart, done.skipped)
                else -> null
            }
            binding.actionFive.isEnabled = idle && state.proposal != null
            // A rule just edited (FunctionReferenceDispatcher 13 leaves it unchecked) is checked; the
            // view model's state, not the drawn page, tells whether the entry's check already runs.
            if (viewModel.state.value.cartRepeat.let { it == CartRepeatState(it.rule) }) viewModel.checkCartRepeat(route)
        }
    }

    // The home screen's renderer, the first commit's StopStateRenderer (the summary line, the
    // details and the places list), drawn from each page while home is shown.
    internal var homeRenderer: StopStateRenderer? = null

    /**
     * Builds the home renderer with the first commit's PlacesView on its recycler screen in the
     * home's places frame: a card opens its centre (EventQueue 11) and the retry loads the
     * catalogue again. The home's rows are place cards only, with no facilities header or heading,
     * so the header's map and filter buttons and the headings' links (the places map, DispatchTask
     * 5; the view model's facilities filter and place pick) are not reached from home.
     */
    private fun homeRenderer(view: View, screen: app.ui2.HomeScreen): StopStateRenderer {
        val open = EventQueue(this, 11)
        val actions = app.ui2.PlacesActions({ open(it.id) }, app.cache.DispatchFunction(2, viewModel), app.persistence.DispatchTask(5, this),
            app.cache.DispatchFunction(3, viewModel)) { viewModel.loadCatalog(false) }
        val frame = view.requireViewById<FrameLayout>(place.psycho.prototype.R.id.homePlacesFrame)
        val places = app.ui2.PlacesView(app.ui.binding.RecyclerScreenBinding.inflate(layoutInflater, frame), viewModel.images,
            viewLifecycleOwner.lifecycleScope, actions, null, emptyList(), null)
        screen.placesView = places
        return StopStateRenderer(screen, this, places, app.booking2.BookingTextFormatter(requireContext(), 0))
    }

    /**
     * The place's panel on its page, above the menu: the first commit's PlaceDetailsBinder on the
     * place_detail layout with its PlaceActions. A room card opens its room (FunctionReferenceDispatcher
     * 17), and so does its book button (26: of the view model's references of a room's id, only the
     * openRoom kinds take a room; 27, openSchedule, takes a place); the address opens the maps chooser for it
     * (ResultForwarder 1), and so does the map preview's tap for the place's point (ResultForwarder
     * 0, in the preview's holder); a category opens its search; a link opens in
     * the browser (24) and a way-in link as a DraleVel link (19); the retry loads the catalogue again
     * (ReceiverFunctionAdapter 2); the title, once scrolled away, becomes the activity's subtitle
     * (SelectionHandler); way-in taps are tracked for the place (CategoryClickHandler 0); a room
     * card's gallery keeps its photo (ApkDownloadFunction 1, read back by photoPosition). Nothing of
     * the first commit calls aboutExpanded or rememberAboutExpansion. Each page draws the place page
     * that loadPage delivered for the route's place (viewModel.placePage) through HeaderBinding.mapPlace,
     * with the catalogue's facts of the place and its categories' titles (FunctionReferenceDispatcher 23).
     */
    @Suppress("UNCHECKED_CAST")
    private fun placePanel(content: LinearLayout, menu: View, route: AppRoute): (Page) -> Unit {
        val frame = FrameLayout(requireContext())
        content.addView(frame, content.indexOfChild(menu), LinearLayout.LayoutParams(-1, -2))
        val binding = app.ui.binding.PlaceDetailBinding.inflate(layoutInflater, frame)
        val placeRef = Ref.ObjectRef<Any?>()
        val launcher = app.booking6.MapLauncher(requireContext())
        val actions = app.ui2.PlaceActions(
            ActionRunner(placeRef, this, 0),
            app.booking2.FunctionReferenceDispatcher(viewModel, 17),
            app.booking2.FunctionReferenceDispatcher(viewModel, 26),
            { roomId: Any? -> viewModel.savedState.get<Int>("placeRoomGallery.${(placeRef.element as app.geo.Place?)?.id}.$roomId") ?: 0 },
            app.content.ApkDownloadFunction(placeRef, 1, this),
            null,
            null,
            ReceiverFunctionAdapter(2, viewModel),
            ResultForwarder(placeRef as Ref.ObjectRef<app.geo.Place?>, launcher, 0),
            ResultForwarder(placeRef as Ref.ObjectRef<app.geo.Place?>, launcher, 1),
            EventDispatcher { key -> viewModel.openSearchCategory(key as String) },
            app.booking2.FunctionReferenceDispatcher(launcher),
            SelectionHandler(requireActivity() as place.psycho.prototype.MainActivity, viewModel.state.value, 0),
            CategoryClickHandler(requireActivity().application as place.psycho.prototype.PrototypeApp, 0),
            app.booking2.FunctionReferenceDispatcher(this, 19),
        )
        val binder = app.ui2.PlaceDetailsBinder(
            binding, viewModel.images, viewLifecycleOwner.lifecycleScope,
            viewModel.container.retryPolicyLazy.value as app.hotel.cache.TileCache, actions, 0,
        )
        val mapper = header.HeaderBinding(requireContext())
        val categoryTitle = app.booking2.FunctionReferenceDispatcher(viewModel, 23)
        return { page ->
            val placePage = viewModel.placePage.value?.takeIf { it.place.id == route.placeID }
            placeRef.element = placePage?.place ?: page.catalog?.getPlaceById(route.placeID ?: -1)
            binder.render(placePage?.let { mapper.mapPlace(it, page.catalog) { key -> categoryTitle(key) as String? } })
        }
    }

    // A button for a route's menu link (NavigationMenus): it opens the link's route, then [after].
    private fun linkButton(link: app.navigation2.NavigationLink, after: () -> Unit) = android.widget.Button(requireContext()).apply {
        text = link.labelText ?: getString(link.label)
        setOnClickListener { viewModel.navigateTo(link.route, link.presented); after() }
    }
}



typealias AccountFragment = BookingHostFragment
typealias MainFragment = BookingHostFragment
typealias PrototypeFragment = BookingHostFragment
typealias MainScreen = BookingHostFragment
