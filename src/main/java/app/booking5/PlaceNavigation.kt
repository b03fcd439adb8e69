/*
 * Collects the activity's session state into a collector that CoroutineLambda builds from the activity and
 * the given flow.
 */
package app.booking5

import app.state.CoroutineLambda
import kotlinx.coroutines.flow.StateFlow
import place.psycho.prototype.MainActivity

internal class PlaceNavigation(
    private val activity: MainActivity,
    private val flow: StateFlow<*>,
) {
    suspend operator fun invoke() {
        activity.viewModel.session.state.collect(CoroutineLambda(activity, 6, flow))
    }
}
