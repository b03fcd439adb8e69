/*
 * Forwards every event from the view model's events flow to handleViewEvent, suspending while it
 * collects.
 */
package app.booking5

import place.psycho.prototype.MainActivity

suspend fun MainActivity.activityFlowCollector() {
    viewModel.events.value.collect { ev -> handleViewEvent(ev) }
}
