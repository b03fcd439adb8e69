/*
 * Binds the screen's jobs to the fragment's view lifecycle. Each time the view lifecycle reaches
 * STARTED, run builds a new ScreenSetupJob from the same constructor dependencies and runs it in
 * that start's scope. Any state a job builds up is therefore lost on stop, and every job begins
 * again from scratch on the next start. run suspends until the view lifecycle is destroyed, when
 * repeatOnLifecycle returns, so the coroutine that calls it must be able to wait that long.
 */
package app.booking5

import android.widget.FrameLayout
import kotlin.jvm.internal.Ref
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp
import app.booking2.BookingTextFormatter
import app.booking2.TicketUiMapper
import app.core.MainController
import app.ui.PassportActions
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Passes its dependencies through unchanged, in the same order as ScreenSetupJob's constructor.
 */
class LifecycleScreenLauncher(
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
    suspend fun run() {
        val viewModel = this@LifecycleScreenLauncher.viewModel
        viewModel.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // repeatOnLifecycle cancels this block when the lifecycle drops below
            // STARTED and restarts it on STARTED. All launches inside this block are
            // children of this scope and are cancelled with it.
            ScreenSetupJob(
                stateA,
                stateB,
                listA,
                listB,
                slotA,
                slotB,
                slotC,
                slotD,
                slotE,
                slotF,
                pagerState,
                settings,
                viewModel,
                prefs,
                container,
                container2,
                flagA,
                flagB,
                flagC,
                flagD,
                activity,
                app
            ).run(this)
        }
    }
}
