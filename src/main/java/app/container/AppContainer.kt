/*
 * Builds the app's object graph from an Android Context and an event reporter, holding one
 * instance of each service. Most services sit behind Lazy values whose initializers are shared
 * factories that receive this container and a numeric selector, so each is built on first read and
 * can reach other members. The remaining stores and repositories are built eagerly in declaration
 * order, and most are scoped to storeId through preference names and cache subdirectories. Typed
 * getters cast the lazy values to their concrete types. The suspend methods load a
 * language-specific catalog (cache first), look up a place's location in it, and, under syncLock,
 * turn booking route times into the latest time per contacts path for the route time syncer.
 */
package app.container

import analytics.AnalyticsTracker
import analytics.EventReporter
import android.content.Context
import app.api2.DataFetcher
import app.api2.HttpTransport
import app.api.ChatActionFunction
import app.auth.AppDevice
import app.auth.AuthInterceptor
import app.auth.AuthRepository
import app.auth.TokenManager
import app.bookings.dto.CopyBookingService
import app.bookings.dto.EquipmentCache
import app.buffer.ProfileCallback
import app.cache.ApiClient
import app.cache.connectWebSocket
import app.catalog.RoomLoader
import app.content.MultiTypeHolder
import app.core.MainController
import app.document.MapLocation
import app.geo.Catalog
import app.hotel.cache.CatalogSource
import app.hotel.cache.HotelInfoCache
import app.hotel.cache.Log2
import app.navigation.ContactLinks
import app.persistence.BookingPreferences
import app.persistence.FavoriteRoomsWriter
import app.persistence.PaymentStateStore
import app.persistence.ScheduleCache
import app.reader2.RouteTimeSyncer
import app.sequence.ActionHolder
import app.chat.TicketAction
import common.AuthToken
import equipment.EquipmentException
import equipment.EquipmentId
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import place.psycho.widget.NextBookingWidgetUpdater
import java.io.File
import java.text.Collator
import java.util.Locale
import java.util.UUID

/**
 * Eager vals are initialized top to bottom, so a val may only read members declared above it; lazy
 * values are exempt because their factories run on first read, after construction has finished.
 */
class AppContainer(context: Context, analytics: EventReporter) {
    /**
     * Kotlin's default lazy is synchronized, so the provider runs at most once even when several
     * threads read tracker for the first time together.
     */
    val trackerLazy: Lazy<Any?> = lazy(TicketAction(analytics, 2, this))

    // Stable id derived from the service address; scopes caches and preferences
    val storeId: String = UUID.nameUUIDFromBytes("https://app.example".toByteArray(Charsets.UTF_8)).toString()

    /**
     * Mode 0 is Context.MODE_PRIVATE; the storeId suffix keeps these preferences apart from those
     * of another service address.
     */
    val preferenceStore: PaymentStateStore = PaymentStateStore(context.getSharedPreferences("prototype." + storeId, 0))
    val cachePolicy: ProfileCallback = ProfileCallback(21)
    /**
     * substringBefore returns the whole string when there is no hyphen, so "1.0.1" stays "1.0.1",
     * while "1.0.1-beta" would become "1.0.1".
     */
    val appVersion: String = "1.0.1".substringBefore('-')

