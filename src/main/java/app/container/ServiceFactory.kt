/*
 * Creates one of twenty service objects on demand. The object is chosen by the integer kind fixed
 * at construction. Each invoke builds its result from the Context and from the caches,
 * directories, store id and held services that the AppContainer owner supplies. Several branches
 * take other services from the owner's lazy holders and cast them, so those holders must yield the
 * expected types or invoke throws ClassCastException. Per-store data is kept apart by adding the
 * owner's store id to preference file names and to cache subfolder paths.
 */
package app.container

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import app.api.ApiService
import app.api.SupportChatRepository
import app.api.TicketRepository
import app.auth.AppDevice
import app.auth.TokenManager
import app.auth2.SessionAuthenticator
import app.booking.CachedBookingsLoader
import app.booking.DeviceInfoCollector
import app.booking2.BookingTextFormatter
import app.booking3.MessagingHelper
import app.booking5.ImageLoader
import app.cache.WebResourceCache
import app.hotel.cache.HotelInfoCache
import app.hotel.cache.TileCache
import app.persistence.BookingPreferences
import app.persistence.BookingSession
import app.persistence.EncryptedPaymentStore
import app.persistence.BadgeViewStore
import app.persistence.RoomProlongationStore
import app.persistence.SessionStore
import app.dralevel.ContactsLoader
import app.reader2.DraleVelLoader
import app.retry.RetryPolicy
import app.search2.CategoryRepository
import app.search2.FiltersSource
import app.sequence.ActionHolder
import app.suspend.SuspendRunner
import app.visits.VisitNotificationProvider
import app.visits.VisitNotifier
import place.psycho.widget.NextBookingWidgetUpdater
import java.io.File
import java.util.ArrayList

