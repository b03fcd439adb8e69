/*
 * Looks up an available release and, if there is one, offers the install prompt once the activity
 * is resumed. An IOException from the lookup is treated as no update, so the task ends quietly.
 * The prompt is skipped when scope returns true or an installer job is active, both here and on
 * the deferred UpdateDismissAction mode 1 path.
 */
package app.update

import app.lifecycle.LifecycleDestroyedException
import androidx.lifecycle.Lifecycle
import app.lifecyclewait.start
import app.release.AndroidRelease
import kotlinx.coroutines.Dispatchers
import java.io.IOException
import kotlin.coroutines.coroutineContext

class UpdateCheckTask(
    private val manager: UpdateInstaller,
) {
    suspend fun run() {
        val update = try {
            manager.updateInfo.invoke() as AndroidRelease?
        } catch (e: IOException) {
            null
        } ?: return

        val lifecycle = manager.activity.stateHelper
        val dispatcher = Dispatchers.Main.immediate
        val dispatchNeeded = dispatcher.isDispatchNeeded(coroutineContext)
        // Runs right away when already on the main thread and resumed, else waits for the resumed state.
        if (!dispatchNeeded) {
            val state = lifecycle.currentState
            if (state == Lifecycle.State.DESTROYED) {
                throw LifecycleDestroyedException()
            }
            if (state >= Lifecycle.State.RESUMED) {
                if (!(manager.scope.invoke() as Boolean) &&
                    manager.job?.isActive != true
                ) {
                    manager.showInstallPrompt(update)
                }
                return
            }
        }
        start(
            lifecycle = lifecycle,
            dispatchNeeded = dispatchNeeded,
            dispatcher = dispatcher,
            receiver = UpdateDismissAction(
                mode = 1,
                manager = manager,
                updateInfo = update,
            ),
        )
    }
}