    val mapCacheDir: File = File(context.cacheDir, "maps/" + storeId)
    val photoCache: MultiTypeHolder = MultiTypeHolder(File(context.cacheDir, "photos/" + storeId))
    /**
     * Unlike the map and photo directories, this path is not scoped by storeId, so every store
     * shares it.
     */
    val photoRoutesDir: File = File(context.cacheDir, "photo-routes")
    val routeApiLazy: Lazy<Any> = lazy(ProviderFactory(this, 1))
    /**
     * With no replay or buffer, an event emitted while nothing is collecting is dropped, and emit
     * suspends until every active subscriber has taken it.
     */
    val eventFlow: MutableSharedFlow<Any?> = MutableSharedFlow()
    val syncLock: Mutex = Mutex()
    /**
     * Read-only view for subscribers; only code holding eventFlow can emit.
     */
    val events: SharedFlow<Any?> = eventFlow.asSharedFlow()
    val mapProviderLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 1))
    val retryPolicyLazy: Lazy<Any> = lazy(ContextServiceFactory(this, context, 5))
    val resourceLocalizer: ApiClient = ApiClient(appVersion, context.resources)
    val offlineLazy: Lazy<Any> = lazy(ActionHolder<Any>(16, context))
    val downloadsLazy: Lazy<Any> = lazy(ComponentFactory(this, 4))
    /**
     * Starts as null until something assigns a session value; StateFlow skips a new value that
     * equals the current one.
     */
    val sessionState: MutableStateFlow<Any?> = MutableStateFlow(null)
    val session: StateFlow<Any?> = sessionState.asStateFlow()
    /**
     * Needs resourceLocalizer, which is declared above, and catalogRepository below needs this
     * loader, so these three lines must keep their order.
     */
    val catalogLoader: HttpTransport = HttpTransport(resourceLocalizer, ActionHandler(this, 3))
    val catalogRepository: DataFetcher = DataFetcher(catalogLoader)
    val authPrefsLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 15))
    val imageLoaderLazy: Lazy<Any> = lazy(ComponentFactory(this, 29))
    /**
     * The storeId-scoped schedule directory keeps cached schedules for different stores apart.
     */
    val scheduleStore: ScheduleCache = ScheduleCache(0, File(context.cacheDir, "schedule/" + storeId))
    val favoritesStore: FavoriteRoomsWriter = FavoriteRoomsWriter(context.getSharedPreferences("favorites." + storeId, 0))
    val networkClientLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 17))
    val locationProviderLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 0))
    val scheduleSourceLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 4))

    /**
     * Bookings get their own storeId-scoped preference file, separate from payment state and
     * favorites.
     */
    val bookingsStore: MainController = MainController(context, context.getSharedPreferences("bookings." + storeId, 0), storeId, ActionHandler(this, 0))
    val authInterceptorLazy: Lazy<Any> = lazy(ProviderFactory(this, 0))
    val tripIndexLazy: Lazy<Any> = lazy(ComponentFactory(this, 6))
    val bookingsLoaderLazy: Lazy<Any> = lazy(ComponentFactory(this, 15))
    val hotelsSourceLazy: Lazy<Any> = lazy(ComponentFactory(this, 23))
    val routesSourceLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 18))
    val weatherServiceLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 19))
    val tokenManagerLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 10))
    val mapCacheLazy: Lazy<Any> = lazy(ProviderFactory(this, 2))
    val routeCacheLazy: Lazy<Any> = lazy(ProviderFactory(this, 3))
    val mainApiLazy: Lazy<Any> = lazy(ProviderFactory(this, 4))
    val bookingApiLazy: Lazy<Any> = lazy(ProviderFactory(this, 5))
    val ticketsRepositoryLazy: Lazy<Any> = lazy(ProviderFactory(this, 6))
    val stationsIndexLazy: Lazy<Any> = lazy(ProviderFactory(this, 7))
    val timetableCacheLazy: Lazy<Any> = lazy(ProviderFactory(this, 8))
    val airportsSourceLazy: Lazy<Any> = lazy(ProviderFactory(this, 9))
    val fareCalculatorLazy: Lazy<Any> = lazy(ProviderFactory(this, 10))
    val tripsLazy: Lazy<Any> = lazy(ProviderFactory(this, 11))
    val tripDetailsLazy: Lazy<Any> = lazy(ProviderFactory(this, 12))
    val tripSharingLazy: Lazy<Any> = lazy(ProviderFactory(this, 13))
    val tripExportLazy: Lazy<Any> = lazy(ProviderFactory(this, 14))
    val catalogCacheLazy: Lazy<Any> = lazy(ProviderFactory(this, 15))
    val ratingsLazy: Lazy<Any> = lazy(ProviderFactory(this, 16))
    val filterLazy: Lazy<Any> = lazy(ContextServiceFactory(this, context, 2))
    val filteringLazy: Lazy<Any> = lazy(ContextServiceFactory(this, context, 3))
    val fareProviderLazy: Lazy<Any> = lazy(ProviderFactory(this, 17))
    /**
     * Like photoRoutesDir, this directory is shared across stores because it has no storeId in its
     * path.
     */
    val documentsDir: File = File(context.cacheDir, "documents")
    val offerComparisonServiceLazy: Lazy<Any> = lazy(ProviderFactory(this, 18))
    val validationLazy: Lazy<Any> = lazy(ProviderFactory(this, 19))
    val preferencesLazy: Lazy<Any> = lazy(ContextServiceFactory(this, context, 6))
    val coroutineDispatchLazy: Lazy<Any> = lazy(ProviderFactory(this, 20))
    val paymentsLazy: Lazy<Any> = lazy(ProviderFactory(this, 21))
    val walletBalanceLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 7))
    val routeTimeSyncerLazy: Lazy<Any> = lazy(ProviderFactory(this, 22))
    val referenceCacheServiceLazy: Lazy<Any> = lazy(ProviderFactory(this, 23))
    val checkoutLazy: Lazy<Any> = lazy(ContextServiceFactory(this, context, 8))
    val loyaltyLazy: Lazy<Any> = lazy(ProviderFactory(this, 24))
    val vouchersLazy: Lazy<Any> = lazy(ProviderFactory(this, 25))
    val onboardingLazy: Lazy<Any> = lazy(ProviderFactory(this, 26))
    val refreshPolicy: ProfileCallback = ProfileCallback(20)
    val alertsServiceLazy: Lazy<Any> = lazy(ContextServiceFactory(this, context, 9))
    val welcomeLazy: Lazy<Any> = lazy(ProviderFactory(this, 27))
    val tutorialLazy: Lazy<Any> = lazy(ProviderFactory(this, 28))
    val catalogDir: File = File(context.cacheDir, "catalog/" + storeId)
    val repositoryLazy: Lazy<Any> = lazy(ProviderFactory(this, 29))

    /**
     * The Collator's compare gives locale-aware ordering for Russian text, unlike plain String
     * comparison.
     */
    val russianCollation: ScheduleCache = ScheduleCache(23, Collator.getInstance(Locale("ru", "RU"))::compare)
    /**
     * Reading repository here runs the repository factory during construction instead of deferring
     * it. repositoryLazy must be declared above this line, or its field would still be null and
     * the read would throw.
     */
    val placesRepository: RoomLoader = RoomLoader(repository, BookingPreferences(context.getSharedPreferences("places." + storeId, 0)))
    /**
     * Uses the same reference directory as referenceCache below, so both objects read and write
     * one set of files.
     */
    val referenceRepository: Log2 = Log2(catalogRepository, File(context.cacheDir, "reference/" + storeId), Clock::now)
    val coroutineDispatchConfigLazy: Lazy<Any> = lazy(ComponentFactory(this, 0))
    val ticketBoothLazy: Lazy<Any> = lazy(ContextServiceFactory(this, context, 11))
    val permissionsLazy: Lazy<Any> = lazy(ContextServiceFactory(this, context, 12))
    val historyLazy: Lazy<Any> = lazy(ComponentFactory(this, 1))
    val historyStoreLazy: Lazy<Any> = lazy(ComponentFactory(this, 2))
    val searchIndexLazy: Lazy<Any> = lazy(ComponentFactory(this, 3))
    val offerMatcherLazy: Lazy<Any> = lazy(ComponentFactory(this, 5))
    /**
     * reminderScheduler and stateScheduler are the same handler type, told apart only by the
     * selector passed with the container.
     */
    val reminderScheduler: ActionHandler = ActionHandler(this, 1)
    val stateScheduler: ActionHandler = ActionHandler(this, 2)
    val referenceCache: EquipmentCache = EquipmentCache(catalogRepository, File(context.cacheDir, "reference/" + storeId), { language: EquipmentId -> ChatActionFunction(19, context)(language) as String }, Clock::now)
    val airportsCacheLazy: Lazy<Any> = lazy(ComponentFactory(this, 7))
    val activeRatingsCountLazy: Lazy<Any> = lazy(ComponentFactory(this, 8))
    val seatRequestsLazy: Lazy<Any> = lazy(ComponentFactory(this, 9))
    val baggageLazy: Lazy<Any> = lazy(ComponentFactory(this, 10))
    val hotelInfoLazy: Lazy<Any> = lazy(ContextServiceFactory(this, context, 13))
    val insuranceLazy: Lazy<Any> = lazy(ComponentFactory(this, 11))
    val settingsServiceLazy: Lazy<Any> = lazy(ComponentFactory(this, 12))
    val settingsLazy: Lazy<Any> = lazy(ComponentFactory(this, 13))
    val searchFilterLazy: Lazy<Any> = lazy(ComponentFactory(this, 14))
    val placeApiLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 14))
    val actionHolderLazy: Lazy<Any> = lazy(ComponentFactory(this, 16))
    val routeCacheServiceLazy: Lazy<Any> = lazy(ComponentFactory(this, 17))
    val placeRegistryLazy: Lazy<Any> = lazy(ComponentFactory(this, 18))
    val copyBookingLazy: Lazy<Any> = lazy(ComponentFactory(this, 19))
    val documentsLazy: Lazy<Any> = lazy(ComponentFactory(this, 20))
    val localeLazy: Lazy<Any> = lazy(ComponentFactory(this, 21))
    val chatLazy: Lazy<Any> = lazy(ContextServiceFactory(context, this, 16))
    val ticketActionsLazy: Lazy<Any> = lazy(ComponentFactory(this, 22))
    val contactsLazy: Lazy<Any> = lazy(ComponentFactory(this, 24))
    val remindersLazy: Lazy<Any> = lazy(ComponentFactory(this, 25))
    val notificationsLazy: Lazy<Any> = lazy(ComponentFactory(this, 26))
    val sharingLazy: Lazy<Any> = lazy(ComponentFactory(this, 27))
    val exportLazy: Lazy<Any> = lazy(ComponentFactory(this, 28))

    /**
     * The names the main screen's view-model factory (booking5 ProviderFactory) reads the services
     * by, as Java fields; each is the lazy above that builds that service, so both names share one
     * instance: OpenDocumentUseCase, SuspendRunner, BookingSync, the support chat repository,
     * SessionLoader, KeyRepository, OverviewRepository and Interactor.
     */
    @JvmField val conflictLazy: Lazy<Any> = coroutineDispatchLazy
    @JvmField val syncStatusLazy: Lazy<Any> = preferencesLazy
    @JvmField val unitsLazy: Lazy<Any> = referenceCacheServiceLazy
    @JvmField val analyticsEventsLazy: Lazy<Any> = loyaltyLazy
    @JvmField val crashReporterLazy: Lazy<Any> = vouchersLazy
    @JvmField val loggerLazy: Lazy<Any> = onboardingLazy
    @JvmField val suggestionsLazy: Lazy<Any> = welcomeLazy
    @JvmField val recentSearchesLazy: Lazy<Any> = tutorialLazy

    /**
     * The payment processor the payment session manager works through: payment lookups over the
     * fetcher signed in when the user is, approval and payment over the authorized one, the encrypted payment
     * store (placeApiLazy), the door client and the room lookup (ActionHandler kind 1).
     */
    @JvmField val dedupLazy: Lazy<Any> = lazy {
        app.booking8.PaymentProcessor(
            // Lookups as the signed-in user when signed in (routeCache), so the payment's state has
            // the user's part; its settings give the time the agreement is accepted at.
            app.payment3.PaymentApi(routeCache, mapCacheLazy.value as DataFetcher, app.booking5.ActionFunctionAdapter(17, CurrentTimeMillisFunction)),
            placeApiLazy.value as app.persistence.EncryptedPaymentStore,
            ticketsRepositoryLazy.value as app.bookings.dto.DoorClient,
            ActionHandler(this, 1),
        )
    }

    /**
     * Wraps preferenceStore in three layers of ScheduleCache, so reads and writes through
     * mergedStore pass through each wrapper before reaching the preferences.
     */
    val mergedStore: ScheduleCache = ScheduleCache(ScheduleCache(22, ScheduleCache(15, preferenceStore)), ProfileCallback(1))

    /**
     * Each typed getter casts its lazy value and throws ClassCastException if the factory built a
     * different type; the first read also triggers construction.
     */
    val tokenManager: TokenManager
        get() = tokenManagerLazy.value as TokenManager

    val tracker: AnalyticsTracker
        get() = trackerLazy.value as AnalyticsTracker

    val mapCache: DataFetcher
        get() = mapCacheLazy.value as DataFetcher

    val mainAPI: CopyBookingService
        get() = mainApiLazy.value as CopyBookingService

    val hotelInfo: HotelInfoCache
        get() = hotelInfoLazy.value as HotelInfoCache

    val repository: CatalogSource
        get() = repositoryLazy.value as CatalogSource

    val routeCache: DataFetcher
        get() = routeCacheLazy.value as DataFetcher

    val actionHolder: ActionHolder<*>
        get() = actionHolderLazy.value as ActionHolder<*>

    val authInterceptor: AuthInterceptor
        get() = authInterceptorLazy.value as AuthInterceptor

    /**
     * The names the factories and handlers read these members under.
     */
    val routeApi: AuthInterceptor
        get() = authInterceptor

    val placesApi: CopyBookingService
        get() = mainAPI

    val catalogCache: DataFetcher
        get() = routeCache

    val analytics: AnalyticsTracker
        get() = tracker

    // The change signal ActionHandler sends (tryEmit) once bookings or visits are written, which the
    // visits' refresh loop collects (VisitRefreshCollector): a one-slot buffer, so that tryEmit
    // reaches a waiting collector (eventFlow's rendezvous refuses every tryEmit while one collects).
    val dispatcherPool: MutableSharedFlow<Any?> =
        MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST)

    // The room reviews that booking5's ReviewEditor loads through ReviewLoader and ReviewFetcher:
    // signed-out requests go through the catalog cache, signed-in ones through the authorized
    // transport; cached per room, stored token and language (DefaultValueProvider's default kind).
    val reviewRepository: app.hotel.cache.ReviewRepository by lazy {
        app.hotel.cache.ReviewRepository(catalogCache, mapCache, app.booking5.FetchAction(this, 1), app.persistence.DefaultValueProvider(14))
    }

    val widgetUpdater: NextBookingWidgetUpdater
        get() = networkClientLazy.value as NextBookingWidgetUpdater

    /**
     * The visits registry PrototypeApp registers the visits repository with at start (it reaches
     * both as visitsRegistryLazy and repositories().visitsRepository): the registry follows the
     * application's activities, the repository is the VisitNotifier of hotelsSourceLazy.
     */
    internal val visitsRegistryLazy: Lazy<VisitsRegistry> = lazy { VisitsRegistry(context.applicationContext as android.app.Application) }

    internal fun repositories(): AppContainer = this

    internal val visitsRepository: app.visits.VisitNotifier
        get() = hotelsSourceLazy.value as app.visits.VisitNotifier

    /**
     * The sign-in and session repository over the unauthenticated fetcher, the token manager and
     * this install's device; built on first read like the factories' services.
     */
    val authRepository: Lazy<AuthRepository> = lazy {
        AuthRepository(catalogRepository, tokenManager, tripIndexLazy.value as AppDevice)
    }

    /**
     * With cachedOnly set, the repository itself is asked with its flag true. Otherwise a cached
     * catalog is returned if present, and only a cache miss (null) leads to a full load with the
     * flag false.
     */
    suspend fun loadCatalog(equipmentId: EquipmentId, cachedOnly: Boolean): Any? {
        if (cachedOnly) return repository.load(equipmentId, true)
        val cached = repository.cached(equipmentId) as Catalog?
        if (cached != null) return cached
        return repository.load(equipmentId, false)
    }

    /**
     * AuthToken.ENGLISH selects the English catalog and every other token selects the Russian one.
     */
    suspend fun findSchedule(placeId: Int, language: AuthToken): MapLocation? {
        val place = try {
            (loadCatalog(if (language == AuthToken.ENGLISH) EquipmentId.ENGLISH else EquipmentId.RUSSIAN, false) as Catalog).getPlaceById(placeId)
        } catch (e: EquipmentException) {
            // Only EquipmentException is turned into "no place"; any other failure propagates to
            // the caller.
            null
        }
        // Returns null when the place is unknown or has no location, so a MapLocation always
        // carries a real location.
        val location = place?.location ?: return null
        return MapLocation(place.id, place.name, place.address, location)
    }

    /**
     * Mutex is not reentrant and holds concurrent callers in a queue, so refreshes never overlap;
     * calling refreshAll from inside itself would suspend forever.
     */
    suspend fun refreshAll(language: AuthToken): Unit = syncLock.withLock {
        // A null authorization result or missing bookings becomes an empty list, so the sync still
        // runs with no routes.
        val bookings = mainAPI.awaitAuthorization()?.bookings ?: emptyList()
        val now = System.currentTimeMillis()
        // The catalog is loaded only if some booking active at this moment has no photo routes of
        // its own; otherwise the bookings alone supply the times.
        val needsCatalog = bookings.any { it.isActiveAt(now) && it.photoRoutes.isEmpty() }
        val catalog = if (needsCatalog) {
            try {
                loadCatalog(if (language == AuthToken.ENGLISH) EquipmentId.ENGLISH else EquipmentId.RUSSIAN, false) as Catalog?
            } catch (e: EquipmentException) {
                // A failed load leaves catalog null, which marks the result below as not
                // authoritative.
                null
            }
        } else {
            null
        }
        // Builds a map from route number to timestamp using the bookings and, when it was loaded,
        // the catalog, evaluated at the same now as the activity check.
        val schedules = ScheduleCache(bookings).collectTimes(catalog, now)
        // Route numbers with no contacts path are dropped. If two route numbers map to the same
        // path with times 100 and 250, that path gets 250, the latest use.
        val lastUsed = schedules.entries
            .mapNotNull { (routeNumber, timestamp) ->
                ContactLinks.toContactsPath(routeNumber)?.let { it to timestamp }
            }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, values) -> values.max() }
        // True when no catalog was needed or it loaded. Only when one was needed and failed is it
        // false, for example an active booking without photo routes plus an EquipmentException.
        val authoritative = !needsCatalog || catalog != null
        (routeTimeSyncerLazy.value as RouteTimeSyncer).syncRoutes(lastUsed, language, authoritative)
    }

    /** The room of a client place id in the loaded catalog; null while unknown. */
    private fun roomOf(id: Int): app.geo.Room? = repository.getCatalog()?.getRoomById(id)

    /**
     * The cart planner over the preferences' cart, the pricing service on the authorized fetcher
     * (mapCache) and the catalog's rooms.
     */
    fun cartPlanner(): app.cart3.CartPlanner =
        app.cart3.CartPlanner(preferenceStore, app.cart3.ApiPricing(mapCache), ::roomOf)

    // The pricing service alone (the cart's review, PenaltyLoader), on the same fetcher.
    val pricing: app.cart3.PricingApi get() = app.cart3.ApiPricing(mapCache)

    val diffLazy: Lazy<app.cart3.CartPlanner> = lazy { cartPlanner() }
    val rankingLazy: Lazy<app.booking7.BookingRepository> = lazy { app.booking7.BookingRepository(this) }

    /** The object graph the view models read services from: the container itself. */
    fun graph(): AppContainer = this

    /** The same graph under the name the slot price lookup reads it by (SlotSelectionUpdater). */
    fun current(): AppContainer = this

    /** The same graph as DownloadTask reads it, with the month summaries' loader (ProviderFactory 12). */
    fun get(): AppContainer = this

    /** The graph and the equipment catalogs' cache as ApplyProposalCoroutine reads them. */
    val dependencies: AppContainer get() = this
    val equipmentCache: app.bookings.dto.EquipmentCache get() = referenceCache
    @Suppress("UNCHECKED_CAST")
    val bookingSnapshotLoader: Lazy<app.booking7.BookingSnapshotLoader> get() = tripDetailsLazy as Lazy<app.booking7.BookingSnapshotLoader>

    // AuthTokenListener.runTokenFlow's clients: the signed-in session's (the authorized client,
    // while a token is stored) and the plain one used without it.
    val authStore: AuthStore = AuthStore { tokenManager.getToken()?.let { AuthSession(mapCache) } }
    val defaultClient: DataFetcher get() = catalogRepository

    /**
     * Quotes a slot's price (its reserve receipt) over a fresh OrderApi on the catalog repository,
     * built the way ProviderFactory 10 builds the cancel service's one.
     */
    val quoteService: Lazy<app.route.Quoter> = lazy {
        app.route.Quoter(app.bookings.dto.OrderApi(catalogRepository, 0))
    }

    // The same quoting service as the checkout's quote reads it (AttemptUpdater).
    val pricingService: Lazy<app.route.Quoter> get() = quoteService

    /** Orders a cart or a schedule pick (the checkout's go-on button), with its analytics. */
    val checkoutFlow: app.booking8.CheckoutFlow by lazy {
        app.booking8.CheckoutFlow(app.payment3.PaymentApi(catalogRepository, mapCacheLazy.value as DataFetcher, null), tracker)
    }

    val bookingLoader: Lazy<app.booking7.BookingLoader> = lazy { app.booking7.BookingLoader(mainAPI) }

    /** Adds slots to the stored cart; a room's server place comes from the catalog. */
    val cartAdder: app.cart3.CartAdder by lazy {
        app.cart3.CartAdder(preferenceStore, { id -> roomOf(id)?.placeId }, tracker)
    }

    /** The store the cart-line transactions (StorageOperation) run over. */
    val database: PaymentStateStore
        get() = preferenceStore

    /**
     * The sign-in number check the auth screen's model works through (booking5 ProviderFactory
     * case 2): the auth repository and the analytics tracker.
     */
    val phoneVerifierLazy: Lazy<Any> = lazy { app.auth2.PhoneVerifier(authRepository.value, tracker) }

    /**
     * The room search the search screen's model runs (booking5 ProviderFactory case 1): the
     * catalogue source, POST /api/search through the public data fetcher, and the equipment
     * catalogue cache for the massage-table prices.
     */
    val pricesLazy: Lazy<Any> = lazy { search.result.SearchEngine(repository, app.search2.SearchRepository(catalogRepository), referenceCache) }

    // The stores as DispatchFunction kind 3 reaches them (services.stores()): the container itself.
    fun stores(): AppContainer = this

    // The equipment ids chosen per booking, in their own preferences file (guess: nothing else
    // kept equipment selections).
    val equipmentStore: app.persistence.EquipmentSelectionStore by lazy {
        app.persistence.EquipmentSelectionStore(context.getSharedPreferences("equipment." + storeId, 0))
    }

    /** The room page's loader (applySelection), from the catalogue's per-hotel data. */
    val freeAvailability: Lazy<Any> = lazy { catalog.FreeAvailability(hotelInfo) }

    /** A room by id in the catalog of that language (RoomLoadContinuation); null when unknown. */
    suspend fun load(roomId: Int, language: AuthToken): app.geo.Room? =
        (loadCatalog(if (language == AuthToken.ENGLISH) EquipmentId.ENGLISH else EquipmentId.RUSSIAN, false) as Catalog?)
            ?.getRoomById(roomId)

    /** The settings-prompt reporter (ProviderFactory 16, ratingsLazy) under the name StepRunner reads. */
    @Suppress("UNCHECKED_CAST")
    internal val settingsUpdater: Lazy<app.auth2.UserSettingsUpdater>
        get() = ratingsLazy as Lazy<app.auth2.UserSettingsUpdater>

    /** The visits repository (hotelsSourceLazy's VisitNotifier), as the visit refresh job reads it. */
    internal val visitNotifier: Lazy<app.visits.VisitNotifier> = lazy { hotelsSourceLazy.value as app.visits.VisitNotifier }

    /** Where the home screen's facts come from (ScheduleSyncCoroutine through HomeFactsCache). */
    val factsRepository: app.hotel.cache.Availability by lazy {
        app.hotel.cache.Availability(File(context.cacheDir, "home-facts/" + storeId), Clock::now, catalogRepository)
    }

    /** The cancellation service (ProviderFactory 10, fareCalculatorLazy), as PendingResultUpdater reads it through useCases(). */
    fun useCases(): AppContainer = this
    val cancelService: app.booking7.CancelService get() = fareCalculatorLazy.value as app.booking7.CancelService

    /** The booking links' resolver (ProviderFactory 7, stationsIndexLazy's DeadlineReader), as ApplyBookingLink reads it. */
    fun bookingLinkRequests(): app.booking7.DeadlineReader = stationsIndexLazy.value as app.booking7.DeadlineReader

    /** The repeat of a booking into the stored cart (REPEAT): the signed-in session, the cart, a room's place from the catalog. */
    internal val repeatAdder: app.booking7.CartAdder by lazy {
        app.booking7.CartAdder(app.messaging.TaggedHolder(24, authInterceptor), preferenceStore, ActionHandler(this, 1))
    }

    /** The booking's split (TimelineLoader): the bookings, the order API, the payment tokens, the split's progress. */
    val reservationService: Lazy<Any> = lazy {
        app.booking7.ReservationService(mainAPI, app.bookings.dto.OrderApi(catalogCache, 0), app.payment3.PaymentApi(routeCache, mapCache, null), database)
    }

    /** The equipment order (observeRequest): the booking's copy, its holds and the order over the door client's fetcher, the catalogue, the room lookup. */
    val bookingInteractor: Lazy<Any> = lazy {
        app.booking7.BookingInteractor(mainAPI, app.bookings.dto.OrderApi((ticketsRepositoryLazy.value as app.bookings.dto.DoorClient).api, 0), referenceCache, ActionHandler(this, 1))
    }

    /**
     * The story_shown reporter (StateHolder's ProviderFactory 0): the realtime socket's session
     * when RealtimeActions holds one, else a socket of its own for the one command, closed at once.
     */
    val storyShownReporterLazy: Lazy<Any> = lazy {
        app.notify.StoryShownReporter({ auth, message, _ ->
            resourceLocalizer.connectWebSocket(auth.token) { it.send(message); it.close(1000, null) }.collect {}
        }, tokenManager)
    }
    val storyShownReporter: app.notify.StoryShownReporter get() = storyShownReporterLazy.value as app.notify.StoryShownReporter

    // The cart line check (ServiceFetch): the stored cart and the repeat check from the token flow.
    val cartItemLoader: app.cart3.CartItemLoader get() = app.cart3.CartItemLoader(preferenceStore, AuthTokenListener(this))

    /** The paid visit's resolver (ResultApplier): the booking loader and the centres' way in. */
    val visitResolver: Lazy<Any> = lazy { app.booking8.VisitResolver(bookingLoader.value, app.catalog.CenterLoader(hotelInfo)) }

    // Texts to be announced to accessibility services (AccessibilityAnnouncer collects them into an
    // AccessibilityEventCollector); nothing in the build sends one yet.
    val accessibilityAnnouncements: MutableSharedFlow<CharSequence> = MutableSharedFlow(extraBufferCapacity = 8)

    fun accessibilityEvents(): SharedFlow<CharSequence> = accessibilityAnnouncements.asSharedFlow()

    /** Places and rooms by id in a language (combineFetch), over hotelInfo: SettingsService. */
    val settingsService: SettingsService
        get() = settingsServiceLazy.value as SettingsService

    // The prolongation's services, under the names SlotLoader reaches them by through services()
    // (the view model's prolong steps use the same ones): a booking's prolongation (BookingExtender)
    // and a room's dynamic one (PaymentSettler, its progress in the RoomProlongationStore).
    internal val slotService: app.booking7.BookingExtender by lazy {
        app.booking7.BookingExtender(
            mainAPI, app.bookings.dto.ProlongationClient(catalogCache, catalogCache),
            app.payment3.PaymentApi(routeCache, mapCache, null), database,
        )
    }
    val confirmService: app.booking7.PaymentSettler by lazy {
        app.booking7.PaymentSettler(
            app.bookings.dto.ProlongationClient(catalogCache, catalogCache),
            app.payment3.PaymentApi(routeCache, mapCache, null), chatLazy.value as app.persistence.RoomProlongationStore,
        )
    }

    // The bookings service (BookingRepository), as PollLoader loads and submits the move form.
    fun cartRepository(): app.booking7.BookingRepository = rankingLazy.value

    // The stored session as SessionCheckJob reads its user (sessionStore().accounts.currentUser()).
    fun sessionStore(): TokenManager = tokenManager

    // The promo-code service (kind 9) under the name ResolveSourceCoroutine reads it by.
    val authState: Lazy<Any> get() = alertsServiceLazy

    // The payment state store under the name NetworkRequest reads it by (kinds 0 and 4).
    val paymentState: PaymentStateStore get() = preferenceStore

    // The cart line loader and the cart adder, as flows of the current one (NetworkRequest kinds
    // 1 and 2).
    val cartLoaderFlow: StateFlow<app.cart3.CartItemLoader> by lazy { MutableStateFlow(cartItemLoader) }
    val cartAdderFlow: StateFlow<app.cart3.CartAdder> by lazy { MutableStateFlow(cartAdder) }

    /** The cart reads RefreshCheckoutState makes through the view model's requests(): the stored checkout's. */
    fun cartRequests(): PaymentStateStore = preferenceStore

    // A booking session's booking (SyncContinuation): the active booking at the session's start
    // (now for none), read from the gateway through BookingLoader (again on a retry, which re-reads
    // it); null when none is active. Returns COROUTINE_SUSPENDED while the read suspends.
    fun load(session: api.BookingSession?, retry: Boolean, completion: kotlin.coroutines.Continuation<*>): Any? =
        suspend {
            val loaded = bookingLoader.value.fetchActiveBookings()
            loaded.bookings.firstOrNull { it.isActiveAt(session?.startedAt ?: System.currentTimeMillis()) }
                ?.let { app.booking7.BookingContent(app.booking4.BookingDetails(it), loaded.staleSince) }
        }.startCoroutineUninterceptedOrReturn(completion as kotlin.coroutines.Continuation<model.Booking?>)

    // An event into eventFlow from a frame (SyncContinuation's fallback): COROUTINE_SUSPENDED while
    // the emit waits for the collectors.
    fun send(event: Any?, completion: kotlin.coroutines.Continuation<*>): Any? =
        suspend { eventFlow.emit(event) }.startCoroutineUninterceptedOrReturn(completion as kotlin.coroutines.Continuation<Unit>)

    // The sync module SnapshotCollector loads through: its result loader is the search controller
    // of the view model built last (BookingViewModel sets it), whose load runs the search again.
    fun syncModule(): AppContainer = this
    internal lateinit var resultLoader: Lazy<app.search.SearchViewModel>
}