// Builds the dependency selected by kind.
internal class ContextServiceFactory(
    private val context: Context,
    private val owner: AppContainer,
    private val kind: Int,
) : Function0<Any> {
    /**
     * Takes the owner first and only reorders the arguments for the primary constructor.
     */
    constructor(owner: AppContainer, context: Context, kind: Int) : this(context, owner, kind)

    /**
     * Nothing is cached here. Each call for the same kind runs its branch again, so a caller that
     * needs a single instance must keep the first result.
     */
    override fun invoke(): Any {
        when (kind) {
            0 -> return VisitNotifier(context, owner.storeId)
            // The clock is a reference to CurrentTimeMillisFunction.now. The bookings loader gets
            // the owner and a null second argument.
            1 -> return ImageLoader(
                context.getResources(),
                owner.photoCache,
                CurrentTimeMillisFunction::now,
                CachedBookingsLoader(owner, null),
            )
            // This ApiService gets 0 as its second argument where case 9 passes 3, so the two are
            // separate instances over the same map cache.
            2 -> {
                val apps = owner.mapCache
                val api = ApiService(apps, 0)
                val text = BookingTextFormatter(context, 9)
                return DeviceInfoCollector(api, text)
            }
            // Ticket photos go to a ticket-photos folder under the cache directory with no store
            // id appended.
            3 -> return TicketRepository(
                owner.catalogCache,
                File(context.getCacheDir(), "ticket-photos"),
            )
            // The notifier is taken from the owner's hotels-source holder instead of being built
            // fresh as in case 0. The device id comes from the AppDevice in the trip-index holder.
            4 -> return VisitNotificationProvider(
                context,
                owner.storeId,
                owner.hotelsSourceLazy.value as VisitNotifier,
                MessagingHelper(
                    owner.routeApi,
                    (owner.tripIndexLazy.value as AppDevice).deviceId,
                    context.getPackageName(),
                ),
                RetryPolicy(),
                SuspendQueryAction(owner, null, 0),
            )
            // The boolean last argument is true only when display density is above 1.25. A density
            // of 2.0 gives true, while 1.0 or exactly 1.25 give false. The user agent joins a
            // fixed prefix with the owner's app version.
            5 -> return TileCache(
                app.cache.ServerSetting.resolve("https://api.mapbox.com/styles/v1/example-user/EXAMPLE_STYLE_ID/tiles/256/{z}/{x}/{y}?access_token=YOUR_MAPBOX_ACCESS_TOKEN"),
                "© Mapbox © OpenStreetMap",
                owner.mapCacheDir,
                ("ExampleApp-Android/" + owner.appVersion) + " (+https://app.example)",
                context.getResources().getDisplayMetrics().density > 1.25f,
            )
            // Collects the catalog, reference and visit folders under the cache directory, plus
            // four directories reported by the owner. Both lists go to BookingSession with a
            // shutdown lambda bound to the owner, and SuspendRunner wraps that session.
            6 -> {
                val cacheNames = listOf("catalog", "reference", "visit")
                val capacity = cacheNames.size
                val cacheDirs = ArrayList<File>(capacity)
                val iterator = cacheNames.iterator()
                while (iterator.hasNext()) {
                    cacheDirs.add(File(context.getCacheDir(), iterator.next()))
                }
                val extraDirs = listOf(
                    owner.mapCacheDir,
                    owner.photoCache.primary as File,
                    owner.documentsDir,
                    owner.photoRoutesDir,
                )
                val shutdownSuspendLambda = ShutdownSuspendLambda(owner, null)
                return SuspendRunner(BookingSession(cacheDirs, extraDirs, shutdownSuspendLambda))
            }
            7 -> {
                // The connectivity manager and the contacts loader from the owner's downloads
                // holder reach DraleVelLoader through ActionHolder.
                val systemService = context.getSystemService(ConnectivityManager::class.java)
                val contactsLoader = owner.downloadsLazy.value as ContactsLoader
                val actionHolder = ActionHolder<Boolean>(17, systemService)
                return DraleVelLoader(contactsLoader, actionHolder)
            }
            8 -> {
                // Uploads and downloads get separate support-chat subfolders of the cache
                // directory.
                val uri = Uri.parse(app.cache.ServerSetting.resolve("https://app.example"))
                val catalogCache = owner.catalogCache
                val uploadsDir = File(context.getCacheDir(), "support-chat/uploads")
                val downloadsDir = File(context.getCacheDir(), "support-chat/downloads")
                return SupportChatRepository(catalogCache, uploadsDir, downloadsDir, uri)
            }
            9 -> {
                val mapCache = owner.mapCache
                val api = ApiService(mapCache, 3)
                // Preference file names are a prefix plus the store id, so a store id of 7 reads
                // promo.7. Mode 0 is Context.MODE_PRIVATE.
                val prefsName = "promo." + owner.storeId
                val sp = context.getSharedPreferences(prefsName, 0)
                val bookingPreferences = BookingPreferences(sp)
                return SessionAuthenticator(api, bookingPreferences)
            }
            10 -> {
                // Unlike case 15, the auth preferences here come from the owner's holder instead
                // of being opened directly.
                val authPrefs = owner.authPrefsLazy.value as SharedPreferences
                val sessionStore = SessionStore(context, authPrefs, owner.storeId)
                val appDevice = owner.tripIndexLazy.value as AppDevice
                // ClearFavoritesAction gets 2 here and 0 in the default branch.
                val clearFavoritesAction = ClearFavoritesAction(owner, 2)
                return TokenManager(sessionStore, owner.catalogRepository, appDevice, clearFavoritesAction)
            }
            11 -> {
                val catalogRepository = owner.catalogRepository
                // Cases 11 and 12 use the same reference/<store id> folder, the same assets and
                // the same clock.
                val referenceDir = File(context.getCacheDir(), "reference/" + owner.storeId)
                val assets = context.getAssets()
                val clock = CurrentTimeMillisFunction::now
                return FiltersSource(catalogRepository, referenceDir, assets, clock)
            }
            12 -> {
                val catalogRepository = owner.catalogRepository
                val referenceDir = File(context.getCacheDir(), "reference/" + owner.storeId)
                val assets = context.getAssets()
                val clock = CurrentTimeMillisFunction::now
                return CategoryRepository(catalogRepository, referenceDir, assets, clock)
            }
            13 -> {
                val mapCache = owner.mapCache
                val visitDir = File(context.getCacheDir(), "visit/" + owner.storeId)
                val clock = CurrentTimeMillisFunction::now
                val bookingApi = owner.tokenManager
                // Wraps catalogScope, declared on TokenManager, as a one-argument reference bound
                // to the booking api. Its descriptor takes a Continuation and returns Object, so
                // it is a suspend call.
                val catalogScope = ReceiverCallFunction(
                    1,
                    bookingApi,
                    TokenManager::class.java,
                    "catalogScope",
                    "catalogScope(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                    0,
                    0,
                )
                return HotelInfoCache(mapCache, visitDir, clock, catalogScope)
            }
            14 -> {
                val prefsName = "payment." + owner.storeId
                val sp = context.getSharedPreferences(prefsName, 0)
                return EncryptedPaymentStore(context, sp, owner.storeId)
            }
            15 -> {
                val prefsName = "auth." + owner.storeId
                // Returns the raw SharedPreferences for auth.<store id> rather than a wrapper.
                return context.getSharedPreferences(prefsName, 0)
            }
            16 -> {
                val prefsName = "room-prolongation." + owner.storeId
                val sp = context.getSharedPreferences(prefsName, 0)
                return RoomProlongationStore(context, sp, owner.storeId)
            }
            17 -> {
                val storeId = owner.storeId
                return NextBookingWidgetUpdater(context, storeId)
            }
            18 -> {
                val storiesDir = File(context.getCacheDir(), "stories/" + owner.storeId)
                val resources = context.getResources()
                return WebResourceCache(storiesDir, resources)
            }
            else -> {
                // Any kind outside 0 to 18, including negatives, lands here. It combines the
                // stories.<store id> preferences, a catalogScope reference with 2 as its last
                // argument and ClearFavoritesAction with 0.
                val prefsName = "stories." + owner.storeId
                val sp = context.getSharedPreferences(prefsName, 0)
                val bookingApi = owner.tokenManager
                val catalogScope = ReceiverCallFunction(
                    1,
                    bookingApi,
                    TokenManager::class.java,
                    "catalogScope",
                    "catalogScope(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                    0,
                    2,
                )
                val clearFavoritesAction = ClearFavoritesAction(owner, 0)
                return BadgeViewStore(sp, catalogScope, clearFavoritesAction)
            }
        }
    }
}
