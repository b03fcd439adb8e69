/*
 * Starts the screen's long-running coroutines in one scope: window setup, binding sync, startup
 * tracking, layout, rendering, and collectors of activity events, messages and results.
 * ScreenInitializer only holds the values these workers need and hands each worker its share. The
 * workers are linked through the shared state holder, the activity, the app and one started flag.
 * start launches every job and returns without waiting, so the jobs run concurrently until the
 * scope is cancelled.
 */
package app.booking5

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import app.data.AppMode
import app.fragment.BackCallbackHandler
import app.tabs.TabBinding as ItemAdapter
import app.update.VenueBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

/**
 * Most constructor values pass straight through to ScreenLayout, and the class keeps no other
 * state after construction.
 */
internal class ScreenInitializer(
    private val activity: MainActivity,
    private val app: PrototypeApp,
    private val stateHolder: Y1.H_2,
    private val scope: CoroutineScope,
    private val layout: FrameLayout,
    private val columnCount: Int,
    private val listener: BackCallbackHandler,
    private val binding: VenueBinding,
    private val titleState: Ref.BooleanRef,
    private val adapter: ItemAdapter,
    private val background: GradientDrawable,
    private val padding: Int,
    private val cardStyle: RoundedOutlineProvider,
    private val outline: ViewOutlineProvider,
    private val selectedRef: Ref.BooleanRef,
    private val icon: Drawable,
    private val expandedRef: Ref.BooleanRef,
    private val scrollRef: Ref.BooleanRef,
    private val offsetRef: Ref.BooleanRef,
    private val overlay: Drawable,
    private val errorInfo: Ref.IntRef,
    private val countRef: Ref.BooleanRef,
    private val typeface: Typeface,
    private val marginStart: Int,
    private val marginEnd: Int,
    private val textSize: Int,
    private val itemHeight: Int,
    private val itemWidth: Int,
    private val extras: Map<Int, Int?>,
    private val maxItems: Int,
) {
    /**
     * launch returns at once, so calling order decides only when each job is scheduled. No job may
     * rely on another having finished first.
     */
    suspend fun start() {
        scope.launch { WindowSetup(activity).run() }
        scope.launch { BindingSync(activity, stateHolder, binding).run() }
        // The three startup jobs launched next all receive this same instance, which is what links
        // them, so it must exist before any of them starts.
        val started = MutableStateFlow(false)
        scope.launch { StartupSignal(activity, started, app).run() }
        scope.launch { StartedStateSync(started, stateHolder, app).run() }
        scope.launch { StartedActivitySync(started, stateHolder, activity, app).run() }
        // The mode is read once, here. When it is NONE no ModeObserver is launched, and a later
        // change of mode does not start one.
        if (app.repository.mode != AppMode.NONE) {
            scope.launch { ModeObserver(stateHolder, activity, app).run() }
        }
        scope.launch {
            ScreenLayout(
                activity,
                layout,
                columnCount,
                titleState,
                adapter,
                background,
                padding,
                cardStyle,
                outline,
                listener,
                selectedRef,
                icon,
                expandedRef,
                scrollRef,
                offsetRef,
                itemHeight,
                itemWidth,
                overlay,
                errorInfo,
                countRef,
                typeface,
                marginStart,
                marginEnd,
                textSize,
                extras,
                maxItems,
            ).run()
        }
        scope.launch { ActivityEventCollector(activity).run() }
        scope.launch { StateRenderer(activity, stateHolder).run() }
        scope.launch { AppStateSync(stateHolder, activity, app).run() }
        scope.launch { ActivityMessageCollector(activity).run() }
        scope.launch { ActivityResultCollector(activity).run() }
    }
}
