/*
 * Gives the rest of the app one process-wide place to get its services: three lazy values built by
 * the factory, plus accessors that reach into the container's own lazies. attachBaseContext and
 * onCreate both compare the process uid with the app's uid. Only when the two match is the context
 * wrapped, AppMetrica activated and the visits repository registered. Under memory pressure the
 * image cache is cleared, and the analytics tracker is exposed through the container.
 */
package place.psycho.prototype

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Process
import analytics.AnalyticsTracker
import analytics.EventReporter
import analytics.NoopEventSink
import app.auth.AuthRepository
import app.booking5.AppTypefaces
import app.booking5.ImageLoader
import app.booking5.PrototypeAppFactory
import app.booking7.BookingRepository
import app.cart3.CartPlanner
import app.container.AppContainer
import app.sync.MetricsBridge
import app.update.ViewUtils
import app.visits.RepositoryOwner
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig

// The application: holds the lazily created service container and image cache. When running
// under the app's own uid it starts AppMetrica and registers the visits repository.
class PrototypeApp : Application(), RepositoryOwner {
    // Each value is created by the factory entry with the given index.
    private val componentLazy = lazy(PrototypeAppFactory(this, 0))
    @Suppress("UNCHECKED_CAST")
    val typefaces = lazy(PrototypeAppFactory(this, 1)) as Lazy<AppTypefaces>
    private val cacheLazy = lazy(PrototypeAppFactory(this, 2))

    private var initialized: Boolean = false

    // Stays the no-op sink unless AppMetrica was activated successfully.
    @JvmField
    var metricsReporter: EventReporter = NoopEventSink

    /**
     * The lazy values are untyped, so the factory entry at index 0 must produce an AppContainer,
     * and the one at index 2 an ImageLoader, or these casts throw ClassCastException.
     */
    fun getComponent(): AppContainer = componentLazy.value as AppContainer

    // The container under the name the equipment order (observeRequest) reads its services by.
    fun services(): AppContainer = getComponent()

    fun getCache(): ImageLoader = cacheLazy.value as ImageLoader
    /**
     * Reading any of these builds the container first if it does not exist yet.
     */
    internal fun getAuthRepository(): AuthRepository = getComponent().authRepository.value
    internal fun getNetworkState(): CartPlanner = getComponent().diffLazy.value
    internal fun getSessionStore(): BookingRepository = getComponent().rankingLazy.value

    /** The container, under the names the view models' storage operations read it by. */
    val graph: AppContainer get() = getComponent().graph()
    val persistence: AppContainer get() = getComponent()

    override fun attachBaseContext(base: Context) {
        // The context is wrapped only when the uids match; otherwise the base is passed on
        // unchanged.
        super.attachBaseContext(if (Process.myUid() == base.applicationInfo.uid) ViewUtils.wrapContext(base) else base)
    }

    override fun onCreate() {
        super.onCreate()
        // Same uid test as in attachBaseContext, so wrapping, metrics and registration all happen
        // in the same cases.
        val mainProcess = Process.myUid() == applicationInfo.uid
        if (mainProcess) {
            // Only crash reporting and ANR monitoring are on; location, advertising identifiers,
            // revenue, app-open tracking and native crash reporting are off.
            // A failed activation, or a key the config builder rejects, leaves the no-op reporter in
            // place instead of crashing the app.
            // Building the config checks the key's format, so it runs inside runCatching too.
            val activation =
                runCatching {
                    val config =
                        AppMetricaConfig.newConfigBuilder(METRICS_API_KEY)
                            .withLocationTracking(false)
                            .withAdvIdentifiersTracking(false)
                            .withRevenueAutoTrackingEnabled(false)
                            .withAppOpenTrackingEnabled(false)
                            .withCrashReporting(true)
                            .withNativeCrashReporting(false)
                            .withAnrMonitoring(true)
                            .build()
                    AppMetrica.activate(applicationContext, config)
                }
            metricsReporter = if (activation.isSuccess) MetricsBridge() else NoopEventSink
            // This builds the container during startup and registers the visits repository before
            // any activity is created.
            val component = getComponent()
            component.visitsRegistryLazy.value.register(component.repositories().visitsRepository)
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only an image cache that already exists is cleared, so trimming never creates it.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && cacheLazy.isInitialized()) {
            val cache = getCache()
            // Any level from TRIM_MEMORY_RUNNING_LOW (10) upward passes, including UI_HIDDEN and
            // the background levels, while RUNNING_MODERATE (5) does not.
            cache.bitmapCache.evictAll()
            cache.dataCache.evictAll()
        }
    }

    /**
     * Each read goes through the container, creating it if needed.
     */
    override val repository: AnalyticsTracker get() = getComponent().tracker

    // The container's repositories, as the cart's pricing (PenaltyLoader) reaches them.
    fun repository(): AppContainer = getComponent()

    // The support chat's web address, signed in or not, from the container's support chat
    // repository (ServiceFactory kind 8, checkoutLazy).
    suspend fun supportChatWebURL(withLogin: Boolean): String =
        (getComponent().checkoutLazy.value as app.api.SupportChatRepository).webChatUrl(withLogin)

    // The same tracker under the name the click handlers and binders call.
    fun analytics(): AnalyticsTracker = getComponent().tracker

    companion object {
        private const val METRICS_API_KEY = "YOUR_APPMETRICA_API_KEY"

        const val DEFAULT_FLAGS = 0
    }

    /** The container as Kotlin callers read it (app.component); Java keeps getComponent(). */
    val component: AppContainer
        @JvmName("component") get() = getComponent()

    // The latest distinct pair of the shown page and a source's value, as AppStartup hands each
    // one to the app; null until the first arrives.
    var currentState: Pair<app.booking5.Page, Any?>? = null
        private set

    fun onStateChanged(state: Pair<app.booking5.Page, Any?>) {
        currentState = state
    }

    // The analytics tracker under the name SlotLoader reports its events by.
    fun events(): analytics.AnalyticsTracker = getComponent().analytics

    // The auth repository under the name ResolveSourceCoroutine reads it by.
    fun authRepository(): app.auth.AuthRepository = getAuthRepository()

    // The cart planner under the name NetworkRequest reads it by; its store is the payment state
    // store that holds the cart.
    val networkState: app.cart3.CartPlanner get() = getNetworkState()
}
