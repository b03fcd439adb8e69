/*
 * Shares a scope, a collector and a state flow with sendNumber, which writes the outcome into
 * state. The state starts as Dismissed and is exposed read-only through stateSource.
 */
package support

import app.booking.DeviceInfoCollector
import app.coroutines2.ClosableCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SendNumberHolder(
    val scope: ClosableCoroutineScope,
    val interactor: DeviceInfoCollector
) {
    var loadJob: Job? = null
    val state = MutableStateFlow<Any?>(Dismissed)
    val stateSource = state.asStateFlow()
}
