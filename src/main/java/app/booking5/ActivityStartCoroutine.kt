/*
 * Passes each view-model event to handleEvent, suspending while the flow is collected.
 */
package app.booking5

import place.psycho.prototype.MainActivity

suspend fun MainActivity.activityStart() {
    viewModel.events.value.collect(::handleEvent)
}
