/*
 * The workers ScreenInitializer launches, each under the name and with the values it hands them.
 * Where a job of the first commit that nothing else starts takes the same values, the worker hands
 * on to it: ScreenLayout is StateCombiner; BindingSync is the holder's state bringing the
 * binding's page back to the top (ActionHolder 3); StartupSignal marks the first draw with the
 * started flag and reports its time (StartupTimingRunnable); StartedActivitySync is
 * StartupRefreshContinuation (once started and no forced update is pending, the device language
 * refreshes the app); StartedStateSync is the same pairing for the hourly document prefetch
 * (Holder); StateRenderer is PlaceNavigation; AppStateSync is AppStartup; the activity's
 * collectors are ActivityFlowCollector (events), DismissProgressDialog (the view model's dialog
 * signals) and LifecycleStartCoroutine (events while started). WindowSetup pads the activity's
 * content clear of the system bars (WindowInsetsPaddingListener); ModeObserver tells the
 * reporting analytics tracker of a sign-out.
 */
package app.booking5

import Y1.H_2
import android.os.SystemClock
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import androidx.core.view.doOnPreDraw
import app.event.SignedOut
import app.sequence.ActionHolder
import app.update.VenueBinding
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp
import kotlin.coroutines.resume

// The layout and rendering job under the name ScreenInitializer builds it by.
internal typealias ScreenLayout = StateCombiner

// The activity's content is padded by the system bars, keyboard and cutout insets as they change.
internal class WindowSetup(private val activity: MainActivity) {
    fun run() {
        ViewCompat.setOnApplyWindowInsetsListener(activity.webChatHost, WindowInsetsPaddingListener())
        ViewCompat.requestApplyInsets(activity.webChatHost)
    }
}

// Each new state of the holder brings the binding's scrolling page back to the top (ActionHolder
// kind 3), where the binding holds one.
internal class BindingSync(
    private val activity: MainActivity,
    private val stateHolder: H_2,
    private val binding: VenueBinding,
) {
    suspend fun run() {
        stateHolder.collect { if (binding.scrollView is ScrollView) ActionHolder<Unit>(3, binding)() }
    }
}

// The started flag turns on at the activity's first draw, and the time from this job's start to
// that draw is reported as android_startup's activity_to_first_draw_ms (StartupTimingRunnable).
internal class StartupSignal(
    private val activity: MainActivity,
    private val started: MutableStateFlow<Boolean>,
    private val app: PrototypeApp,
) {
    suspend fun run() {
        val begin = SystemClock.uptimeMillis()
        suspendCancellableCoroutine<Unit> { cont ->
            activity.window.decorView.doOnPreDraw { if (cont.isActive) cont.resume(Unit) }
        }
        started.value = true
        StartupTimingRunnable(app, SystemClock.uptimeMillis() - begin).run()
    }
}

// Once started and while no forced update (the holder's ForceUpdateSignal) is pending, the
// documents are prefetched for the device language after five seconds and then hourly (Holder); a
// change of either cancels the loop running.
internal class StartedStateSync(
    private val started: StateFlow<Boolean>,
    private val stateHolder: H_2,
    private val app: PrototypeApp,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run() {
        val prefetch = Holder(app)
        combine(started, stateHolder, ConditionalSuspendTask(3, null, 0) as suspend (Boolean, Any?) -> Boolean)
            .distinctUntilChanged()
            .collectLatest { prefetch(it) }
    }
}

// The same pairing for the device language's refresh of the app (StartupRefreshContinuation).
internal class StartedActivitySync(
    private val started: MutableStateFlow<Boolean>,
    private val stateHolder: H_2,
    private val activity: MainActivity,
    private val app: PrototypeApp,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run() = coroutineScope {
        StartupRefreshContinuation(started as MutableStateFlow<Any?>, stateHolder, activity, app).invoke(this)
    }
}

// While the tracker reports, a sign-out of the page (signed in, then not) reaches it as SignedOut,
// which drops its user and the payments it was following.
internal class ModeObserver(
    private val stateHolder: H_2,
    private val activity: MainActivity,
    private val app: PrototypeApp,
) {
    suspend fun run() {
        var signedIn = false
        activity.viewModel.state.map { it.signedIn }.distinctUntilChanged().collect { now ->
            if (signedIn && !now) app.repository.track(SignedOut)
            signedIn = now
        }
    }
}

// The view model's events to the activity's handler of them (ActivityFlowCollector).
internal class ActivityEventCollector(private val activity: MainActivity) {
    suspend fun run() = activity.activityFlowCollector()
}

// Each state of the sign-in draws the activity's shown screen again (PlaceNavigation).
internal class StateRenderer(private val activity: MainActivity, private val stateHolder: H_2) {
    suspend fun run() = PlaceNavigation(activity, stateHolder).invoke()
}

// Each distinct pair of the page and the holder's value goes to the app (AppStartup).
internal class AppStateSync(
    private val stateHolder: H_2,
    private val activity: MainActivity,
    private val app: PrototypeApp,
) {
    suspend fun run() = AppStartup(activity, stateHolder, app).invokeSuspend()
}

// The view model's dialog signals show and dismiss the progress dialog (DismissProgressDialog).
internal class ActivityMessageCollector(private val activity: MainActivity) {
    suspend fun run() = DismissProgressDialog(activity).run()
}

// The view model's events to the activity while it is started (LifecycleStartCoroutine).
internal class ActivityResultCollector(private val activity: MainActivity) {
    suspend fun run() = activity.lifecycleStart()
}
