/*
 * Builds one of many app service objects from an AppContainer, choosing which by an integer fixed
 * at construction. invoke switches on classId and reads the needed dependencies from the
 * container's getters, fields and lazy holders. It then returns a newly constructed object; ids 0
 * to 28 select specific cases and every other id builds a DoorHost. Implementing Producer lets one
 * class act as the factory for many container entries, with instances differing only in their id.
 */
package app.container;

import app.account2.AccountApi;
import app.api.ApiService;
import app.api.SupportChatRepository;
import app.api.TicketRepository;
import app.auth.AuthInterceptor;
import app.auth.TokenManager;
import app.bookings.dto.DoorClient;
import app.bookings.dto.OrderApi;
import app.bookings.dto.CopyBookingService;
import content.ContentLoader;
import app.dralevel.ContactsLoader;
import app.dralevel.DocumentRepository;
import app.content.MultiTypeHolder;
import app.coroutine.function.Producer;
import app.hotel.cache.CatalogSource;
import limits.RateLimiter;
import app.booking.BookingSync;
import app.booking.MessageService;
import app.booking5.DelegatingFunctionReference;
import app.booking5.ImageLoader;
import app.persistence.CatalogCache;
import app.persistence.RouteCache;
import app.persistence.ScheduleCache;
import app.reader2.DocumentPrefetcher;
import app.reader2.OpenDocumentUseCase;
import app.reader2.RouteTimeSyncer;
import app.api2.DataFetcher;
import app.booking7.BookingLoader;
import app.booking7.BookingSnapshotLoader;
import app.booking7.CancelService;
import app.booking7.CommentService;
import app.booking7.DeadlineReader;
import app.booking7.DoorOpener;
import app.booking7.HistoryMerger;
import app.auth2.KeyRepository;
import app.auth2.OverviewRepository;
import app.auth2.RequestRunner;
import app.auth2.SessionLoader;
import app.auth2.UserSettingsUpdater;
import app.interactor.Interactor;

import java.io.File;

public final class ProviderFactory implements Producer {
    /**
     * Selects the branch in invoke and never changes, so a given instance always yields the same
     * kind of object.
     */
    public final int classId;
    /**
     * Every dependency is read from here when invoke runs, not at construction, so container state
     * set later is what gets used.
     */
    public final AppContainer owner;

    public ProviderFactory(AppContainer appContainer, int i) {
        this.classId = i;
        this.owner = appContainer;
    }

