/*
 * The app's launcher activity. onCreate gives it a fragment container as its content and, on the
 * first start, adds the main fragment there; later starts get the fragment back from the saved
 * state. It owns the BookingViewModel that the fragment and the dialogs share.
 */
package place.psycho.prototype

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.booking5.BookingHostFragment
import app.booking5.DeepLinkParser
import app.booking5.BookingViewModel
import app.booking5.flowCollectTask
import app.chat.WebChatController
import app.payment.ui.CustomTabsLauncher
import app.update.ViewUtils
import app.visits.VisitNotifier
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MainActivity : FragmentActivity() {

    // Callers reach it as the property and as getViewModel() and viewModel(), Java as
    // getViewModel().
    @get:JvmName("viewModelProperty")
    val viewModel: BookingViewModel by viewModels()

    fun getViewModel(): BookingViewModel = viewModel

    fun viewModel(): BookingViewModel = viewModel

    // The main fragment, looked up once it is in the container.
    val lazyDelegate: Lazy<BookingHostFragment> = lazy {
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_ID) as BookingHostFragment
    }

    // Opens links in a Custom Tab, built on first use.
    @JvmField
    val lazyRootState: Lazy<CustomTabsLauncher> = lazy { CustomTabsLauncher(this) }

    // The support web chat while it is open, and whether it was opened signed in.
    var webChat: WebChatController? = null
    var webChatSignedIn: Boolean = false

    // The chat waiting for the file chooser's answer; set before startLauncher launches and
    // cleared when the answer is handed to it.
    var fileCallback: WebChatController? = null

    val startLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            app.booking5.ActivityCallback2(0, this).onActivityResult(result)
        }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(ViewUtils.wrapContext(base))
    }

    // The window's system-bar insets, for the screens that lay out around them (the map overlay);
    // updated whenever the window hands the content new insets.
    private val insetsState = MutableStateFlow(Insets.NONE)
    val insets: StateFlow<Insets> = insetsState.asStateFlow()

    // The content's root: its first child is the fragment container (the screen the support web
    // chat covers), and the chat's frame is added on top of it while the chat is open.
    lateinit var webChatHost: FrameLayout
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = FragmentContainerView(this).apply { id = FRAGMENT_CONTAINER_ID }
        // The root is padded clear of the bars by the first commit's WindowSetup (ScreenInitializer),
        // which sees the insets first; what of the bars is left over is for those screens.
        ViewCompat.setOnApplyWindowInsetsListener(content) { _, windowInsets ->
            val padded = Insets.of(webChatHost.paddingLeft, webChatHost.paddingTop, webChatHost.paddingRight, webChatHost.paddingBottom)
            insetsState.value = Insets.subtract(windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()), padded)
            windowInsets
        }
        webChatHost = FrameLayout(this).apply { addView(content) }
        setContentView(webChatHost)
        // Started by the bank page's return link (an explicit intent with that data): the
        // payment is looked at again.
        intent?.data?.let { processBankReturnIntent(it, false) }
        // After a recreation the fragment manager restores the fragment by itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(FRAGMENT_CONTAINER_ID, BookingHostFragment())
                .commitNow()
            // Started by a link into the app's pages (the widget's, a notification's, a browser's).
            intent?.let(::openViewLink)
            intent?.let(::openPushLink)
        }
        // The page's find-screen flag opens the search screen when it turns on (FlowCollectTask).
        lifecycleScope.launch { flowCollectTask() }
        // The start refreshes the widget and the visits' permission state, and loads the active
        // bookings (signed in), whose save refreshes the widget and the visit notifications.
        lifecycleScope.launch { app.booking5.MainActivityInitializer(this@MainActivity).invoke(this) }
        lifecycleScope.launch { runCatching { app.booking5.FetchAction(viewModel, 0).invoke() } }
        // Each time the activity is resumed, until it pauses (the first commit's resumedLaunch and
        // its CheckoutStartAction): the view model's events go to the activity's handler
        // (ActivityFlowCollector2), and an unread story of the shown page opens by itself while the
        // activity is in view (StartupCoroutine2, with the out-of-view flag as its state holder).
        lifecycleScope.launch { app.booking5.resumedLaunch(this@MainActivity, Y1.H_2(hidden)) }
        // The self-update: the installer is built on each start and looks for a newer release once
        // per fresh start (a recreated activity does not offer it again).
        sessionHelper = newUpdateInstaller(savedInstanceState).also { it.startUpdateCheck() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent.data?.let { processBankReturnIntent(it, true) }
        openViewLink(intent)
        openPushLink(intent)
    }

    // A push notification's tap (its link in the "url" extra) opens the link once the page has
    // loaded, signed in (PushIntentCoroutine).
    private fun openPushLink(intent: Intent) {
        if (intent.hasExtra("url")) lifecycleScope.launch { app.booking5.PushIntentCoroutine(this@MainActivity, intent).invoke(this) }
    }

    // An https link that the intent views opens its page (openLink), named by its source query.
    private fun openViewLink(intent: Intent) {
        val uri = intent.data?.takeIf { intent.action == Intent.ACTION_VIEW && it.scheme == "https" } ?: return
        openLink(uri, uri.getQueryParameter("source") ?: "link")
    }

    // The support chat's address when the in-app web chat can't be built: it opens outside the
    // app instead.
    // The launcher of the install-permission settings (the update installer's ActivityCallback
    // kind 0 launches through it): coming back checks the permission again (ActivityCallback2 1).
    val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            app.booking5.ActivityCallback2(1, this).onActivityResult(result)
        }

    // The prompt dialog shown over the screen, if any; a close request dismisses it first.
    var promptController: android.app.Dialog? = null

    // The invoice sheet over the content once the content has built it; a close request hides it
    // before it closes the screen.
    internal var invoiceSheet: app.payment.ui.InvoiceSheetController? = null

    // The visit notifications' settings and channel, which the visit-delivery offer reads
    // (ActionReference kinds 0 and 1).
    internal val visitSettings: VisitNotifier get() = viewModel.container.hotelsSourceLazy.value as VisitNotifier
    internal val notifications: VisitNotifier get() = visitSettings

    // The user accepted the offer: the opt-in is stored and the visits' notifications are
    // scheduled.
    fun enableVisitDelivery() = setVisitNotifications(true)

    // The settings switch of visit notifications (ReceiverActionReference 17): on goes through
    // the same opt-in; off stores the opt-out and takes the visits' notifications down. The
    // preference write and the update run off the main thread, together under the notifier's
    // lock (the first commit's VisitOptInLambda).
    fun enableVisitNotifications() = enableVisitDelivery()

    fun setVisitNotifications(enabled: Boolean) {
        lifecycleScope.launch(Dispatchers.IO, block = app.booking5.VisitOptInLambda(visitSettings, enabled, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    }

    // The support chat (ActionRef kind 1): an open web chat is brought up in full; otherwise the
    // support chat screen opens, which opens the web chat.
    fun showSupportWebChat() {
        val chat = webChat
        if (chat != null) chat.setExpanded(true)
        else if (viewModel.state.value.currentScreen() == app.navigation.AppScreen.SUPPORT_CHAT) openWebChat()
        else viewModel.navigate(app.navigation.AppRoute(app.navigation.AppScreen.SUPPORT_CHAT), false)
    }

    // On the chat, the web chat opens at its address (PrototypeApp.supportChatWebURL through the
    // chat controller's repository: the web sign-in link while signed in, the plain address if
    // that link can't be had) in screen_chat's WebView (FunctionReferenceDispatcher 4); the fetch
    // runs as the controller's webJob.
    private fun openWebChat() {
        val controller = viewModel.supportChatController
        if (controller.webJob?.isActive == true) return
        val signedIn = viewModel.state.value.signedIn
        controller.webJob = controller.scope.launch {
            val url = try {
                controller.repository(signedIn)
            } catch (e: app.reader.CardReadException) {
                controller.repository(false)
            }
            app.booking2.FunctionReferenceDispatcher(this@MainActivity, 4)(url)
        }
    }

    // Clears what is presented over the screen (a dialog or sheet route) before the support web
    // chat opens (FunctionReferenceDispatcher kind 4).
    fun dismissOverlay() = viewModel.closeDialog()

    // The system's notification settings of this app (ActionRef kind 12), or with visitsChannel
    // those of the visits' channel ("bookings") where channels exist.
    fun openNotificationSettings(visitsChannel: Boolean) {
        val intent = if (visitsChannel && android.os.Build.VERSION.SDK_INT >= 26) {
            Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "bookings")
        } else {
            Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        }.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName)
        try {
            startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
        }
    }

    fun handleWebLink(url: String) {
        openExternalUrl(url)
    }

    // A page opened from the app's screens (the account's links): the same way.
    internal fun openExternalPage(uri: Uri) {
        lazyRootState.value.openInCustomTab(uri, false)
    }

    // The same for an address given as text (the support chat's links).
    fun openExternalUrl(url: String) = openExternalPage(Uri.parse(url))

    // A link tapped inside a document: the app's own links (those its manifest takes) open here,
    // any other outside the app.
    internal fun openFromDocument(uri: Uri) {
        val own = Intent(Intent.ACTION_VIEW, uri).setPackage(packageName)
        if (own.resolveActivity(packageManager) != null) startActivity(own) else openExternalPage(uri)
    }

    // The web chat's close (ActionHolder 1): the catalogue is loaded again, then the current page
    // is handed to the main fragment once more, so the screen under the chat is up to date.
    fun reloadData() = viewModel.loadCatalog(false)

    fun renderState() {
        lazyDelegate.value.stateListener?.invoke(viewModel.state.value)
    }

    // The activity's lifecycle under the name the update tasks read it by, to wait for RESUMED.
    val stateHelper: androidx.lifecycle.Lifecycle get() = lifecycle

    // A link back from the bank page (exampleapp://payment/return/<uuid>): the payment manager
    // refreshes the session at once and true comes back; any other link gives false. The flag
    // says whether the link came with a new intent; both paths handle it alike.
    @Suppress("UNUSED_PARAMETER")
    fun processBankReturnIntent(uri: Uri, fromNewIntent: Boolean): Boolean {
        with(DeepLinkParser) { uri.parseReturnToken() } ?: return false
        viewModel.paymentManager().ensureActive()
        return true
    }

    // A bank page that is not a return link: opened the way the app's external pages open.
    fun showBankPage(uri: Uri) = openExternalPage(uri)

    // The view model lazy's producers, under the names the code calls them by: factory, store,
    // creation extras.
    fun h(): ViewModelProvider.Factory = defaultViewModelProviderFactory

    fun c(): ViewModelStore = viewModelStore

    fun a(): CreationExtras = defaultViewModelCreationExtras

    // The visit notifications' permission (MainActivityActionFactory kind 2), built on first use;
    // Java reads it as getPermissionState().
    val permissionState: app.visits.NotificationPermissionState by lazy { app.visits.NotificationPermissionState(visitSettings) }

    // The page the screen shows now (MainActivityActionFactory kind 3 wraps it in a StateFlowHolder).
    fun getUiState(): app.booking5.Page = viewModel.uiState.value

    // Shows a screen's subtitle once it has been worked out (SelectionHandler), as long as the
    // route it was worked out for is still the current one; null clears it (the place panel's
    // title, while it is in sight).
    fun updateSubtitle(route: app.navigation.AppRoute, subtitle: String?) {
        if (viewModel.state.value.navigation.currentDestination() == route) actionBar?.subtitle = subtitle
    }

    // The view model factories of the home, booking and account screens (ProviderGetter): one
    // BookingViewModel serves all three, built by the activity's default factory.
    fun homeViewModelFactory(): ViewModelProvider.Factory = defaultViewModelProviderFactory

    fun bookingViewModelFactory(): ViewModelProvider.Factory = defaultViewModelProviderFactory

    fun accountViewModelFactory(): ViewModelProvider.Factory = defaultViewModelProviderFactory

    // Reads the link of the push message that opened the activity (PushIntentCoroutine).
    val pushLinkResolver: app.booking5.PushLinkResolver get() = app.booking5.PushLinkResolver

    // A link into the app's pages (a push message's): its path resolves as the site's links do
    // (DeepLinkParser.resolveDestination, with a schedule link's timestamp/slotSeconds/delaySeconds
    // query); a known destination opens its tab and then its route, an address the app has no
    // page for opens outside it. source names where the link came from ("push"); the opening
    // does not depend on it.
    fun openLink(uri: Uri, source: String) {
        // A payment link (/p/<tid>, /reservation/payment/<tid>, PAYMENT_LINK) opens that payment.
        with(app.booking5.DeepLinkParser) { uri.pathSegments.parsePathId() }?.let { tid ->
            viewModel.viewModelScope.launch { viewModel.openPayment(tid) }
            return
        }
        // A booking link by its code (/user/reservation/C<code>[/<action>]) resolves on BOOKING_LINK.
        app.navigation.DeepLinkParser.parseBookingCodeLink(uri.pathSegments)?.let { return viewModel.openBookingLink(it) }
        val preselection = app.navigation.DeepLinkParser.parseTimedLink(
            uri.getQueryParameter("timestamp"), uri.getQueryParameter("slotSeconds"), uri.getQueryParameter("delaySeconds"),
        )
        val destination = app.navigation.DeepLinkParser.resolveDestination(
            uri.pathSegments, uri.fragment, preselection, app.util.LocaleUtils.isLanguage("zh"),
        ) ?: return openExternalPage(uri)
        destination.webURL?.let { return openExternalUrl(it) }
        destination.tab?.let { viewModel.navigate(app.navigation.AppRoute(screen = it.screen), false) }
        destination.route?.let { viewModel.navigateTo(it, destination.presented) }
    }

    // The in-app update's installer (ActivityCallback2 reads it as getSessionHelper()).
    var sessionHelper: app.update.UpdateInstaller? = null

    // The release is the update manifest's (ReleaseChecker, CachedFetcher) when newer than this
    // build; its APK is fetched beside the manifest, under the name the manifest gives. The
    // prompt's guard (DispatchTask 4) holds the saved state, so only a fresh start prompts.
    private fun newUpdateInstaller(savedInstanceState: Bundle?): app.update.UpdateInstaller {
        val checker = viewModel.container.offlineLazy.value as app.release.ReleaseChecker
        @Suppress("DEPRECATION")
        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode.toLong()
        return app.update.UpdateInstaller(
            this,
            { app.coroutines.CachedFetcher(checker).fetch(versionCode, android.os.Build.VERSION.SDK_INT) },
            app.booking5.ReleaseDownloadFunction(app.content.ApkDownloadFunction(null, 0, null, null, checker.url)),
            app.booking5.ActivityCallback(this, 0),
            app.persistence.DispatchTask(4, app.state.StateFlowHolder(savedInstanceState)),
        )
    }

    // Whether the activity is out of view (stopped); the unread-stories notice waits for it.
    val hidden = MutableStateFlow(true)

    override fun onStart() {
        super.onStart()
        if (screenInitializer == null) screenInitializer = newScreenInitializer()?.also { lifecycleScope.launch { it.start() } }
        hidden.value = false
        viewModel.mutableState.value = viewModel.mutableState.value.copy(active = true)
    }

    override fun onStop() {
        hidden.value = true
        viewModel.mutableState.value = viewModel.mutableState.value.copy(active = false)
        super.onStop()
    }

    // The unread-stories notice of a page (StartupCoroutine2): the story holder takes the page's
    // path with the signed-in flag, and the first unread story plays unless the activity is out of
    // view (the holder's auto-open, at most once per path and half hour).
    suspend fun showUnreadNotice(notice: Pair<String, Boolean?>?, hidden: StateFlow<Boolean>) {
        val (path, signedIn) = notice ?: return
        val stories = viewModel.storiesPresenter
        stories.update(path, viewModel.catalogLanguage().code, signedIn == true)
        stories.prefetch { !hidden.value }
    }

    // What the activity's back buttons go back through (MainActivityClickListener): the view
    // model's route.
    fun getNavigator(): BookingViewModel = viewModel

    // The view model's events (its search categories, ActivityStartCoroutine and
    // ActivityFlowCollector) go to the main fragment's handler of them (ScreenEventHandler 25: the
    // categories screen and the home strip).
    // Two of ScreenInitializer's workers collect them (ActivityEventCollector always,
    // ActivityResultCollector while started) and both receive the same list: each list is handed on
    // once.
    suspend fun handleEvent(categories: List<app.chart.SearchCategory>) {
        if (categories === handedCategories) return
        handedCategories = categories
        app.booking5.ScreenEventHandler(lazyDelegate.value, 25).h(categories)
    }
    suspend fun handleViewEvent(categories: List<app.chart.SearchCategory>) = handleEvent(categories)
    private var handedCategories: List<app.chart.SearchCategory>? = null

    // The activity's events for the screen (StateWaitTask hands them to InvoiceEventHandler): an
    // invoice's pay reference to open the payment of. Nothing in the build sends one yet.
    val eventsFlow = kotlinx.coroutines.flow.MutableSharedFlow<String>(extraBufferCapacity = 1)

    // The app's container, as AccessibilityAnnouncer reads its accessibility events.
    fun appContainer(): app.container.AppContainer = (application as PrototypeApp).getComponent()

    // The invoice sheet over the content, opened (expanded or not) once the content has built it
    // (ActivityCallback2, when the visit notifications' permission is ready).
    fun openInvoiceSheet(expanded: Boolean) {
        val sheet = invoiceSheet ?: return
        sheet.isVisible = true
        sheet.setExpanded(expanded)
    }

    // Brings the sheet's permission answer up to date (it reads permissionState.permissions,
    // MainActivityActionFactory kind 2) when the permission is not ready (ActivityCallback2).
    fun syncInvoiceSheet() = permissionState.refresh()

    // The last setting saved (ResumeContinuation publishes each saved item's state here) and the
    // listeners it tells that a setting changed.
    private val savedSettingsState = MutableStateFlow<settings.SettingsItemState?>(null)
    fun settingsState(): MutableStateFlow<settings.SettingsItemState?> = savedSettingsState
    private val settingsEvents = settings.SettingsEventNotifier()
    fun eventNotifier(): settings.SettingsEventNotifier = settingsEvents

    // The first commit's start of the screen's long-running work (app.booking5.ScreenInitializer:
    // window insets, startup signal and timing, the language refresh and document prefetch, the
    // bar of root tabs, the view model's events and dialog signals, the sign-in's redraws, the page
    // to the app). It is built once, at the activity's first start, when the main fragment has
    // built its view: on the content's frame, the fragment's bar of root tabs and, as its state
    // holder, the container's session state (the server's forced-update signal), and its workers
    // run in the activity's scope. The sizes, drawables and references go on to the bar's renderer
    // (StateCombiner's ScreenRenderer), which holds them and marks the page's tab: the bar's own
    // sizes, plain drawables and fresh references.
    private var screenInitializer: app.booking5.ScreenInitializer? = null

    private fun newScreenInitializer(): app.booking5.ScreenInitializer? {
        val tabBar = lazyDelegate.value.tabBar ?: return null
        val prototypeApp = application as PrototypeApp
        val touchTarget = tabBar.touchTargetSize
        return app.booking5.ScreenInitializer(
            this, prototypeApp, Y1.H_2(prototypeApp.component.session), lifecycleScope, webChatHost, app.navigation.AppTab.entries.size,
            app.fragment.BackCallbackHandler(1, onBackPressedDispatcher), app.update.VenueBinding(webChatHost, null, null, null),
            kotlin.jvm.internal.Ref.BooleanRef(), tabBar, android.graphics.drawable.GradientDrawable(), touchTarget / 24,
            app.booking5.RoundedOutlineProvider(0, this), android.view.ViewOutlineProvider.BACKGROUND, kotlin.jvm.internal.Ref.BooleanRef(),
            android.graphics.drawable.ColorDrawable(), kotlin.jvm.internal.Ref.BooleanRef(), kotlin.jvm.internal.Ref.BooleanRef(),
            kotlin.jvm.internal.Ref.BooleanRef(), android.graphics.drawable.ColorDrawable(), kotlin.jvm.internal.Ref.IntRef(),
            kotlin.jvm.internal.Ref.BooleanRef(), android.graphics.Typeface.DEFAULT, touchTarget / 24, touchTarget / 24, 11,
            touchTarget, touchTarget, emptyMap(), app.navigation.AppTab.entries.size,
        )
    }

    companion object {
        // Java click listeners read it only to make sure the class is initialised.
        const val DEFAULT_FLAGS = 0

        // The container the main fragment lives in (R.id 0x7f09017b).
        const val FRAGMENT_CONTAINER_ID = 0x7F09017B

        // The site path of the page's screen, as the stories are keyed by it: home's is "/"
        // (DeepLinkParser's empty path); other screens show no stories, null.
        @Suppress("UNUSED_PARAMETER")
        fun routeToPath(activity: MainActivity, page: app.booking5.Page): String? =
            if (page.currentScreen() == app.navigation.AppScreen.HOME) "/" else null
    }
}
