/*
 * Handles the host screen's parameterless actions, with kind choosing one of seventeen branches.
 * The branches launch send-number and wish-sending coroutines, reload, open the document, camera
 * and media pickers, navigate to support chat, wallet and keys screens, and trigger support
 * actions. Every branch works through the host fragment and its BookingViewModel and returns the
 * same shared value. The picker branches share one pattern. Each sets pickerLaunched first, then
 * starts a launcher, and on ActivityNotFoundException, IOException or SecurityException it clears
 * the search state instead of failing.
 */
package app.booking5;

import android.content.ActivityNotFoundException;

import app.chat.TicketPhotoStore;
import app.chat.UriPermissionGuard;
import app.navigation.AppRoute;
import app.navigation.AppScreen;
import app.items.SearchWishView;
import app.chart.SearchQuery;
import support.Loaded;
import support.SendNumberCoroutine;
import support.SendNumberHolder;
import support.SupportViewModel;

import java.io.IOException;
import java.util.Set;

public final class ScreenActionHandler
        implements kotlin.jvm.functions.Function0<Object> {

    public final BookingHostFragment viewModel;

    public final int kind;

    public ScreenActionHandler(BookingHostFragment viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = w1.w_2.a;
        BookingHostFragment viewModel = this.viewModel;
        switch (kind) {
            case 0: {
                Set set = BookingHostFragment.reservationTabs;
                SendNumberHolder holder = viewModel.getViewModel().getSendNumberHolder();
                // Reads the signedIn flag of the current Page state. It is passed on to the
                // send-number coroutine as anonymity.
                boolean anonymity = viewModel.getViewModel().getPageState().getValue().getSignedIn();
                kotlinx.coroutines.Job job = holder.getLoadJob();
                // A new send-number load starts only when loadJob is null or job.isActive() returns
                // false. Otherwise the call leaves the running job untouched.
                if (job == null || !job.isActive()) {
                    Loaded loaded = Loaded.INSTANCE;
                    kotlinx.coroutines.flow.MutableStateFlow state = holder.getState();
                    state.getClass();
                    // The holder's state is set to Loaded before the coroutine launches.
                    // getClass() makes a null state fail first.
                    state.setValue(loaded);
                    SendNumberCoroutine coroutine = new SendNumberCoroutine(holder, anonymity, null);
                    // The launched job is stored in loadJob so the check above sees it on the next
                    // call.
                    holder.setLoadJob(V1.B_2.q(holder.getScope(), null, coroutine, 3));
                }
                return unit;
            }
            case 1: {
                Set set = BookingHostFragment.reservationTabs;
                // The loading flag is set before reload is requested, so it is already true when
                // the reload begins.
                viewModel.getViewModel().setLoading(true);
                viewModel.getViewModel().reload();
                return unit;
            }
            case 2: {
                Set set = BookingHostFragment.reservationTabs;
                A1.h_2.F(viewModel.getHostActivity());
                BookingViewModel bookingViewModel = viewModel.getViewModel();
                SearchWishView current = bookingViewModel.getWishState().getValue();
                SearchQuery wish = bookingViewModel.searchDraftQuery();
                // Sending goes ahead only with a non-null searchQuery and a current wish that is
                // neither sending nor done. Otherwise the call does nothing.
                if (wish != null && !current.sending && !current.done) {
                    SearchWishView sendingState = current.copy(current.getText(), current.getPhone(), current.getAskPhone(), true, current.getDone(), null);
                    kotlinx.coroutines.flow.MutableStateFlow<SearchWishView> mutableState = bookingViewModel.getMutableWishState();
                    mutableState.getClass();
                    // The wish state is replaced with a copy before the coroutine launches. The
                    // coroutine receives both the old and the new state along with the query.
                    mutableState.setValue(sendingState);
                    V1.B_2.q(O.N_2.h(bookingViewModel), null, new ResultStateCoroutine(bookingViewModel, current, wish, sendingState, null), 3);
                }
                return unit;
            }
            case 3: {
                Set set = BookingHostFragment.reservationTabs;
                viewModel.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return unit;
            }
            case 4: {
                Set set = BookingHostFragment.reservationTabs;
                viewModel.getViewModel().pickerLaunched = true;
                try {
                    // lets the compiler accept the IOException handler
                    if (false) {
                        throw (IOException) null;
                    }
                    // Asks the document launcher for files of any MIME type.
                    viewModel.documentLauncher.launch(new String[]{"*/*"});
                } catch (ActivityNotFoundException | IOException | SecurityException e) {
                    viewModel.clearSearchState();
                }
                return unit;
            }
            case 5: {
                Set set = BookingHostFragment.reservationTabs;
                viewModel.getViewModel().pickerLaunched = true;
                try {
                    // lets the compiler accept the IOException handler
                    if (false) {
                        throw (IOException) null;
                    }
                    // Asks the camera launcher with an image MIME type. Failures are handled as in
                    // the document branch.
                    viewModel.cameraLauncher.launch("image/*");
                } catch (ActivityNotFoundException | IOException | SecurityException e) {
                    viewModel.clearSearchState();
                }
                return unit;
            }
            case 6: {
                Set set = BookingHostFragment.reservationTabs;
                viewModel.getViewModel().pickerLaunched = true;
                try {
                    // lets the compiler accept the IOException handler
                    if (false) {
                        throw (IOException) null;
                    }
                    // A new camera capture is created and stored as pendingCapture before
                    // mediaLauncher starts with its uri. If the launch throws, pendingCapture
                    // keeps the new capture while the search state is cleared.
                    UriPermissionGuard capture = ((TicketPhotoStore) viewModel.getViewModel().photoStore.getValue()).newCameraCapture();
                    viewModel.getViewModel().pendingCapture = capture;
                    viewModel.mediaLauncher.launch(capture.uri);
                } catch (ActivityNotFoundException | IOException | SecurityException e) {
                    viewModel.clearSearchState();
                }
                return unit;
            }
            case 7: {
                Set set = BookingHostFragment.reservationTabs;
                viewModel.getViewModel().setPanelVisible(true);
                return unit;
            }
            case 8: {
                A1.h_2.F(viewModel.getHostActivity());
                viewModel.getViewModel().submit();
                return unit;
            }
            case 9: {
                // Cases 9, 11 and 12 only call A1.h_2.F on the fragment's host activity and do
                // nothing else.
                A1.h_2.F(viewModel.getHostActivity());
                return unit;
            }
            case 10: {
                Set set = BookingHostFragment.reservationTabs;
                BookingViewModel bookingViewModel = viewModel.getViewModel();
                // Builds a SUPPORT_CHAT route with every optional argument null and navigates with
                // the flag false. The wallet and keys branches follow the same pattern.
                AppRoute route = new AppRoute(AppScreen.SUPPORT_CHAT);
                Set ids = BookingViewModel.reservationScreens;
                bookingViewModel.navigate(route, false);
                return unit;
            }
            case 11: {
                A1.h_2.F(viewModel.getHostActivity());
                return unit;
            }
            case 12: {
                A1.h_2.F(viewModel.getHostActivity());
                return unit;
            }
            case 13: {
                Set set = BookingHostFragment.reservationTabs;
                BookingViewModel bookingViewModel = viewModel.getViewModel();
                AppRoute route = new AppRoute(AppScreen.WALLET);
                Set ids = BookingViewModel.reservationScreens;
                bookingViewModel.navigate(route, false);
                return unit;
            }
            case 14: {
                Set set = BookingHostFragment.reservationTabs;
                BookingViewModel bookingViewModel = viewModel.getViewModel();
                AppRoute route = new AppRoute(AppScreen.KEYS);
                Set ids = BookingViewModel.reservationScreens;
                bookingViewModel.navigate(route, false);
                return unit;
            }
            case 15: {
                A1.h_2.F(viewModel.getHostActivity());
                SupportViewModel support = viewModel.getViewModel().getSupportViewModel();
                support.getClass();
                // Submission runs through the support view model's launchAction. A null support
                // view model fails at getClass() before the coroutine is built.
                support.launchAction(new support.SubmitCoroutine(support, null));
                return unit;
            }
            default: {
                Set set = BookingHostFragment.reservationTabs;
                // Every kind not listed, 16 included, expands the support view.
                viewModel.getViewModel().getSupportViewModel().setExpanded(true);
                return unit;
            }
        }
    }
}
