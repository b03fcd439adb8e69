/*
 * The activity's events collection (ActivityFlowCollector) as the block that CheckoutStartAction
 * launches: built from the activity, the state holder it is launched with and the completion, it
 * forwards the view model's events to the activity's handler for as long as its scope runs.
 */
package app.booking5

import Y1.H_2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import place.psycho.prototype.MainActivity

class ActivityFlowCollector2(
    val activity: MainActivity,
    val host: H_2,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.activityFlowCollector()
}
