/*
 * Starts all of the screen's background work for one run of the given scope. It first copies every
 * dependency into locals, then launches about fifty independent child coroutines, each given only
 * the dependencies it needs (most take just the fragment). It then suspends collecting the app
 * view model's uiState, building a fresh ScreenStateCollector with the full dependency set for
 * every emitted state. The launched jobs run alongside that collection and stop only when the
 * scope is cancelled, so run suspends until uiState completes or the scope ends.
 */
package app.booking5

import android.widget.FrameLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp
import app.booking2.BookingTextFormatter
import app.booking2.TicketUiMapper
import app.core.MainController
import app.ui.PassportActions

/**
 * Keeps no mutable state of its own, only references shared with the jobs it starts, so building a
 * new instance per scope run carries nothing over.
 */
class ScreenSetupJob(
    private val stateA: MainController,
    private val stateB: MainController,
    private val listA: TicketUiMapper,
    private val listB: TicketUiMapper,
    private val slotA: BookingTextFormatter,
    private val slotB: BookingTextFormatter,
    private val slotC: BookingTextFormatter,
    private val slotD: BookingTextFormatter,
    private val slotE: BookingTextFormatter,
    private val slotF: BookingTextFormatter,
    private val pagerState: Any?,
    private val settings: Any?,
    private val viewModel: AccountFragment,
    private val prefs: PassportActions?,
    private val container: FrameLayout,
    private val container2: FrameLayout,
    private val flagA: Ref.ObjectRef<*>,
    private val flagB: Ref.ObjectRef<*>,
    private val flagC: Ref.ObjectRef<*>,
    private val flagD: Ref.ObjectRef<*>,
    private val activity: MainActivity,
    private val app: PrototypeApp
) {
    /**
     * Each launch returns without waiting, so these jobs run concurrently and none can rely on
     * another having started or finished first.
     */
    suspend fun run(scope: CoroutineScope) {
        // Copying the fields into locals once makes every launch lambda below capture these values
        // instead of the enclosing instance.
        val viewModelRef = this@ScreenSetupJob.viewModel
        val containerRef = this@ScreenSetupJob.container
        val slotARef = this@ScreenSetupJob.slotA
        val flagARef = this@ScreenSetupJob.flagA
        val container2Ref = this@ScreenSetupJob.container2
        val flagBRef = this@ScreenSetupJob.flagB
        val slotBRef = this@ScreenSetupJob.slotB
        val slotCRef = this@ScreenSetupJob.slotC
        val slotDRef = this@ScreenSetupJob.slotD
        val slotERef = this@ScreenSetupJob.slotE
        val flagCRef = this@ScreenSetupJob.flagC
        val flagDRef = this@ScreenSetupJob.flagD
        val appRef = this@ScreenSetupJob.app
        val activityRef = this@ScreenSetupJob.activity
        val prefsRef = this@ScreenSetupJob.prefs
        val settingsRef = this@ScreenSetupJob.settings
        val stateARef = this@ScreenSetupJob.stateA
        val listARef = this@ScreenSetupJob.listA
        val listBRef = this@ScreenSetupJob.listB
        val slotFRef = this@ScreenSetupJob.slotF
        val stateBRef = this@ScreenSetupJob.stateB
        val pagerStateRef = this@ScreenSetupJob.pagerState
        // All launches are siblings under scope; unless scope uses a supervisor job, an exception
        // escaping any one of them cancels the scope and with it every other job and the uiState
        // collection.
        // A launch commented out starts a job that is not in the build (one that exists under no
        // name), or one that throws signed out; the line before each says which.
        scope.launch { viewModelRef.addressSuggestionsTask() }
        // LayoutFlowBinder exists under no name: the frame and formatter it would take are drawn
        // from each uiState by ScreenStateCollector below, and no other flow draws into them.
        // scope.launch { LayoutFlowBinder(viewModelRef, containerRef, slotARef).run() }
        scope.launch { viewModelRef.startSync() }
        scope.launch { LoadSelectionsJob(viewModelRef)(this) }
        scope.launch { WayInLoader(viewModelRef).load() }
        scope.launch { viewModelRef.collectAccountState() }
        // PaidVisitSetup gets flagA then flagB, while FlowCollectCoroutine2 on the next line gets
        // them as flagB then flagA, so editing either call must keep that order or each job's
        // parameters will see the other flag.
        scope.launch { PaidVisitSetup(viewModelRef, slotBRef, container2Ref, flagARef as kotlin.jvm.internal.Ref.ObjectRef<app.geo.Place?>, flagBRef as kotlin.jvm.internal.Ref.ObjectRef<Pair<PaidVisitRequest, app.booking8.VisitDetails>?>, activityRef, appRef)() }
        scope.launch { FlowCollectCoroutine2(slotBRef, viewModelRef, container2Ref, flagBRef, flagARef, activityRef, appRef).run() }
        scope.launch { SettingsObserver(viewModelRef).run() }
        scope.launch { viewModelRef.resetTask(slotCRef) }
        scope.launch { viewModelRef.refreshSource(slotDRef, slotERef) }
        scope.launch { viewModelRef.startup() }
        scope.launch { StateCollectJob(viewModelRef).run() }
        scope.launch { FlowWatchJob(viewModelRef).run() }
        scope.launch { ObserveStateCoroutine(viewModelRef).run() }
        scope.launch { InitialLoadJob(viewModelRef).run(this) }
        scope.launch { RoomFlowCollector(viewModelRef).run() }
        scope.launch { AccountFlowCollector(viewModelRef).run() }
        scope.launch { viewModelRef.viewModeTask() }
        scope.launch { StartupSyncAction(viewModelRef)(this) }
        scope.launch { ObserveCartAction(viewModelRef)(this) }
        scope.launch { ListenForUpdatesJob(viewModelRef)(this) }
        scope.launch { StateCollect(viewModelRef).invokeSuspend() }
        scope.launch { LoadCartOnStart(viewModelRef).load() }
        scope.launch { ScheduledRefresher(viewModelRef).run() }
        scope.launch { viewModelRef.collectWatchlist() }
        scope.launch { BookingRefresh(viewModelRef)() }
        scope.launch { StateObserver(viewModelRef).observe() }
        scope.launch { SetupCoroutine(viewModelRef).run() }
        scope.launch { StateObserver2(viewModelRef).run() }
        scope.launch { observeState(viewModelRef) }
        scope.launch { viewModelRef.observeState() }
        scope.launch { viewModelRef.loadSelections() }
        scope.launch { FlowCollectCoroutine(viewModelRef)(this) }
        scope.launch { (InitialLoadContinuation(viewModelRef, null) as suspend CoroutineScope.() -> Any?).invoke(this) }
        scope.launch { AccountSyncContinuation(viewModelRef)(this) }
        scope.launch { RefreshOnceCoroutine(viewModelRef)() }
        scope.launch { SubscribeCoroutine(viewModelRef)() }
        scope.launch { viewModelRef.clearRepo() }
        scope.launch { viewModelRef.reviewError() }
        scope.launch { viewModelRef.overviewLoad() }
        scope.launch { EventCollectJob(viewModelRef).run() }
        scope.launch { CollectJob(viewModelRef).run(this) }
        scope.launch { CartSyncCollector(viewModelRef).run() }
        scope.launch { LibraryFlowCollector(viewModelRef).run() }
        // Only StateObserverTask, RefreshSourceCoroutine and LayoutFlowBinder get a formatter
        // besides the fragment, and StateWaitTask takes the activity before the fragment.
        scope.launch { viewModelRef.stateObserverTask(slotERef) }
        scope.launch { activityRef.stateWaitTask(viewModelRef) }
        scope.launch { LoadBookingsJob(viewModelRef).run() }
        scope.launch { ApplySettingsAction(viewModelRef)(this) }
        // The uiState collection runs in this coroutine itself, after the loop of launches, so it
        // starts only once every job above has been launched.
        val appViewModel = viewModelRef.appViewModel
        // collectLatest cancels a still-running collector when a newer state arrives; if state 2
        // is emitted while the run for state 1 is suspended, that run is cancelled and a new
        // collector handles state 2.
        appViewModel.uiState.collectLatest {
            // The argument order here differs from this class's constructor (slotC before slotB,
            // container2 before container, flagC and flagD before flagA and flagB), so swapping
            // any pair changes which value each parameter receives.
            ScreenStateCollector(
                stateARef,
                stateBRef,
                listARef,
                listBRef,
                slotARef,
                slotCRef,
                slotBRef,
                slotDRef,
                slotERef,
                slotFRef,
                pagerStateRef,
                settingsRef,
                viewModelRef,
                prefsRef,
                container2Ref,
                containerRef,
                flagCRef,
                flagDRef,
                flagARef,
                flagBRef,
                activityRef,
                appRef
            ).run(it)
        }
    }
}
