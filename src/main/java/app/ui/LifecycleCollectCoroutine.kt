/*
 * Runs StateCollectCoroutine under the fragment's view lifecycle. repeatOnLifecycle starts
 * collecting each time the view reaches STARTED and cancels it when the view drops below STARTED.
 * The call suspends until the view lifecycle is destroyed.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.booking2.BookingTextFormatter
import app.ui.binding.ScreenBinding
import kotlinx.coroutines.CoroutineScope

internal class LifecycleCollectCoroutine(
    val owner: InputDialogFragment,
    val dataSource: BookingTextFormatter,
    val uiState: ScreenBinding
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val lifecycleOwner = owner.viewLifecycleOwner
        val state = Lifecycle.State.STARTED
        val wrapped = StateCollectCoroutine(owner, dataSource, uiState)
        lifecycleOwner.repeatOnLifecycle(state, wrapped)
    }
}
