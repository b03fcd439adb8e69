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
import app.fragment.HostActivity
import app.support.ComplaintType
import app.navigation.AppRoute
import app.navigation.AppScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlin.jvm.internal.popLastRoute
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import lists.ScheduleTimeline
import app.search.presentation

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

    // Run once with the current Page by the screen that armed it.
    var pendingAction: ((Page) -> Unit)? = null

    val hostActivity: HostActivity get() = requireActivity()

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

    // The calendar export's save dialog (ActionDispatcher 15 launches it with the file name): the
    // chosen document gets the iCalendar text saved under "pendingCalendarFile", which is cleared
    // once written or when the dialog is cancelled.
    val exportCalendar: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.CreateDocument("text/calendar")) { uri ->
            val ics = viewModel.savedState.get<String>("pendingCalendarFile")
            viewModel.savedState["pendingCalendarFile"] = null
            if (uri != null && ics != null) {
                requireContext().contentResolver.openOutputStream(uri)?.use { it.write(ics.toByteArray()) }
            }
        }
    // The receipt PDF's save dialog (ReceiverActionReference 23 launches it after storing the
    // export's file name under "pendingReceiptPDF"): the chosen document gets a copy of that file
    // from the receipt exports' folder; the key is cleared once written or when the dialog is
    // cancelled.
    val saveReceiptLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { uri ->
            val name = viewModel.savedState.get<String>("pendingReceiptPDF")
            viewModel.savedState["pendingReceiptPDF"] = null
            if (uri != null && name != null) {
                val file = java.io.File(java.io.File(requireContext().cacheDir, "receipt-exports"), name)
                requireContext().contentResolver.openOutputStream(uri)?.use { out ->
                    file.inputStream().use { it.copyTo(out) }
                }
            }
        }

    // The account screen's refresh and retry (ActionRef kinds 0, 6 and 7): while signed in, the
    // profile and the catalog load again and true is returned; signed out, nothing loads.
    fun canRefreshAccountContent(): Boolean {
        val model = viewModel
        if (!model.state.value.signedIn) return false
        model.passportPresenter.load()
        model.loadCatalog(false)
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
        homeView = view
        val frame = FrameLayout(requireContext()).also { it.addView(view) }
        content = frame
        tabBar = place.psycho.prototype.frameworks.ui.app.RootTabBar(requireContext(), viewModel)
        return LinearLayout(requireContext()).also {
            it.orientation = LinearLayout.VERTICAL
            it.addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            it.addView(tabBar)
        }
    }

    // The home view, and the page of the route shown instead of it (route_page), in the content
    // frame above the bar of root tabs.
    private var homeView: View? = null
    private var routePage: View? = null
    private var content: FrameLayout? = null
    private var tabBar: place.psycho.prototype.frameworks.ui.app.RootTabBar? = null

    // Back goes back along the route (BookingViewModel.navigateBack); on home's root it leaves the app.
    private val backCallback = object : androidx.activity.OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = viewModel.close()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The places and rooms the screens show: the stored copy, or the server's; again in the
        // interface language when it was switched since the last load.
        if (viewModel.state.value.catalog == null || viewModel.catalogLoadLanguage != viewModel.catalogLanguage()) viewModel.loadCatalog(false)
        // The search categories on the home screen's strip.
        viewLifecycleOwner.lifecycleScope.launch { homeScreen?.updateRooms(viewModel.loadSearchCategories()) }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        // The state fan-out: a new route shows its screen, and every page goes to the shown
        // screen's listener.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
                viewModel.state.collect { page ->
                    backCallback.isEnabled = page.navigation.popLastRoute() != page.navigation
                    tabBar?.select(page.navigation.tab)
                    if (page.navigation.currentDestination() != currentRequest) showScreen(page.routeType)
                    stateListener?.invoke(page)
                }
            }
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
        routePage?.let { root.removeView(it) }
        routePage = null
        stateListener = null
        screenJob?.cancel()
        homeView?.visibility = if (screen == AppScreen.HOME) View.VISIBLE else View.GONE
        if (screen == AppScreen.HOME) return
        app.wallet.WalletSection.entries.firstOrNull { it.name == screen.name }?.let { return showWallet(root, it) }
        if (screen == AppScreen.KEYS) return showKeys(root)
        if (screen == AppScreen.NEW_KEY) return showKeys(root).also { showNewKey() }
        if (screen == AppScreen.WALLET_TOP_UP) return showTopUp(root)
        if (screen == AppScreen.INVITE) return showInvite(root)
        if (screen == AppScreen.INVITE_QR) return showInviteQr(root)
        if (screen == AppScreen.SEARCH || screen == AppScreen.SEARCH_CATEGORY) return showSearch(root, route)
        if (screen == AppScreen.FILTERS) return showSearch(root, route) { openSearchDialog(it, screen) { it.startLoading(null) } }
        if (screen == AppScreen.METRO) return showSearch(root, route) { openSearchDialog(it, screen) { app.map.SearchClickHandler(it, 2)(null) } }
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
        showPanel(root, page) { current ->
            render(current)
            sections?.invoke(current)
        }
    }

    /**
     * The schedule of a room, a centre or the favourite rooms: the first commit's
     * ScheduleTabController on the schedule layout, kept as scheduleSection for the minute ticker.
     */
    private fun showSchedule(root: FrameLayout, route: AppRoute) {
        val item: app.route.FavoriteSource = route.roomID?.let { app.route.Room(it) } ?: app.route.Center(route.placeID ?: return)
        val page = viewModel.state.value
        // The binding puts the schedule into the content frame itself.
        val binding = app.ui.binding.ScheduleLayoutBinding.inflate(layoutInflater, root)
        routePage = binding.root
        val section = app.calendar.ScheduleTabController(binding, viewModel, this, page.navigation.tab, item)
        scheduleSection = section
        // While the screen shows, each change of the shown schedule, the draft or the catalogue
        // (the places' hours) draws the schedule again.
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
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
    private fun placeSections(content: LinearLayout, menu: View): PageBinder {
        val list = layoutInflater.inflate(place.psycho.prototype.R.layout.place_list, content, false)
        content.addView(list, content.indexOfChild(menu))
        val adapter = app.billing.list.DetailAdapter(EventDispatcher { row ->
            (row as app.rows.SectionRow).centerId?.let { viewModel.navigateTo(AppRoute(AppScreen.PLACE, placeID = it), false) }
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
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            kotlinx.coroutines.flow.combine(viewModel.profileViewModel.state, cache.state) { _, _ -> }
                .collect { render(viewModel.state.value) }
        }
    }

    /**
     * The account deletion: PageBinder kind 10 draws the view model's AccountDeletionViewModel
     * (what deleting would lose, the coming bookings, a request already made) from each page and
     * each change of its state; it loads on entry and on retry (ActionRef 14), and the confirm
     * button asks once more before it sends the request (ActionRef 15).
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
        load()
        screenJob = viewLifecycleOwner.lifecycleScope.launch { deletion.state.collect { render(viewModel.state.value) } }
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
        screenJob = viewLifecycleOwner.lifecycleScope.launch { info.state.collect { render(viewModel.state.value) } }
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
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> readPickedPage(uri) }
    val permissionsLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> readPickedPage(uri) }
    // A picked image or document becomes the page being picked: its bytes (at most 5 MiB, else
    // TOO_LARGE) with the type the resolver names (an image or a PDF, else UNSUPPORTED), read on
    // the IO dispatcher. Nothing picked ends the picking.
    private fun readPickedPage(uri: android.net.Uri?) {
        if (uri == null) {
            viewModel.passportPresenter.loadPage()
            return
        }
        val resolver = requireContext().applicationContext.contentResolver
        viewModel.passportPresenter.loadPage(null, app.account.SuspendMessageFunction {
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                val type = resolver.getType(uri)
                if (type == null || !(type.startsWith("image/") || type == "application/pdf")) {
                    throw app.account2.PickerException(app.account2.PickerError.UNSUPPORTED)
                }
                val bytes = (resolver.openInputStream(uri) ?: throw java.io.IOException("No stream for $uri")).use { input ->
                    val out = java.io.ByteArrayOutputStream()
                    val buffer = ByteArray(16384)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        if (out.size() + read > 5_242_880) throw app.account2.PickerException(app.account2.PickerError.TOO_LARGE)
                        out.write(buffer, 0, read)
                    }
                    out.toByteArray()
                }
                app.account2.PickerResult(app.content.MultiTypeHolder(bytes, type), bytes)
            }
        })
    }

    val contactLauncher: ActivityResultLauncher<android.net.Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
            val grant = viewModel.pendingGrant
            viewModel.pendingGrant = null
            if (grant == null || !taken) {
                grant?.revokeAndDelete()
                viewModel.passportPresenter.loadPage()
            } else {
                @Suppress("UNCHECKED_CAST")
                val read = FunctionRefAdapter(grant) as suspend () -> app.account2.PickerResult
                viewModel.passportPresenter.loadPage(null, app.account.SuspendMessageFunction { read() }) { grant.revokeAndDelete() }
            }
        }
    // Opens downloaded files (a support-chat attachment, ReceiverActionReference 16) in another
    // app; null while the fragment has no context, and then the tap does nothing.
    val fileOpener: app.booking6.MapLauncher? get() = context?.let { app.booking6.MapLauncher(it) }

    companion object {
        // The screens this host shows (coroutine AppUtils.getSupportedSet): every AppScreen, since
        // all of them are drawn into this one fragment.
        val supportedSet: Set<AppScreen> = AppScreen.entries.toSet()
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

        // The summary and the details are drawn from the page by the screen's state listener:
        // rebinding them runs it again with the current page (after the insets or the texts changed).
        @JvmStatic
        fun bindSummary(fragment: BookingHostFragment, formatter: FavoritesFormatter) = rebind(fragment)

        @JvmStatic
        fun bindDetails(fragment: BookingHostFragment, formatter: FavoritesFormatter) = rebind(fragment)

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
    }

    // The support ticket's pickers (ScreenActionHandler kinds 4 to 6): a document of any type, an
    // image from the gallery, or a photo taken by the camera into the view model's pendingCapture.
    // What comes back is copied into the ticket's photo files and added to the ticket's composer.
    @JvmField
    val documentLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> addTicketPhotos(listOfNotNull(uri)) }
    @JvmField
    val cameraLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> addTicketPhotos(listOfNotNull(uri)) }
    @JvmField
    val mediaLauncher: ActivityResultLauncher<android.net.Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
            val capture = viewModel.pendingCapture
            viewModel.pendingCapture = null
            if (taken && capture != null) addTicketPhotos(listOf(capture.uri)) else viewModel.pickerLaunched = false
        }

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
                return (0 until clip.itemCount).map { clip.getItemAt(it).uri }
            }
        }) { uris -> addTicketPhotos(uris.take(photoSlots)) }

    // At most five photos a ticket, as the ticket's upload takes.
    private fun addTicketPhotos(uris: List<android.net.Uri>) {
        viewModel.pickerLaunched = false
        if (uris.isEmpty()) return
        val support = viewModel.supportViewModel
        viewModel.viewModelScope.launch {
            try {
                viewModel.photoStore.value.copyPhotos(uris, 5, false).forEach { support.addPhoto(it) }
            } catch (e: java.io.IOException) {
                // A photo that cannot be copied is not added; the ticket keeps the others.
            } catch (e: app.reader.CardReadException) {
                // Not a content uri or not a photo: nothing is added.
            }
        }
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
    // on the chat"): once there, the chat's history loads; elsewhere nothing changes.
    fun sync() {
        val page = viewModel.state.value
        if (page.signedIn && !page.loading && page.routeType == AppScreen.SUPPORT_CHAT) {
            viewModel.supportChatController.loadHistory()
        }
    }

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
     * wallet's model; the wallet loads on entry once signed in with the catalog loaded. Retry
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
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            // Signed in with the catalog loaded (the overview is built with it), the wallet loads.
            launch {
                viewModel.state.map { it.signedIn && it.catalog != null }.distinctUntilChanged()
                    .collect { if (it) viewModel.refreshWallet() }
            }
            viewModel.wallet().state.collect { render(viewModel.state.value) }
        }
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
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            launch { viewModel.state.map { it.signedIn }.distinctUntilChanged().collect { if (it) load() } }
            keys.state.collect { render(viewModel.state.value) }
        }
    }

    // The new key's dialog (InputDialogFragment) over the keys; it adds the typed key through the
    // keys' model and closes its route when dismissed.
    private fun showNewKey() {
        if (childFragmentManager.findFragmentByTag("newKey") != null) return
        app.ui.InputDialogFragment().show(childFragmentManager, "newKey")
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
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.state.map { it.signedIn && it.catalog != null }.distinctUntilChanged()
                    .collect { if (it) viewModel.refreshWallet() }
            }
            wallet.state.collect { render(viewModel.state.value) }
        }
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
        screenJob = viewLifecycleOwner.lifecycleScope.launch {
            launch { viewModel.state.map { it.signedIn }.distinctUntilChanged().collect { if (it) load() } }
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

    // FILTERS and METRO: the search with the panel's dialog (the filter dialog, the stations) open
    // over it once the filters' catalog is loaded; closing the dialog goes back.
    private fun openSearchDialog(panel: app.map.FilterPanel, screen: AppScreen, open: (app.map.FilterPanel) -> Unit) {
        open(panel)
        panel.dialogState?.setOnDismissListener { if (viewModel.state.value.routeType == screen) viewModel.navigateBack() }
    }
}

typealias AccountFragment = BookingHostFragment
typealias MainFragment = BookingHostFragment
typealias PrototypeFragment = BookingHostFragment
typealias MainScreen = BookingHostFragment
