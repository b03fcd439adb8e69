/*
 * Builds one of fifteen collaborators for a BookingViewModel on demand: the constructor fixes the
 * choice through $case, and each invoke() call runs that case's branch and returns a newly
 * constructed object, so nothing is cached between calls. Every branch passes O.N_2.h applied to
 * the owning view model as the first constructor argument. Each branch takes its main dependency
 * from a lazy holder on the application's AppContainer, read with getValue() at build time. Many
 * branches also hand the built object references to the view model's own methods, such as
 * profileSignedOut, so the result calls back into the view model that owns this factory.
 */
package app.booking5;

import java.util.Set;

import app.account.AuthViewModel;
import app.account.AccountDeletionViewModel;
import app.account.KeysPresenter;
import app.account.PassportPresenter;
import app.account.WalletViewModel;
import app.auth2.KeyRepository;
import app.auth2.OverviewRepository;
import app.auth2.PhoneVerifier;
import app.auth2.RequestRunner;
import app.auth2.SessionLoader;
import app.booking.DeviceInfoCollector;
import app.booking.MessageService;
import app.booking.SupportChatRepository;
import app.booking.BookingSync;
import app.booking8.PaymentProcessor;
import app.billing3.BillingPresenter;
import app.cache.DispatchFunction;
import app.cache.WebResourceCache;
import app.catalog.ReviewFetcher;
import app.catalog.ReviewLoader;
import app.container.AppContainer;
import app.container.CurrentTimeMillisFunction;
import app.container.ScopedCallReference;
import app.core.MainController;
import app.document2.DocumentController;
import app.interactor.Interactor;
import app.model.PlaceFunctionRef;
import app.notify.StoryShownReporter;
import app.payment2.PaymentSessionManager;
import app.persistence.BadgeViewStore;
import app.persistence.DefaultValueProvider;
import app.persistence.PaymentStateStore;
import app.reader2.OpenDocumentUseCase;
import app.sequence.ActionHolder;
import app.search.SearchViewModel;
import app.suspend.SuspendRunner;
import pending.PendingActions;
import place.psycho.prototype.PrototypeApp;
import review.ReviewEditor;
import search.result.SearchEngine;
import session.StateHolder;
import support.RoomProblemViewModel;
import support.SendNumberHolder;
import support.SupportChatController;
import support.SupportViewModel;

