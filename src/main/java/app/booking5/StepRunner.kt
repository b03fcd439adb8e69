/*
 * Posts the dismiss reason as a settings update through the current container's updater.
 */
package app.booking5

import app.auth2.DismissReason

class StepRunner(
    private val viewModel: AppViewModel,
    private val target: DismissReason,
) {
    suspend fun run() {
        viewModel.container.current().settingsUpdater.value.postSettingsUpdate(target)
    }
}
