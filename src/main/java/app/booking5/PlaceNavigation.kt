/*
 * Collects the activity's session state into a collector that Y1.r_2 builds from the activity and
 * the given flow.
 */
package app.booking5

import kotlinx.coroutines.flow.StateFlow
import place.psycho.prototype.MainActivity

internal class PlaceNavigation(
    private val activity: MainActivity,
    private val flow: StateFlow<*>,
) {
    suspend operator fun invoke() {
        activity.viewModel.session.state.collect(Y1.r_2(activity, 6, flow))
    }
}
