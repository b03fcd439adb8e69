/*
 * Runs a TimedAction for the activity and view model each time the activity reaches RESUMED, and
 * cancels it when the activity drops below that state.
 */
package app.booking5

import Y1.H_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import place.psycho.prototype.MainActivity

@Suppress("NOTHING_TO_INLINE")
internal suspend fun resumedLaunch(activity: MainActivity, viewModel: H_2) =
    activity.repeatOnLifecycle(Lifecycle.State.RESUMED, CheckoutStartAction(activity, viewModel, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
