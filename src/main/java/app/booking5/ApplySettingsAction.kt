/*
 * Runs the minute ticker with each distinct showsCurrentTime value. collectLatest cancels the
 * running ticker when the value changes, so turning the flag off stops the loop.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class ApplySettingsAction(private val owner: BookingHostFragment) {

    suspend operator fun invoke(scope: CoroutineScope) {
        owner.viewModel.state
            .map { it.showsCurrentTime }
            .distinctUntilChanged()
            .collectLatest(MinuteTicker(owner)::invoke)
    }
}
