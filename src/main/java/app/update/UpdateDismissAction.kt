/*
 * Serves as the () -> Unit callback that UpdateDialogTask and UpdateCheckTask pass to the
 * lifecycle wait so it can open an update dialog.
 */
package app.update

import app.release.AndroidRelease

/**
 * Mode 0 shows the permission dialog; any other mode shows the install prompt
 * unless [UpdateInstaller.scope] returns true or [UpdateInstaller.job] is active.
 */
class UpdateDismissAction(
    private val mode: Int,
    private val manager: UpdateInstaller,
    private val updateInfo: AndroidRelease?,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> manager.showPermissionDialog(updateInfo)
            else -> {
                // A null job counts as inactive, so only a true scope result or a running job
                // suppresses the prompt.
                if (!(manager.scope.invoke() as Boolean) &&
                    manager.job?.isActive != true
                ) {
                    manager.showInstallPrompt(updateInfo!!)
                }
            }
        }
    }
}
