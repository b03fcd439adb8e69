/*
 * Forwards a toggle value to the activity's view model, ignoring null so only true or false
 * reaches onToggleChanged.
 */
package app.booking5

import place.psycho.prototype.MainActivity

class ScreenToggleJob(
    private val activity: MainActivity,
) {
    suspend fun run(value: Boolean?) {
        if (value != null) {
            activity.viewModel.onToggleChanged(value)
        }
    }
}
