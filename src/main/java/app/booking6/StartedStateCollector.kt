/*
 * Ties state collection to the view lifecycle, so the collector runs only while the dialog's view
 * is visible to the user.
 */
package app.booking6

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.helpers.AnalyticsTracker
import app.ui.binding.ScreenBinding

// Collects the screen state while the dialog's view is at least started.
internal class StartedStateCollector(private val viewModel: MetroDialogFragment,
private val binding: ScreenBinding,
private val dateSource: AnalyticsTracker,){
    suspend fun run(){
        // repeatOnLifecycle cancels the collection when the view drops below STARTED, and starts a
        // new one when it returns.
        viewModel.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            SelectionStateCollector(viewModel, binding, dateSource).collect()
        }
    }

}
