/*
 * Feeds the newest combination of two flows to a LanguageSetupJob built from the main activity and
 * the app.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

/** Collects the latest combined value of [state] and [updates], skipping repeated values. */
class StartupRefreshContinuation(
    val state: MutableStateFlow<Any?>,
    val updates: Flow<Any?>,
    val activity: MainActivity,
    val app: PrototypeApp,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val next = ConditionalSuspendTask(3, null, 0)
        // ConditionalSuspendTask is the transform applied to each pair of latest values. Nothing
        // is emitted until both flows have emitted once.
        val routes = combine(state, updates, next as suspend (Any?, Any?) -> Boolean).distinctUntilChanged()
        val collector = LanguageSetupJob(activity, app)
        // A new distinct value cancels the collector's work still running for the previous one.
        // This call suspends until the flows complete or the scope is cancelled.
        routes.collectLatest(collector)
    }
}
