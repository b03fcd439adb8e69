/*
 * Downloads an update behind a cancelable dialog and then starts its installer on the main thread.
 * It resolves the release, either the one given or one fetched, and downloads it on the IO
 * dispatcher. An IOException leads to the permission dialog instead. Both outcomes pass the same
 * lifecycle check: they act at once when already on the main thread and resumed, and otherwise
 * they hand an action to start.
 */
package app.update

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import app.lifecycle.LifecycleDestroyedException
import androidx.lifecycle.Lifecycle
import app.lifecyclewait.start
import app.release.AndroidRelease
import app.ui.DialogClickHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import kotlin.coroutines.coroutineContext
import place.psycho.prototype.R

class UpdateDialogTask(
    private val manager: UpdateInstaller,
    private val updateInfo: AndroidRelease?,
) {
    suspend fun run() {
        // Only one update dialog is kept at a time, and storing the new one on the manager lets
        // the next run dismiss it.
        manager.dialog?.dismiss()
        val dialog = AlertDialog.Builder(manager.activity)
            .setTitle(R.string.update_dialog_title)
            .setNegativeButton(android.R.string.cancel, DialogClickHandler(2, manager))
            .create()
        dialog.setOnCancelListener(CancelListener(0, manager))
        manager.dialog = dialog
        dialog.show()

        val apk = try {
            // If neither the argument nor the manager's lookup yields a release, this throws an
            // IOException, so the case takes the same fallback as a failed download.
            val update = updateInfo ?: manager.updateInfo() as AndroidRelease? ?: throw IOException("No compatible update")
            withContext(Dispatchers.IO) {
                DownloadUpdateTask(manager, update).run()
            }
        } catch (e: IOException) {
            dialog.dismiss()
            val lifecycle = manager.activity.stateHelper
            val dispatcher = Dispatchers.Main.immediate
            val dispatchNeeded = dispatcher.isDispatchNeeded(coroutineContext)
            // Runs right away when already on the main thread and resumed, else waits for the resumed state.
            if (!dispatchNeeded) {
                val state = lifecycle.currentState
                if (state == Lifecycle.State.DESTROYED) {
                    // A destroyed activity cannot reach the resumed state, so the coroutine fails
                    // instead of waiting.
                    throw LifecycleDestroyedException()
                }
                // Lifecycle.State is compared by order, so RESUMED or any later state opens the
                // dialog right away.
                if (state >= Lifecycle.State.RESUMED) {
                    manager.showPermissionDialog(updateInfo)
                    return
                }
            }
            start(
                lifecycle = lifecycle,
                dispatchNeeded = dispatchNeeded,
                dispatcher = dispatcher,
                receiver = UpdateDismissAction(
                    mode = 0,
                    manager = manager,
                    updateInfo = updateInfo,
                ),
            )
            return
        } finally {
            // Runs on success, failure and cancellation alike; on success it closes the dialog
            // before the installer is launched.
            dialog.dismiss()
        }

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
                try {
                    UpdateInstaller.launchInstaller(manager, apk)
                } catch (e: ActivityNotFoundException) {
                    manager.showPermissionDialog(updateInfo)
                } catch (e: SecurityException) {
                    manager.showPermissionDialog(updateInfo)
                }
                return
            }
        }
        // Waits for the resumed state, then runs mode 0 of UpdateInstallAction with the downloaded
        // file.
        start(
            lifecycle = lifecycle,
            dispatchNeeded = dispatchNeeded,
            dispatcher = dispatcher,
            receiver = UpdateInstallAction(
                mode = 0,
                owner = manager,
                payload = apk,
                extra = updateInfo,
            ),
        )
    }
}