public final class ProviderFactory implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Selects the branch of invoke(): 0 to 14 choose specific objects, and any other value,
     * including negatives, falls to the default branch that builds a PaymentSessionManager.
     */
    public final int $case;
    /**
     * Owning view model; its app, preferences and methods feed every branch, and the factory keeps
     * it for its whole life.
     */
    public final BookingViewModel this$0;

    public ProviderFactory(BookingViewModel bookingViewModel, int i) {
        this.$case = i;
        this.this$0 = bookingViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.$case) {
            case 0: {
                // StateHolder gets the scope first; the same O.N_2.h value is what every other
                // branch passes as its first argument.
                app.coroutines2.ClosableCoroutineScope scope = O.N_2.h(this.this$0);
                AppContainer component = this.this$0.app.getComponent();
                // The MainController receives StoryShownReporter.markStoryShown bound to the
                // reporter instance, and the holder takes the time from a reference to
                // CurrentTimeMillisFunction.now instead of a fixed value, so the time is obtained
                // when the holder calls it. The badge store and the stories' resource cache are the
                // container's weatherServiceLazy and routesSourceLazy (ServiceFactory kinds 19 and
                // 18 build them).
                return new StateHolder(scope, new MainController(component.getMapCache(), new ScopedCallReference(3, (StoryShownReporter) component.getStoryShownReporterLazy().getValue(), StoryShownReporter.class, "markStoryShown", "markStoryShown(IZLkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0)), (BadgeViewStore) component.getWeatherServiceLazy().getValue(), (WebResourceCache) component.getRoutesSourceLazy().getValue(), new ActionFunctionAdapter(0, CurrentTimeMillisFunction.INSTANCE, CurrentTimeMillisFunction.class, "now", "now()J", 0, 17));
            }
            case 1:
                // catalogLanguage is passed as a method reference rather than a value read now, so
                // SearchViewModel obtains the language from the view model each time it calls it.
                return new SearchViewModel((SearchEngine) this.this$0.app.getComponent().getPricesLazy().getValue(), O.N_2.h(this.this$0), this.this$0.getPreferences(), new ActionFunctionAdapter(0, this.this$0, BookingViewModel.class, "catalogLanguage", "catalogLanguage()Lplace/psycho/usecases/ports/output/catalog/CatalogLanguage;", 0, 7), this.this$0.app.getRepository());
            case 2: {
                Set keys = BookingViewModel.reservationScreens;
                ElapsedRealtimeSupplier signInRef = ElapsedRealtimeSupplier.INSTANCE;
                // The sign-in agreement flag is handed over as a reference to
                // acceptedSignInAgreement on the component's preferenceStore, so AuthViewModel
                // sees the stored answer at each call; a FunctionRefAdapter over that store and an
                // ActionReference bound to the view model complete the arguments.
                return new AuthViewModel(O.N_2.h(this.this$0), (PhoneVerifier) this.this$0.app.getComponent().getPhoneVerifierLazy().getValue(), this.this$0.app.getComponent().getAuthRepository().getValue(), new ActionFunctionAdapter(0, this.this$0.app.getComponent().getPreferenceStore(), PaymentStateStore.class, "acceptedSignInAgreement", "acceptedSignInAgreement()Z", 0, 8), new FunctionRefAdapter(this.this$0.app.getComponent().getPreferenceStore()), new ActionReference(6, this.this$0));
            }
            case 3: {
                Set keys = BookingViewModel.reservationScreens;
                // The RequestRunner is the container's catalogCacheLazy (its ProviderFactory 15).
                // PassportPresenter reports back through two view-model methods: onProfileLoaded
                // receives the loaded UserProfile, and profileSignedOut is called with no
                // arguments.
                return new PassportPresenter(O.N_2.h(this.this$0), (RequestRunner) this.this$0.app.getComponent().getCatalogCacheLazy().getValue(), new DispatchFunction(1, this.this$0, BookingViewModel.class, "onProfileLoaded", "onProfileLoaded(Lplace/psycho/entities/account/UserProfile;)V", 0, 4), new ActionFunctionAdapter(0, this.this$0, BookingViewModel.class, "profileSignedOut", "profileSignedOut()V", 0, 5), this.this$0.app.getRepository());
            }
            case 4: {
                Set keys = BookingViewModel.reservationScreens;
                return new SendNumberHolder(O.N_2.h(this.this$0), (DeviceInfoCollector) this.this$0.app.getComponent().getHistoryStoreLazy().getValue());
            }
            case 5: {
                Set keys = BookingViewModel.reservationScreens;
                return new DocumentController(O.N_2.h(this.this$0), (OpenDocumentUseCase) this.this$0.app.getComponent().conflictLazy.getValue());
            }
            case 6: {
                Set keys = BookingViewModel.reservationScreens;
                return new PendingActions(O.N_2.h(this.this$0), (SuspendRunner) this.this$0.app.getComponent().syncStatusLazy.getValue());
            }
            case 7: {
                Set keys = BookingViewModel.reservationScreens;
                return new RoomProblemViewModel(O.N_2.h(this.this$0), (BookingSync) this.this$0.app.getComponent().unitsLazy.getValue(), new ActionFunctionAdapter(0, this.this$0, BookingViewModel.class, "profileSignedOut", "profileSignedOut()V", 0, 6));
            }
            case 8: {
                Set keys = BookingViewModel.reservationScreens;
                return new ReviewEditor(O.N_2.h(this.this$0), new ReviewLoader(this.this$0.app.getComponent().getReviewRepository()), new ReviewFetcher(this.this$0.app.getComponent().getReviewRepository()));
            }
            case 9: {
                Set keys = BookingViewModel.reservationScreens;
                // SupportViewModel gets both a profileSignedOut reference and a
                // ReviewEventHandler2 bound to the same view model, so both of its callbacks reach
                // that view model.
                return new SupportViewModel(O.N_2.h(this.this$0), (MessageService) this.this$0.app.getComponent().getDocumentsLazy().getValue(), new ActionFunctionAdapter(0, this.this$0, BookingViewModel.class, "profileSignedOut", "profileSignedOut()V", 0, 9), new ReviewEventHandler(2, this.this$0));
            }
            case 10: {
                Set keys = BookingViewModel.reservationScreens;
                // ensureReady() runs on the view model in this branch only, and before
                // SupportChatController is constructed.
                this.this$0.ensureReady();
                // The chat URL comes from PrototypeApp.supportChatWebURL bound to the app
                // instance, a suspending call taking a boolean, while the sign-out and
                // ActionHolder callbacks are bound to the view model.
                return new SupportChatController(O.N_2.h(this.this$0), (SupportChatRepository) this.this$0.app.getComponent().analyticsEventsLazy.getValue(), new PlaceFunctionRef(2, this.this$0.app, PrototypeApp.class, "supportChatWebURL", "supportChatWebURL(ZLkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 1), new ActionFunctionAdapter(0, this.this$0, BookingViewModel.class, "profileSignedOut", "profileSignedOut()V", 0, 3), new ActionHolder(4, this.this$0));
            }
            case 11: {
                Set keys = BookingViewModel.reservationScreens;
                return new AccountDeletionViewModel(O.N_2.h(this.this$0), (SessionLoader) this.this$0.app.getComponent().crashReporterLazy.getValue(), new ActionFunctionAdapter(0, this.this$0, BookingViewModel.class, "profileSignedOut", "profileSignedOut()V", 0, 2));
            }
            case 12: {
                Set keys = BookingViewModel.reservationScreens;
                return new KeysPresenter(O.N_2.h(this.this$0), (KeyRepository) this.this$0.app.getComponent().loggerLazy.getValue(), new ActionFunctionAdapter(0, this.this$0, BookingViewModel.class, "profileSignedOut", "profileSignedOut()V", 0, 4));
            }
            case 13: {
                Set keys = BookingViewModel.reservationScreens;
                return new BillingPresenter(O.N_2.h(this.this$0), (Interactor) this.this$0.app.getComponent().recentSearchesLazy.getValue());
            }
            case 14: {
                Set keys = BookingViewModel.reservationScreens;
                // openWalletInvoice is a suspending view-model method taking an invoice string;
                // WalletViewModel receives it as a reference and never calls the view model
                // directly.
                return new WalletViewModel(O.N_2.h(this.this$0), (OverviewRepository) this.this$0.app.getComponent().suggestionsLazy.getValue(), new PlaceFunctionRef(2, this.this$0, BookingViewModel.class, "openWalletInvoice", "openWalletInvoice(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 2), new ReviewEventHandler(0, this.this$0));
            }
            default: {
                Set keys = BookingViewModel.reservationScreens;
                Object shared = PaymentSessionManager.SHARED;
                ElapsedRealtimeRef elapsedRealtimeRef = ElapsedRealtimeRef.INSTANCE;
                // Reached for every $case not listed above; the manager also receives the app
                // repository, as SearchViewModel and PassportPresenter do.
                return new PaymentSessionManager(O.N_2.h(this.this$0), (PaymentProcessor) this.this$0.app.getComponent().dedupLazy.getValue(), new DefaultValueProvider(5), new ReviewEventHandler(1, this.this$0), this.this$0.app.getRepository());
            }
        }
    }
}