    @Override
    public final Object invoke() {
        Object authValidator;
        AppContainer appContainer = this.owner;
        switch (this.classId) {
            case 0:
                authValidator = new AuthInterceptor(appContainer.getCatalogLoader(), appContainer.getTokenManager());
                break;

            case 1:
                authValidator = new RouteCache(appContainer.getPhotoRoutesDir(), appContainer.getStoreId());
                break;

            case 2:
                authValidator = new DataFetcher(appContainer.getRouteApi());
                break;

            case 3:
                // Makes its own ScheduleCache, built with 20 and the container, instead of taking
                // one from the container.
                authValidator = new DataFetcher(new ScheduleCache(20, appContainer));
                break;

            case 4:
                // The two AuthManager objects differ only in the int they are built with, 5 and 6;
                // the default branch makes a third with 7.
                authValidator = new CopyBookingService(appContainer.getRouteApi(), appContainer.getBookingsStore(), new ActionHandler(appContainer, 5), new ActionHandler(appContainer, 6));
                break;

            case 5:
                authValidator = new BookingLoader(appContainer.getPlacesApi());
                break;

            case 6:
                authValidator = new DoorClient(appContainer.getCatalogCache());
                break;

            case 7:
                authValidator = new DeadlineReader(appContainer.getPlacesApi());
                break;

            case 8:
                // ticketsRepositoryLazy must yield a DoorClient, the type case 6 builds; any other
                // type throws ClassCastException here, when invoke runs.
                authValidator = new CommentService((DoorClient) appContainer.getTicketsRepositoryLazy().getValue(), appContainer.getPlacesApi());
                break;

            case 9:
                authValidator = new DoorOpener(appContainer.getPlacesApi(), (DoorClient) appContainer.getTicketsRepositoryLazy().getValue(), appContainer.getAnalytics());
                break;

            case 10:
                // Builds a fresh OrderApi over catalogRepository with 0 rather than reusing an
                // existing one.
                authValidator = new CancelService(appContainer.getPlacesApi(), new OrderApi(appContainer.getCatalogRepository(), 0));
                break;

            case 11:
                authValidator = new HistoryMerger(appContainer.getPlacesApi());
                break;

            case 12:
                // bookingApiLazy is cast to BookingLoader, the type case 5 constructs.
                authValidator = new BookingSnapshotLoader(appContainer.getPlacesApi(), (BookingLoader) appContainer.getBookingApiLazy().getValue());
                break;

            case 13:
                authValidator = new ContentLoader(new MultiTypeHolder(appContainer.getRouteApi(), appContainer.getFavoritesStore()));
                break;

            case 14:
                authValidator = new AccountApi(appContainer.getCatalogCache());
                break;

            case 15:
                // tripExportLazy is read as an AccountApi, the type case 14 constructs; cases 25 and 27
                // depend on the same cast.
                authValidator = new RequestRunner((AccountApi) appContainer.getTripExportLazy().getValue());
                break;

            case 16:
                authValidator = new UserSettingsUpdater(new SuspendQueryAction(appContainer, null, 2));
                break;
            case 17:
                authValidator = new MessageService((TicketRepository) appContainer.getHistoryLazy().getValue(), appContainer.getPlacesApi(), appContainer.getAnalytics());
                break;
            case 18:
                RateLimiter rateLimiter = new RateLimiter(appContainer.getDocumentsDir(), appContainer.getStoreId());
                ElapsedClockSupplier clockRef = ElapsedClockSupplier.INSTANCE;
                authValidator = new DocumentRepository(appContainer.getCatalogRepository(), rateLimiter);
                break;
            case 19:
                DataFetcher catalogRepository = appContainer.getCatalogRepository();
                RouteCache routeCache = (RouteCache) appContainer.getRouteApiLazy().getValue();
                // The network client that warms a URL is the image loader (imageLoaderLazy), whose
                // disk store keeps the fetched page.
                ImageLoader networkClient = (ImageLoader) appContainer.getImageLoaderLazy().getValue();
                // Wraps ImageLoader.warm as a two-argument callable reference; the name and
                // descriptor strings name a method taking a String and a Continuation, and must
                // keep matching that method.
                authValidator = new ContactsLoader(catalogRepository, routeCache, new DelegatingFunctionReference(2, networkClient, ImageLoader.class, "warm", "warm(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 20));
                break;
            case 20:
                // Cases 20 and 21 both read offerComparisonServiceLazy as a DocumentRepository, the type case 18
                // constructs.
                authValidator = new OpenDocumentUseCase((DocumentRepository) appContainer.getOfferComparisonServiceLazy().getValue());
                break;
            case 21:
                authValidator = new DocumentPrefetcher((DocumentRepository) appContainer.getOfferComparisonServiceLazy().getValue());
                break;
            case 22:
                // downloadsLazy must hold a ContactsLoader, the type case 19 builds.
                authValidator = new RouteTimeSyncer((ContactsLoader) appContainer.getDownloadsLazy().getValue());
                break;
            case 23:
                // Each ApiService is built over the catalog cache with its own int: 1 here, and 2,
                // 4 and 5 in cases 26 to 28.
                authValidator = new BookingSync(new ApiService(appContainer.getCatalogCache(), 1), (TicketRepository) appContainer.getHistoryLazy().getValue(), appContainer.getAnalytics());
                break;
            case 24:
                // checkoutLazy is cast to SupportChatRepository, the only dependency the chat service
                // gets here.
                SupportChatRepository supportChatRepository = (SupportChatRepository) appContainer.getCheckoutLazy().getValue();
                authValidator = new app.booking.SupportChatRepository(supportChatRepository);
                break;
            case 25:
                authValidator = new SessionLoader((AccountApi) appContainer.getTripExportLazy().getValue(), appContainer.getPlacesApi());
                break;
            case 26:
                authValidator = new KeyRepository(new ApiService(appContainer.getCatalogCache(), 2));
                break;
            case 27:
                authValidator = new OverviewRepository((AccountApi) appContainer.getTripExportLazy().getValue(), new ApiService(appContainer.getCatalogCache(), 4));
                break;
            case 28:
                authValidator = new Interactor(new ApiService(appContainer.getCatalogCache(), 5));
                break;
            // Every id not listed, including negatives and anything above 28, lands here and
            // builds a DoorHost.
            default:
                // The fetcher that sends a signed-in user's token and a guest's requests without
                // one (ScheduleCache 20), so that a guest's catalog loads too.
                DataFetcher scheduleProvider2 = appContainer.getCatalogCache();
                File file = appContainer.getCatalogDir();
                // Guest catalog data is rooted at catalogDir/v2/guest; for example a catalogDir of
                // files/catalog gives files/catalog/v2/guest.
                File guestDir = new File(file, "v2/guest");
                CatalogCache catalogCache = new CatalogCache(guestDir);
                TokenManager tm = appContainer.getTokenManager();
                // A one-argument callable reference to TokenManager.catalogScope, bound to the
                // object getBookingApi returns; the descriptor names a method whose only parameter
                // is a Continuation.
                ReceiverCallFunction catalogScope = new ReceiverCallFunction(1, tm, TokenManager.class, "catalogScope", "catalogScope(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 1);
                ActionHandler callback = new ActionHandler(appContainer, 1);
                ActionHandler authManager = new ActionHandler(appContainer, 7);
                ElapsedClockSupplier reference = ElapsedClockSupplier.INSTANCE;
                authValidator = new CatalogSource(scheduleProvider2, catalogCache, catalogScope, callback, authManager);
        }
        return authValidator;
    }
}
